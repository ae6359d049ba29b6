/*
 * Shows the user's orders in two swipeable tabs, current and finished, filled by two chained
 * downloads. Each onResume or retry calls workBackground, which requests the first filter set. Its
 * callback hands the result to the first tab and then requests the second set, whose callback goes
 * to the second tab. The show flag records which response is awaited, so the calls must keep this
 * order. A failure goes to the tab of the pending request and also brings up a toast and the retry
 * button.
 */
package pl.com.jaldetra.tservices;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.tservices.adapter.UserOrdersPagerAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.fragment.CurrentOrdersFragment;
import pl.com.jaldetra.tservices.fragment.FinishedOrdersFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnDownloadUserOrderTotalReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TryAgain;

public class UserOrdersActivity extends DrawerViewPagerActivity implements ViewPagerListener, View.OnClickListener,
		OnDownloadUserOrderTotalReceivedListener {
	
	public static final String TAG = UserOrdersActivity.class.getSimpleName();
	
	public static final int START = 0;
	/**
	 * Page size for both requests. Each starts at START, so at most the first 20 orders per tab
	 * are fetched.
	 */
	public static final int LIMIT = 20;

	private UserOrdersPagerAdapter adapter;
	private SlidingTabLayout mSlidingTabLayout;
	
	private TextView current;
	private TextView finished;

	private TBar tbar;
	private TryAgain tryAgain;
	
	/**
	 * False while the first response is awaited and true while the second is. Both callbacks read
	 * and reset it.
	 */
	boolean show = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_total_orders);
		super.createViews();

		super.setActivityNumber(ActivityNumbers.UserTotalOrdersActivity);

		// Used by onUserOrderTotalReceivedFailed, which skips all its UI updates if this is null.
		handler = new Handler();

        tbar = (TBar) findViewById(R.id.tbar);

		tbar.getBtnLeft().setVisibility(View.INVISIBLE);
		tbar.getBtnDrawer().setVisibility(View.VISIBLE);

		tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawer button acts like the menu key, with no KeyEvent.
				onKeyDown(KeyEvent.KEYCODE_MENU, null);
			}
		});

		adapter = new UserOrdersPagerAdapter(this, getSupportFragmentManager());

		viewPager.setAdapter(adapter);
		viewPager.setPagingEnabled(true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Called on every scroll step, not only once a page is selected.
				viewPager.notifyCurrentFragment();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.pager_header);

		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setSelectedInColor(true);

		// Set custom tab colors
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int arg0) {
				return getResources().getColor(R.color.magneta);

			}
		});

		mSlidingTabLayout.setViewPager(viewPager);
		mSlidingTabLayout.setVisibility(View.VISIBLE);

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		current = (TextView)findViewById(R.id.current);
		current.setOnClickListener(this);

		finished = (TextView)findViewById(R.id.finished);
		finished.setOnClickListener(this);

		tryAgain = (TryAgain) findViewById(R.id.try_again);
		tryAgain.getBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tryAgain.showProgress();
				workBackground();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every return to the screen, which restarts the two-request chain.
		workBackground();
	}

	public void workBackground() {
		if(Engine.isOnline()) {
			// Orders come sorted by order_id descending, with an upper time bound 100000 ms (100
			// s) ahead of now. This activity receives the callback.
			Engine.get_tServicesClient().downloadUserOrders(Engine.getGUID(), Engine.getToken(), new int[] {1, 3, 5}, 0, System.currentTimeMillis()+100000, START, LIMIT, "order_id", "desc", this);
		} else {
			EngineHelper.notifyInternetConnectionNotAvailable(this);
			tryAgain.showBtn();
		}
	}

	@Override
	public void goNext() {
		viewPager.goNext();
	}

	@Override
	public void goNext(Object data) {

	}

	@Override
	public void goBack() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The picked tab label turns magenta and the other turns white, then the pager moves to
		// page 0 or 1.
		switch(v.getId()) {
			case R.id.current:
				current.setTextColor(getResources().getColor(R.color.magneta));
				current.setTypeface(null, Typeface.NORMAL);

				finished.setTextColor(getResources().getColor(R.color.white));
				finished.setTypeface(null, Typeface.NORMAL);

				viewPager.setCurrentItem(0);
			break;

			case R.id.finished:
				current.setTextColor(getResources().getColor(R.color.white));
				current.setTypeface(null, Typeface.NORMAL);

				finished.setTextColor(getResources().getColor(R.color.magneta));
				finished.setTypeface(null, Typeface.NORMAL);

				viewPager.setCurrentItem(1);
			break;

			default:
			break;
		}
	}

	@Override
	public void onUserOrderTotalReceived(final UserOrderTotal uot) {
		// This is the first response of a chain. It goes to the current-orders tab and then
		// triggers the request for the second filter set {2, 4, 6}.
		if(!show){
			postToPager(new Runnable() {
				@Override
				public void run() {
					if(adapter.getItem(0) instanceof CurrentOrdersFragment) {
						((CurrentOrdersFragment) adapter.getItem(0)).onUserOrderTotalReceived(uot);
					}
				}
			});

			show = true;
			// When offline, no second request is sent and show goes back to false, so the next load
			// starts at the current tab.
			if(Engine.isOnline()) {
				Engine.get_tServicesClient().downloadUserOrders(Engine.getGUID(), Engine.getToken(), new int[] {2, 4, 6}, 0, System.currentTimeMillis()+100000, START, LIMIT, "order_id", "desc", this);
			} else {
				show = false;
			}
		} else {
			// This is the second response. It goes to the finished-orders tab and resets show so
			// the next workBackground starts a new chain.
			postToPager(new Runnable() {
				@Override
				public void run() {
					if(adapter.getItem(1) instanceof FinishedOrdersFragment) {
						((FinishedOrdersFragment) adapter.getItem(1)).onUserOrderTotalReceived(uot);
					}
				}
			});

			show = false;
		}

		// The retry view is hidden only once show is false, that is after the second response or
		// when the second request could not be sent.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!show) {
					tryAgain.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onUserOrderTotalReceivedFailed(final ConnResult cr, final int requestID) {
		// show is copied before the reset because the posted runnable runs later. The copy picks
		// the tab whose request failed, and the reset lets a retry start again from the first tab.
		final boolean secondRequest = show;
		show = false;

		// The tab, the toast and the retry button are posted to the main-thread handler made in
		// onCreate.
		if(handler != null) {
			String errorPrefix = getResources().getString(R.string.error_loading_order_list);
			final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(UserOrdersActivity.this, cr);

			handler.post(new Runnable() {
				@Override
				public void run() {
					if(!secondRequest) {
						if(adapter.getItem(0) instanceof CurrentOrdersFragment) {
							((CurrentOrdersFragment) adapter.getItem(0)).onUserOrderTotalReceivedFailed(cr, requestID);
						}
					} else {
						if(adapter.getItem(1) instanceof FinishedOrdersFragment) {
							((FinishedOrdersFragment) adapter.getItem(1)).onUserOrderTotalReceivedFailed(cr, requestID);
						}
					}
					CustomToast.makeText(UserOrdersActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					tryAgain.showBtn();
				}
			});
		}

	}
}
