/*
 * Lists the user's orders that await a rating, or the ones already rated, depending on type. Type
 * defaults to ORDERS_TO_RATE and is read when workBackground runs. workBackground asks the
 * tServices client for the list, and the client answers through one of the download or rating
 * callbacks. Each download callback replaces listRate and posts the adapter, empty-view and
 * progress-bar changes to handler. A successful rating asks the host activity to reload through
 * WorkBackgroundListener.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.base.objects.UserOrderRateTotal;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.WorkBackgroundListener;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.RateLocationListAdapter;
import pl.com.jaldetra.tservices.adapter.RatedLocationListAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnSLRateDownloadListener;
import pl.com.jaldetra.tservices_client.listener.OnSLRatingListener;
import pl.com.jaldetra.utils.CustomToast;

public class RateListFragment extends NewOrderBaseFragment implements
		BasketServiceListAdapter.OnListChanged, OnSLRateDownloadListener, OnSLRatingListener{

	public static final String TAG = RateListFragment.class.getSimpleName();

	/**
	 * These are the values for type; any other value makes workBackground send no request.
	 */
	public static final int ORDERS_TO_RATE = 1;
	public static final int ORDERS_RATED = 2;
	
	private ListView listView;
	private LinearLayout emptyListView;
	private Activity activity;
	private ViewPagerListener listener;
	private TextView price, rate, favourite;
	private View v;
	private ProgressBar progressBar;
	/**
	 * Each download callback replaces this list rather than changing it. The posted runnables read
	 * the field when they run, so they show the latest list.
	 */
	private ArrayList<UserOrder> listRate = new ArrayList<UserOrder>();
	private int type = 0;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RateListFragment() {
		type = ORDERS_TO_RATE;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_rate_list, container, false);
		findViews();
		// activity is only set here, so callbacks that arrive before the view exists skip all UI
		// work.
		activity = getActivity();
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}
		return v;
	}

	public void findViews() {
		listView = (ListView) v.findViewById(R.id.list_view_providers);
		emptyListView = (LinearLayout) v
				.findViewById(R.id.empty_list_view_providers);

		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
	}

	public void refreshList() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void workBackground(){
		// A request goes out only when online and with a positive GUID; otherwise nothing is sent
		// and the progress bar stays as it is. Both calls pass 0 and 20, with this fragment as the
		// listener.
		if (Engine.isOnline() && Engine.getGUID() > 0){
			if(type == ORDERS_TO_RATE){
				Engine.get_tServicesClient().getSLToRateList(Engine.getGUID(), Engine.getToken(), 0, 20, this);				
			} else if(type == ORDERS_RATED){
				Engine.get_tServicesClient().getRatedList(Engine.getGUID(), Engine.getToken(), 0, 20, this);
			}
		}	
	}
	
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();
		onResume();
	}

	@Override
	public void invalidate(){
		
	}

	@Override
	public void onUORatedDownload(UserOrderRateTotal rate) {
		// A null result or a null order list becomes an empty list, so the adapter always gets a
		// list and the empty view can appear.
		if (rate == null || rate.getUser_orders() == null){
			listRate = new ArrayList<UserOrder>();
		}else{
			listRate = rate.getUser_orders();
		}
		
		// View updates are posted to handler rather than done inside the callback. Without
		// activity or handler the data is still stored but nothing is shown.
		if (activity != null && handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Rated orders use a different adapter and row layout from the orders to rate.
					listView.setAdapter(new RatedLocationListAdapter(
						activity, R.layout.li_rated_sl_list_item, listRate, RateListFragment.this));

					listView.setEmptyView(emptyListView);

					progressBar.setVisibility(View.GONE);										
				}
			});
		}
	}

	@Override
	public void onUOTDownloadFailed(ConnResult result) {
		// The message is built before posting: the load-error string followed by the text
		// ErrorMessageFactory derives from result. The current adapter is kept, and only the empty
		// view and the progress bar change.
		if (activity != null && handler != null) {
			final String errorMessage = activity.getResources().getString(R.string.error_loading_uo_to_rate)
					+ ErrorMessageFactory.createErrorMessage(activity, result);
			handler.post(new Runnable() {

				@Override
				public void run() {
					listView.setEmptyView(emptyListView);
					progressBar.setVisibility(View.GONE);
					CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onUOToRateDownload(UserOrderRateTotal rate) {
		if (rate == null || rate.getUser_orders() == null){
			listRate = new ArrayList<UserOrder>();
		}else{
			listRate = rate.getUser_orders();
		}
		
		if (activity != null && handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listView.setAdapter(new RateLocationListAdapter(
						activity, R.layout.li_rate_sl_list_item1, listRate, RateListFragment.this));

					listView.setEmptyView(emptyListView);

					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onRate(final int status) {
		if (activity != null && handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Status 1 is the only value treated as success, and any other status shows
					// the failure toast. On success the host activity, if it implements
					// WorkBackgroundListener, reloads its data.
					if(status == 1){
						CustomToast.makeConfirmText(activity, R.string.order_rated_successfully, Toast.LENGTH_SHORT).show();
						if(activity != null && activity instanceof WorkBackgroundListener){
							((WorkBackgroundListener) activity).workBackground();
						}
					} else {
						CustomToast.makeText(activity, R.string.order_rated_failed, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
	}

	@Override
	public void onRateFailed(final ConnResult connResult) {
		if (activity != null && handler != null) {
			// Unlike the download failure, this leaves the progress bar and the list as they are
			// and only shows the toast.
			String errorPrefix = activity.getResources().getString(R.string.error_rating_location);
			
			final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(activity, connResult);
			handler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast
							.makeText(activity,
									errorMessage, Toast.LENGTH_LONG)
							.show();

				}
			});
		}
	}

}
