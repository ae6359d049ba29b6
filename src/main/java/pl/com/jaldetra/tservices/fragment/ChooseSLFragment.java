/*
 * Shows the service locations of the host activity as tabs over a paging list and lets the user go
 * back through the toolbar. The host activity is read once in onCreate, and onCreateView needs it
 * to be a PreBasketActivity whose intent carries a SuperGroup. Each onResume asks the client for
 * the user's favourites when online with a GUID above zero, then tells every page that implements
 * OnListChanged to invalidate. The favourites that come back are matched against the host's own
 * locations by id. A failed download is shown as a long toast posted through the inherited
 * handler.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.OrderSupport;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.PreBasketActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.CustomViewPager;
import pl.com.jaldetra.tservices.adapter.SLPagerAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;

public class ChooseSLFragment extends NewOrderBaseFragment implements View.OnClickListener, OnFavouriteDownloadListener {

	public static final String TAG = ChooseSLFragment.class.getSimpleName();
	private View v = null;
	private TextView rate = null;
	private TextView price = null;
	private TextView favourite = null;
	private TBar tbar = null;
	private SLPagerAdapter adapter = null;
	private Activity activity = null;
	private SlidingTabLayout mSlidingTabLayout = null;
	private CustomViewPager viewPager = null;
	private ViewPagerListener listener = null;
	private PreBasketActivity preBasketActivity;
	private ArrayList<ServiceLocation> listFavourite = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// If the host does not implement ViewPagerListener, listener stays null, yet onClick calls
		// it without a check, so the host is expected to implement it.
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}
		// preBasketActivity is dereferenced in onCreateView and onFavouriteListDownload, so this
		// fragment assumes a PreBasketActivity host.
		if (activity instanceof PreBasketActivity) {
			preBasketActivity = (PreBasketActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_provider_list, container, false);
		findViews();

		// Prepare working hours of each location for its first working day
		for (ServiceLocation item : preBasketActivity.sli.getService_locations()) {
			OrderSupport os = new OrderSupport(item);
			// get(0) needs every location to have at least one worktime entry; an empty worktime
			// list throws IndexOutOfBoundsException.
			os.setChoosedPickUpDay(item.getLocation_worktimes().get(0));
			os.getWorkingHours();
		}

		// The intent must carry a SuperGroup under "sg_key"; for ids above 1 this replaces the
		// title that findViews set with choose_company.
		SuperGroup sg = (SuperGroup) activity.getIntent()
				.getSerializableExtra("sg_key");
		if (sg.getSuper_group_id() > 1) {
			tbar.getLogoText().setText(R.string.choose_company);
		}

		return v;
	}

	/**
	 * Needs v to be inflated first; it builds the toolbar, the three filter labels, the pager
	 * adapter and the tab strip in that order, because the tabs bind to a pager that already has
	 * its adapter.
	 */
	public void findViews() {
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.getLogo().setVisibility(View.INVISIBLE);
		tbar.getLogoText().setVisibility(View.VISIBLE);
		tbar.getBtnLeft().setOnClickListener(this);
		tbar.getLogoText().setText(R.string.choose_service_location);
		if (Engine.getFictionMode()) {
			tbar.getExtraText().setVisibility(View.VISIBLE);
		}

		rate = (TextView) v.findViewById(R.id.best_rate);
		rate.setOnClickListener(this);

		price = (TextView) v.findViewById(R.id.best_price);
		price.setOnClickListener(this);

		favourite = (TextView) v.findViewById(R.id.favourite);
		favourite.setOnClickListener(this);

		adapter = new SLPagerAdapter(getActivity(), getChildFragmentManager());

		// Without a positive GUID the adapter's page count is lowered by one, e.g. 3 becomes 2,
		// before the pager reads it.
		if (Engine.getGUID() <= 0) {
			adapter.setPAGE_COUNT(adapter.getPAGE_COUNT() - 1);
		}

		viewPager = (CustomViewPager) v.findViewById(R.id.pager);
		viewPager.setPagingEnabled(true);

		viewPager.setAdapter(adapter);
		// Keeping up to three pages on each side of the current one alive stops the pages being
		// rebuilt while the user swipes between tabs.
		viewPager.setOffscreenPageLimit(3);

		// BIND THE TABS TO THE ViewPager
		mSlidingTabLayout = (SlidingTabLayout) v
				.findViewById(R.id.pager_header);
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setSelectedInColor(true);
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.magneta);
			}
		});
		mSlidingTabLayout.setViewPager(viewPager);
		mSlidingTabLayout.setVisibility(View.VISIBLE);
		// Every callback is empty, so a page change triggers nothing in this fragment.
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (Engine.isOnline() && Engine.getGUID() > 0) {
			// The list is requested for the range 0 to 999; the answer arrives through
			// onFavouriteListDownload or onFavouriteDownloadFailed.
			Engine.get_tServicesClient().getFavouriteList(Engine.getGUID(), Engine.getToken(), 0, 999, this);
		}
		for (int i = 0; i < adapter.getCount(); ++i) {
			Fragment fr = adapter.getItem(i);
			if (fr != null && fr instanceof BasketServiceListAdapter.OnListChanged) {
				((BasketServiceListAdapter.OnListChanged) fr).invalidate();
			}
		}
	}

	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();
		// adapter is only set once findViews has run, so before the view exists this call does
		// nothing.
		if (adapter != null) {
			onResume();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the toolbar's left button is handled; clicks on rate, price and favourite fall
		// through with no effect.
		switch (v.getId()) {
			case R.id.btn_left:
				listener.goBack();
				break;
		}
	}

	@Override
	public void onFavouriteIdDownload(FavouriteLocationTotal flt) {
	}

	@Override
	public void onFavouriteListDownload(ArrayList<ServiceLocation> listLocation) {
		if (listLocation == null) {
			listLocation = new ArrayList<ServiceLocation>();
		}

		// The nested loop keeps the host's own ServiceLocation objects, in the order of the
		// downloaded list. For example, favourites with ids 5 and 9 against locations 9, 5 and 7
		// yield the locations for 5 and then 9. An id that repeats in the download is added again.
		ArrayList<ServiceLocation> tempList = new ArrayList<ServiceLocation>();
		for (ServiceLocation item : listLocation) {
			for (ServiceLocation location : preBasketActivity.sli.getService_locations()) {
				Log.d(TAG, "id" + item.getService_location_id());
				if (location.getService_location_id() == item.getService_location_id()) {
					tempList.add(location);
					Log.d(TAG, "" + location.getService_location_id());
				}
			}
		}

		listFavourite = tempList;
	}

	@Override
	public void onFavouriteDownloadFailed(ConnResult connResult, int status) {
		// Errors that arrive while the activity or handler is null are dropped; otherwise the
		// toast is posted to run on the handler's thread.
		if (activity != null && handler != null) {
			String errorPrefix = activity.getResources().getString(R.string.error_loading_favorite_locations);
			final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(activity, connResult);

			handler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

}
