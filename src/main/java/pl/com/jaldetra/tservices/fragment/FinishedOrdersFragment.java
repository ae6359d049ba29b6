/*
 * Shows the user's orders as rows built by hand inside a LinearLayout, with three status panels
 * acting as toggle filters. Orders arrive through onUserOrderTotalReceived, which stores them in
 * list on the UI thread. refreshList then rebuilds every row from list and filterId, where 0 means
 * no filter. Tapping a row opens that order's details, and showing the fragment again resets the
 * filter. A failed download leaves the screen as it was.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pl.com.jaldetra.base.objects.OrderStatus;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.tservices.OrderDetailsActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnDownloadUserOrderTotalReceivedListener;

public class FinishedOrdersFragment extends BaseFragment implements View.OnClickListener,
        OnDownloadUserOrderTotalReceivedListener {

    private static final String TAG = FinishedOrdersFragment.class.getSimpleName();

    public static final int PAGE_SIZE = 10;

    private int start = 0;
    private int end = PAGE_SIZE;
    /**
     * Order count reported by the last download; it is written on the callback's thread before the
     * UI work is posted.
     */
    private int total = 0;

    private View v;
    private Activity activity;
    private LinearLayout listLayout;
    private LinearLayout stat4;
    private LinearLayout stat2;
    private View itemView;
    private ProgressBar progressBar;

    /**
     * Null until the first download; refreshList draws nothing while it is null.
     */
    private ArrayList<UserOrder> list = null;
    private LinearLayout stat6;
    private Handler handler;
    /**
     * Status id to show, or 0 for all; the default 0 shows everything.
     */
    private int filterId;

    public FinishedOrdersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f_finished_orders, container, false);
        activity = getActivity();
        handler = new Handler();
        findViews();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void findViews() {
        listLayout = (LinearLayout) v.findViewById(R.id.list_layout);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        stat6 = (LinearLayout) v.findViewById(R.id.stat6);
        stat6.setOnClickListener(this);

        stat4 = (LinearLayout) v.findViewById(R.id.stat4);
        stat4.setOnClickListener(this);

        stat2 = (LinearLayout) v.findViewById(R.id.stat2);
        stat2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // clicking an active status filter again clears it
        switch (v.getId()) {
            case R.id.stat6:
                // Example: with the finished filter active, tapping stat6 sets 0 and shows all
                // orders, while tapping stat4 switches straight to rejected.
                filterId = filterId == OrderStatus.FINISHED_STATUS ? 0 : OrderStatus.FINISHED_STATUS;
                refreshList();
                break;
            case R.id.stat4:
                filterId = filterId == OrderStatus.REJECTED_STATUS ? 0 : OrderStatus.REJECTED_STATUS;
                refreshList();
                break;
            case R.id.stat2:
                filterId = filterId == OrderStatus.CANCELLED_STATUS ? 0 : OrderStatus.CANCELLED_STATUS;
                refreshList();
                break;
        }
    }

    /**
     * Failures are ignored, so the progress bar stays visible.
     */
    @Override
    public void onUserOrderTotalReceivedFailed(ConnResult connectionResult, int code) {

    }

    @Override
    public void onUserOrderTotalReceived(final UserOrderTotal userOrderTotal) {
        total = userOrderTotal.getTotal().intValue();
        if (activity != null) {
            // The callback may arrive off the UI thread, so view work is posted; with no activity
            // captured, nothing is shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // A non-empty result replaces list; an empty one clears the old list in place
                    // so stale rows vanish.
                    if (userOrderTotal.getUser_orders().size() > 0) {
                        list = userOrderTotal.getUser_orders();
                        refreshList();
                    } else {
                        if (list != null) {
                            list.clear();
                        }
                        refreshList();
                        // Needed when list is still null, because refreshList then returns without
                        // touching the empty view.
                        v.findViewById(R.id.empty_list_view).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void refreshList() {
        if (list != null) {
            // Rows are rebuilt from scratch each time, so nothing is kept between calls.
            listLayout.removeAllViews();
            ArrayList<UserOrder> filteredList = new ArrayList<UserOrder>();
            for (final UserOrder item : list) {
                if (filterId == 0 || item.getStatus_id() == filterId) {
                    filteredList.add(item);
                }
            }
            // The empty view follows the filtered size, so a filter that matches nothing shows it
            // even when list holds orders.
            if (filteredList.size() == 0) {
                v.findViewById(R.id.empty_list_view).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.empty_list_view).setVisibility(View.GONE);
            }
            for (final UserOrder item : filteredList) {
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(item.getOrder_date());
                // order_date is in epoch milliseconds; SimpleDateFormat.format accepts a Number
                // and renders it as day.month.year with two-digit day and month, using the default
                // locale and time zone.
                String dateString = new SimpleDateFormat("dd.MM.yyyy").format(item.getOrder_date());
                // Inflated with no parent, so the root layout params from the XML are dropped and
                // addView applies the list's defaults instead.
                RelativeLayout lay = (RelativeLayout) LayoutInflater.from(activity).inflate(
                        R.layout.li_order_list_item, null);
                TextView txt = (TextView) lay.findViewById(R.id.order_number);
                txt.setText("" + item.getOrder_id());
                TextView txtDate = (TextView) lay.findViewById(R.id.order_date);
                txtDate.setText(dateString);
                TextView txtProvider = (TextView) lay.findViewById(R.id.order_provider);
                txtProvider.setText("" + item.getLocation_name());
                TextView txtPrice = (TextView) lay.findViewById(R.id.order_price);
                txtPrice.setText(TStringFormatter.formatPrice(activity, item.getTotal_cost().doubleValue()));
                TextView txtStatus = (TextView) lay.findViewById(R.id.order_status);
                ImageView img = (ImageView) lay.findViewById(R.id.img);
                // These defaults cover any status id the switch does not list, which is then shown
                // as waiting.
                int txtResId = R.string.waiting_stat;
                int imgResId = R.drawable.waiting_stat;
                switch (item.getStatus_id()) {
                    case OrderStatus.WAITING_STATUS:
                        imgResId = R.drawable.waiting_stat;
                        txtResId = R.string.waiting_stat;
                        break;
                    case OrderStatus.CANCELLED_STATUS:
                        imgResId = R.drawable.canceled_stat;
                        txtResId = R.string.canceled_stat;
                        break;
                    case OrderStatus.ACCEPTED_STATUS:
                        imgResId = R.drawable.confirmed_stat;
                        txtResId = R.string.confirmed_stat;
                        break;
                    case OrderStatus.REJECTED_STATUS:
                        imgResId = R.drawable.rejected_stat;
                        txtResId = R.string.rejected_stat;
                        break;
                    case OrderStatus.PICKUPED_STATUS:
                        imgResId = R.drawable.pickuped_stat;
                        txtResId = R.string.pickuped_stat;
                        break;
                    case OrderStatus.FINISHED_STATUS:
                        imgResId = R.drawable.finished_stat;
                        txtResId = R.string.finished_stat;
                        break;
                }
                txtStatus.setText(txtResId);
                img.setImageResource(imgResId);
                lay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent(activity, OrderDetailsActivity.class);
                        // item is final, so each row's listener opens the details of its own
                        // order.
                        i.putExtra("order_id_key", item.getOrder_id());
                        activity.startActivity(i);
                    }
                });
                Log.d(TAG, "total:" + total + ", listSize:" + list.size());
                listLayout.addView(lay);
            }
        }
    }

    @Override
    public void onFragmentCurrentlyShowed() {
        super.onFragmentCurrentlyShowed();
        // Each time the page is shown, the filter resets and the rows are rebuilt from the stored
        // list without a new download.
        filterId = 0;
        refreshList();
    }
}
