/*
 * Lists the service items of one service group, taken from the host OrderActivity's catalog and
 * chosen by the group's index. The index comes from init or from saved state. Each onResume
 * rebuilds the filtered item list and a new adapter from the catalog, while invalidate only
 * redraws the current adapter. The host must be an OrderActivity that also implements
 * GroupServiceListAdapter.OnOrderListUpdated, because onAttach and refreshFragment cast it without
 * checks.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceGroup;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.OrderActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.GroupServiceListAdapter;

public class GroupOrderFragment extends NewOrderBaseFragment implements BasketServiceListAdapter.OnListChanged {
    public static final String TAG = GroupOrderFragment.class.getSimpleName();
    public static final String POSITION_KEY = "position_key";

    private View v;
    /**
     * Index into the catalog's service group list; it is saved in onSaveInstanceState and restored
     * in onCreateView.
     */
    private int positon;
    private OrderActivity orderActivity;
    private Activity activity;
    private ListView listView;
    private GroupServiceListAdapter adapter;
    private ArrayList<ServiceItem> listItem;
    private ProgressBar progressBar;

    public GroupOrderFragment() {
    }

    public void init(int position) {
        this.positon = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        orderActivity = (OrderActivity) activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Throws ClassCastException if the host is not an OrderActivity.
        orderActivity = (OrderActivity) activity;
    }

    public void refreshFragment() {
        // positon must be a valid index into the group list, or get throws.
        ServiceGroup group = orderActivity.sli.getService_groups().get(positon);
        // collect the items belonging to this fragment's group
        listItem = new ArrayList<ServiceItem>();
        for (ServiceItem item : orderActivity.sli.getService_items()) {
            if (item.getGroup_id() == group.getGroup_id()) {
                listItem.add(item);
            }
        }
        // Row size handed to the adapter: screen width divided by Engine.SIIMG_RATIO, truncated to
        // int.
        int itemSize = (int) (Engine.getScreenWidth() / Engine.SIIMG_RATIO);
        if (orderActivity != null && orderActivity.sli != null) {
            adapter = new GroupServiceListAdapter(activity, R.layout.li_service_list_item, itemSize, listItem,
                    orderActivity.sli.getService_locations(), OrderActivity.getImgMap(activity),
                    OrderActivity.getUnitNamesMap(orderActivity), (GroupServiceListAdapter.OnOrderListUpdated) activity);
            // A fresh adapter on each refresh, so the list shows the catalog's current items.
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f_order_fragment, container, false);
        findViews();
        activity = getActivity();
        if (activity instanceof OrderActivity) {
            orderActivity = (OrderActivity) activity;
        }
        if (savedInstanceState != null) {
            // After recreation, the saved index replaces whatever init set.
            positon = savedInstanceState.getInt(POSITION_KEY);
        }
        listView.setVisibility(View.VISIBLE);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION_KEY, positon);
    }

    public void findViews() {
        listView = (ListView) v.findViewById(R.id.list_view);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
    }

    @Override
    public void onFragmentCurrentlyShowed() {
        super.onFragmentCurrentlyShowed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means that coming back to the page picks up changes to the catalog.
        refreshFragment();
    }

    @Override
    public void invalidate() {
        if (listView != null && listView.getAdapter() != null) {
            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            listView.invalidateViews();

            for (ServiceItem item : orderActivity.sli.getService_items()) {
                if (item.getItem_id().equals(1l)) {
                    Log.d("1kgsuch.quatnity=", item.getQuantity() + "");
                }
            }
        }
    }
}
