/*
 * Lists the service locations held by the hosting pre-basket activity in one of three modes chosen
 * through setType: cheapest first, best rated first, or the user's favourites fetched from the
 * server. onCreateView keeps only locations with a positive calculated order price, binds them to
 * an adapter and sorts them for the mode; favourite mode starts with an empty list that
 * onFavouriteIdDownload later replaces. Download callbacks hand their UI work to handler. Tapping
 * an item opens the location details screen for a result.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.OrderSupport;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.AppProperties;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.PreBasketActivity;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.ServiceLocationDetailsActivity;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.SLListAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.utils.CustomToast;

public class SLListFragment extends NewOrderBaseFragment
		implements BasketServiceListAdapter.OnListChanged, AdapterView.OnItemClickListener, OnFavouriteDownloadListener {

	/**
	 * Matches one of BEST_PRICE, BEST_RATE or FAVOURITE; the constructor's 0 matches none, so the
	 * list stays unsorted and favourites are never requested.
	 */
	private int type;
	private LinearLayout emptyListView;
	private ListView listView;
	private PreBasketActivity preBasketActivity;

	private TextView price;
	private TextView rate;
	private TextView favourite;
	private ArrayList<ServiceLocation> listFavourite = null;
	private ArrayList<ServiceLocation> listLocations = null;

	public static final String TAG = SLListFragment.class.getSimpleName();

	public static final int BEST_PRICE = 1;
	public static final int BEST_RATE = 2;
	public static final int FAVOURITE = 3;
	private View v;

    /**
     * Must be called before onCreateView, which reads the type in its switch.
     */
    public void setType(int type) {
		this.type = type;
	}

	private Activity activity;

	private ViewPagerListener listener;

	public SLListFragment() {
		type = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listener and preBasketActivity stay null when the activity does not implement or extend
		// those types, yet onCreateView dereferences preBasketActivity without a check.
		activity = getActivity();

		if (activity instanceof ViewPagerListener)
			listener = (ViewPagerListener) activity;

		if (activity instanceof PreBasketActivity)
			preBasketActivity = (PreBasketActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_sl_list, container, false);
		findViews();

		listLocations = new ArrayList<ServiceLocation>();

		// A location is listed only if its price for the active service items is above zero, so a
		// location priced at 0.0 is left out.
		for (ServiceLocation item : preBasketActivity.sli.getService_locations()) {
			double serviceOrderPrice = PriceCalculator.calculatePrice(
					Engine.getActiveListServiceItems(preBasketActivity.sli.getService_items()), item);

			if (serviceOrderPrice > 0.0) {
				listLocations.add(item);
			}
		}

		listView.setAdapter(new SLListAdapter(activity,
                R.layout.li_service_location_item, listLocations, preBasketActivity.sli
                .getService_items(), listener));
		listView.setEmptyView(emptyListView);
		listView.setOnItemClickListener(this);

		// Reads the first worktime of every location, including filtered ones, so each location
		// needs at least one worktime entry.
		for (ServiceLocation sl : preBasketActivity.sli.getService_locations()) {
			OrderSupport os = new OrderSupport(sl);
			os.setChoosedPickUpDay(sl.getLocation_worktimes().get(0));
			os.getWorkingHours();
		}

		switch (type) {
		case BEST_PRICE:
			orderByPrice();
			break;
		case BEST_RATE:
			orderByRate();
			break;
		// Replaces the price-filtered adapter with an empty one; onResume then calls
		// downloadFavourite to fill it.
		case FAVOURITE:
			listFavourite = new ArrayList<ServiceLocation>();
			listView.setAdapter(new SLListAdapter(activity,
					R.layout.li_service_location_item, listFavourite, preBasketActivity.sli
					.getService_items(), listener));
			break;
		}

		return v;
	}

	public void findViews() {
		listView = (ListView) v.findViewById(R.id.list_view_providers);
		emptyListView = (LinearLayout) v
				.findViewById(R.id.empty_list_view_providers);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Guards against onFragmentCurrentlyShowed calling onResume before onCreateView has
		// created the list.
		if (listView != null && listView.getAdapter() != null)
			listView.invalidateViews();

		if (type == FAVOURITE)
			downloadFavourite();
	}

	/**
	 * ArrayAdapter.sort reorders the adapter's own list, which here is listLocations. OLS ranking
	 * decides first, then ascending price: with no OLS numbers and prices 20 and 15, the 15
	 * location comes first.
	 */
	public void orderByPrice() {
		((ArrayAdapter<ServiceLocation>) listView.getAdapter()).sort(new Comparator<ServiceLocation>() {
			@Override
			public int compare(ServiceLocation lhs, ServiceLocation rhs) {
				int val = orderByOL(lhs, rhs);
				if (val == 0) {
					if (lhs.getPrice() > rhs.getPrice())
						val = 1;
					else if (lhs.getPrice() < rhs.getPrice())
						val = -1;
					else
						val = 0;
				}

				return val;
			}
		});
	}

	/**
	 * Same OLS ranking, then descending rate: rates 4.5 and 3.0 put the 4.5 location first.
	 */
	public void orderByRate() {
		((ArrayAdapter<ServiceLocation>) listView.getAdapter()).sort(new Comparator<ServiceLocation>() {
			@Override
			public int compare(ServiceLocation lhs, ServiceLocation rhs) {
				int val = orderByOL(lhs, rhs);

				if (val == 0) {
					if (lhs.getRate() > rhs.getRate())
						val = -1;
					else if (lhs.getRate() < rhs.getRate())
						val = 1;
					else
						val = 0;
				}
				return val;
			}
		});
	}

	/**
	 * Null order numbers are overwritten with 0 on the location objects themselves, then higher
	 * numbers sort first; 5 against null (now 0) puts the 5 first.
	 */
	public void orderByOLS() {
		((ArrayAdapter<ServiceLocation>) listView.getAdapter()).sort(new Comparator<ServiceLocation>() {
			@Override
			public int compare(ServiceLocation lhs, ServiceLocation rhs) {
				int val = 0;
				if (lhs.getOls_order_number() == null)
					lhs.setOls_order_number(0);

				if (rhs.getOls_order_number() == null)
					rhs.setOls_order_number(0);

				if (lhs.getOls_order_number() > rhs
						.getOls_order_number())
					val = -1;
				else
				if (lhs.getOls_order_number() < rhs
						.getOls_order_number())
					val = 1;


				return val;
			}
		});
	}

	// Locations with an OLS order number come first, higher numbers before lower ones.
	public int orderByOL(ServiceLocation lhs, ServiceLocation rhs) {
		// Equal numbers fall through to the >= branch and return 0, so callers break the tie on
		// price or rate. With 3 and 7 the result is 1, placing the 7 first.
		if (lhs.getOls_order_number() == null && rhs.getOls_order_number() != null) {
			return 1;
		} else if (lhs.getOls_order_number() != null && rhs.getOls_order_number() == null) {
			return -1;
		} else if (lhs.getOls_order_number() == null && rhs.getOls_order_number() == null) {
			return 0;
		} else if (lhs.getOls_order_number() > rhs.getOls_order_number()) {
			return -1;
		} else if (lhs.getOls_order_number() >= rhs.getOls_order_number()){
			return 0;
		} else {
			return 1;
		}

	}

	public void downloadFavourite() {

		// The request is sent only when online and the GUID is positive; otherwise the list stays
		// as it was.
		if (Engine.isOnline()) {
			if (Engine.getGUID() > 0){
				Engine.get_tServicesClient().getFavouriteIds(Engine.getGUID(), Engine.getToken(), 0, 999, SLListFragment.this);
			}

		}


		// The empty-view text switches to the favourite message whether or not a request was sent.
		TextView tv = (TextView) emptyListView
				.findViewById(R.id.empty_text_view);
		if (tv != null)
			tv.setText(R.string.empty_favourite_list);
	}

	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();
		// Reuses onResume so that showing this page in the pager refreshes the views and, in
		// favourite mode, favourites.
		onResume();
	}

	@Override
	public void invalidate() {
		if (listView != null && listView.getAdapter() != null)
			listView.invalidateViews();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taken from the adapter, so the position matches the current sorted order.
		ServiceLocation item = (ServiceLocation) parent.getAdapter().getItem(
				position);

		if (item != null) {
			Intent intent = new Intent(getActivity(),
					ServiceLocationDetailsActivity.class);
			intent.putExtra("sl_key", item);
			// The request code is the ordinal of SL_DETAILS_ACTIVITY, which the activity's result
			// handling can match.
			getActivity().startActivityForResult(intent,
					AppProperties.Activities.SL_DETAILS_ACTIVITY.ordinal());
		}
	}

	@Override
	public void onFavouriteIdDownload(FavouriteLocationTotal flt) {
		if (flt != null) {
			if (activity != null && handler != null) {
				// Keeps the local location objects whose ids match the downloaded ones, so ids not
				// present locally are dropped and a repeated id adds the location twice.
				listFavourite = new ArrayList<ServiceLocation>();

				for (ServiceLocation item : flt.getService_locations()) {
					for (ServiceLocation item2 : preBasketActivity.sli.getService_locations()) {

						if (item.getService_location_id().equals(item2.getService_location_id())) {
							listFavourite.add(item2);
						}
					}
				}

				// orderByOLS sorts whatever adapter listView holds, so it must run after the new
				// adapter is set inside the same Runnable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(new SLListAdapter(activity,
								R.layout.li_service_location_item, listFavourite, preBasketActivity.sli
								.getService_items(), listener));

						orderByOLS();
					}
				});
			}
		}
	}

	@Override
	public void onFavouriteListDownload(ArrayList<ServiceLocation> listLocation) {

	}

	@Override
	public void onFavouriteDownloadFailed(ConnResult connResult, int status) {

		// The toast text is the localized prefix followed by the message ErrorMessageFactory
		// builds from the connection result.
		if (activity != null && handler != null) {
			String errorPrefix = activity
					.getResources()
					.getString(
							R.string.error_loading_favorite_locations);
			final String errorMessage = errorPrefix
					+ ErrorMessageFactory.createErrorMessage(
					activity, connResult);
			handler.post(new Runnable() {
				@Override
				public void run() {

					CustomToast.makeText(activity, errorMessage,
                            Toast.LENGTH_LONG).show();

				}
			});
		}
	}
}
