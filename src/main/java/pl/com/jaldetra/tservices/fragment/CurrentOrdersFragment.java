/*
 * Lists the user's orders as rows inflated by hand into a LinearLayout, with three status toggles
 * that filter them on the client. onUserOrderTotalReceived stores the server list and total, then
 * rebuilds on the UI thread. refreshList rebuilds every row from the stored list whenever the
 * filter changes or the fragment is shown again. Tapping a row opens OrderDetailsActivity with
 * that order's id.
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

import pl.com.jaldetra.base.objects.OrderStatus;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.tservices.OrderDetailsActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnDownloadUserOrderTotalReceivedListener;

public class CurrentOrdersFragment extends BaseFragment implements View.OnClickListener, OnDownloadUserOrderTotalReceivedListener {

    private static final String TAG = CurrentOrdersFragment.class.getSimpleName();
    public static final int PAGE_SIZE = 10;
    private Activity activity = null;
    private View v = null, itemView = null;
    private LinearLayout listLayout = null;
    private ArrayList<UserOrder> list = null;
    private LinearLayout stat1 = null, stat3 = null,
            stat5 = null;
    private ProgressBar progressBar = null;
    /**
     * total holds the server's reported count and is only written to the log.
     */
    private int start = 0, end = PAGE_SIZE, total = 0;
    /**
     * 0 means no filter; otherwise this holds the OrderStatus id that rows must match.
     */
    private int filterId = 0;

    private Handler handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f_current_orders, container, false);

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
        stat1 = (LinearLayout) v.findViewById(R.id.stat1);
        stat1.setOnClickListener(this);

        stat3 = (LinearLayout) v.findViewById(R.id.stat3);
        stat3.setOnClickListener(this);

        stat5 = (LinearLayout) v.findViewById(R.id.stat5);
        stat5.setOnClickListener(this);
    }

    // Toggles the status filter: clicking the active filter again clears it
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stat1:
                // For example, if WAITING is active, tapping stat3 switches straight to ACCEPTED,
                // and tapping stat1 then selects WAITING again; a second tap on the same toggle
                // returns to 0.
                filterId = filterId != OrderStatus.WAITING_STATUS ? OrderStatus.WAITING_STATUS : 0;
                refreshList();
                break;
            case R.id.stat3:
                filterId = filterId != OrderStatus.ACCEPTED_STATUS ? OrderStatus.ACCEPTED_STATUS : 0;
                refreshList();
                break;
            case R.id.stat5:
                filterId = filterId != OrderStatus.PICKUPED_STATUS ? OrderStatus.PICKUPED_STATUS : 0;
                refreshList();
                break;
        }
    }

    @Override
    public void onUserOrderTotalReceivedFailed(ConnResult connResult, int status) {

    }

    @Override
    public void onUserOrderTotalReceived(final UserOrderTotal userOrderTotal) {


        // The long is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
        total = (int) userOrderTotal.getTotal().longValue();

        if (activity != null) {
            // If activity is still null (the view was never created), the result is dropped.
            // Otherwise the view changes run on the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    if (userOrderTotal.getUser_orders().size() > 0) {
                        list = userOrderTotal.getUser_orders();
                        refreshList();
                    } else {
                        // An empty result clears the stored list in place; when no list was ever
                        // stored, refreshList does nothing, so the empty view is shown here
                        // directly.
                        if (list != null) {
                            list.clear();
                        }
                        refreshList();
                        v.findViewById(R.id.empty_list_view).setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    public void refreshList() {

        // Does nothing until the first download; after that it removes all rows and inflates them
        // again each time.
        if (list != null) {
            listLayout.removeAllViews();
            ArrayList<UserOrder> filteredList = new ArrayList<UserOrder>();
            for (final UserOrder item : list) {
                if (filterId != 0) {
                    if (item.getStatus_id() != filterId) {
                        continue;
                    }
                }
                filteredList.add(item);
            }

            // The empty view follows the filtered list, so a filter with no matches shows it even
            // when orders exist.
            if (filteredList.size() == 0) {
                v.findViewById(R.id.empty_list_view).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.empty_list_view).setVisibility(View.GONE);
            }

            for (final UserOrder item : filteredList) {
                // The pattern gives a zero-padded day and month with a four-digit year, separated
                // by dots; a new formatter is made for each row.
                final String dateString = new SimpleDateFormat("dd.MM.yyyy").format(item.getOrder_date());
                RelativeLayout lay = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.li_order_list_item, null);
                ((TextView) lay.findViewById(R.id.order_number)).setText("" + item.getOrder_id());
                ((TextView) lay.findViewById(R.id.order_date)).setText(dateString);
                ((TextView) lay.findViewById(R.id.order_provider)).setText("" + item.getLocation_name());
                ((TextView) lay.findViewById(R.id.order_price)).setText(TStringFormatter.formatPrice(activity, item.getTotal_cost()));

                // Any status id not matched below keeps the waiting text and icon.
                int txtResId = R.string.waiting_stat;
                int imgResId = R.drawable.waiting_stat;

                switch (item.getStatus_id()) {
                    case OrderStatus.WAITING_STATUS:
                        txtResId = R.string.waiting_stat;
                        imgResId = R.drawable.waiting_stat;
                        break;
                    case OrderStatus.CANCELLED_STATUS:
                        txtResId = R.string.canceled_stat;
                        imgResId = R.drawable.canceled_stat;
                        break;
                    case OrderStatus.ACCEPTED_STATUS:
                        txtResId = R.string.confirmed_stat;
                        imgResId = R.drawable.confirmed_stat;
                        break;
                    case OrderStatus.REJECTED_STATUS:
                        txtResId = R.string.rejected_stat;
                        imgResId = R.drawable.rejected_stat;
                        break;
                    case OrderStatus.PICKUPED_STATUS:
                        txtResId = R.string.pickuped_stat;
                        imgResId = R.drawable.pickuped_stat;
                        break;
                    case OrderStatus.FINISHED_STATUS:
                        txtResId = R.string.finished_stat;
                        imgResId = R.drawable.finished_stat;
                        break;
                }

                ((TextView) lay.findViewById(R.id.order_status)).setText(txtResId);
                ((ImageView) lay.findViewById(R.id.img)).setImageResource(imgResId);
                // item is captured per row, so each row opens its own order.
                lay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, OrderDetailsActivity.class);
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
        // Showing the fragment clears the filter and rebuilds from the stored list without
        // downloading again.
        filterId = 0;
        refreshList();
    }
}
