/*
 * Shows the user's orders for rating in a tabbed pager, with one page type for orders still to
 * rate and one for orders already rated. On every resume, and when the retry button is tapped,
 * workBackground checks the connection and the stored session, then asks the client for both lists
 * with this activity as the listener. Each reply is posted to the pager and handed only to the
 * RateListFragment pages of the matching type, and a good reply hides the retry view. A failure
 * callback shows a toast built from a string resource and the connection result, then brings back
 * the retry button.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import pl.com.jaldetra.base.objects.UserOrderRateTotal;
import pl.com.jaldetra.tservices.adapter.CustomViewPager;
import pl.com.jaldetra.tservices.adapter.RatePagerAdapter;
import pl.com.jaldetra.tservices.fragment.RateListFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnSLRateDownloadListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TryAgain;

/**
 * klasa okna list usług do oceny
 * 
 * 
 */
public class RateSLActivity extends DrawerViewPagerActivity implements OnSLRateDownloadListener,
		WorkBackgroundListener {

	private RateListFragment fragment;
	private RatePagerAdapter adapter;
	private SlidingTabLayout mSlidingTabLayout;

	private TBar tbar;
	private TryAgain tryAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_rate_sl);
		super.createViews();

		this.tbar = (TBar) findViewById(R.id.tbar);
		this.tbar.getLogo().setVisibility(View.INVISIBLE);
		this.tbar.getLogoText().setText(R.string.my_rates);
		this.tbar.getLogoText().setVisibility(View.VISIBLE);
		this.tbar.getBtnLeft().setVisibility(View.INVISIBLE);
		this.tbar.getBtnDrawer().setVisibility(View.VISIBLE);
		// The drawer button goes through onKeyDown as if the menu key were pressed; the event
		// passed is null, so that handler must not read it.
		this.tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RateSLActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);
			}
		});

		adapter = new RatePagerAdapter(this, getSupportFragmentManager());
		// ViewPager
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		// With paging disabled on the custom pager, page changes are left to the tab strip bound
		// below.
		viewPager.setPagingEnabled(false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				viewPager.notifyCurrentFragment();
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		// SlidingTabLayout
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.pager_header);
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setSelectedInColor(true);
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same indicator colour; the position is ignored.
				return getResources().getColor(R.color.magneta);
			}
		});
		// Bound after the pager has its adapter, since the tab strip builds its tabs from that
		// adapter's pages.
		mSlidingTabLayout.setViewPager(viewPager);
		mSlidingTabLayout.setVisibility(View.VISIBLE);
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		tryAgain = (TryAgain) findViewById(R.id.try_again);
		tryAgain.getBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Progress replaces the button before retrying. If workBackground returns early
				// for a missing login, it shows the button again.
				tryAgain.showProgress();
				workBackground();
			}
		});
	}

	/**
	 * A GUID of 0 or a token of "0" is the no-session marker that SplashActivity writes on logout;
	 * with it no request is sent and the retry button comes back. When offline, a notice is shown
	 * and the retry button is restored.
	 */
	@Override
	public void workBackground() {
		if (Engine.isOnline()) {
			if (Engine.getGUID() == 0 || "0".equals(Engine.getToken())) {
				tryAgain.showBtn();
				return;
			}
			// Two separate requests with the same 0 and 20 arguments; each reply only updates the
			// fragments of its own type.
			Engine.get_tServicesClient().getSLToRateList(Engine.getGUID(), Engine.getToken(), 0, 20, this);
			Engine.get_tServicesClient().getRatedList(Engine.getGUID(), Engine.getToken(), 0, 20, this);
		} else {
			EngineHelper.notifyInternetConnectionNotAvailable(this);
			tryAgain.showBtn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so both lists are asked for again each time.
		workBackground();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the inherited back handling, so the activity ends whatever that handling
		// does.
		finish();
	}

	@Override
	public void onUOToRateDownload(final UserOrderRateTotal flt) {
		// Fragments and views are touched here, so the work is moved onto the UI thread, then through
		// the pager's queue. Only fragments of type 1 receive this list. A null result shows the retry
		// button.
		postToPager(new Runnable() {

			@Override
			public void run() {
				// A missing adapter or pager is treated like a null list: nothing is fed and the
				// retry button is shown.
				if (flt != null && adapter != null && viewPager != null) {

					for (int i = 0; i < adapter.getCount(); i++) {
						Fragment frag = adapter.getItem(i);
						if (frag instanceof RateListFragment) {
							RateListFragment f = (RateListFragment) frag;
							// lista zleceń do oceny
							if (f.getType() == RateListFragment.ORDERS_TO_RATE) {
								f.onUOToRateDownload(flt);
							}
						}
					}
					tryAgain.setVisibility(View.GONE);
				} else {
					tryAgain.showBtn();
				}
			}
		});
	}

	@Override
	public void onUORatedDownload(final UserOrderRateTotal flt) {
		// Handed on as above. When the handler is null, the result is dropped and no view changes. Only
		// type 2 fragments are fed.
		if (handler != null)
			postToPager(new Runnable() {

				@Override
				public void run() {
					if (flt != null && adapter != null && viewPager != null) {
						for (int i = 0; i < adapter.getCount(); i++) {
							Fragment frag = adapter.getItem(i);
							if (frag instanceof RateListFragment) {
								RateListFragment f = (RateListFragment) frag;
								// lista zleceń ocenionych
								if (f.getType() == RateListFragment.ORDERS_RATED) {
									f.onUORatedDownload(flt);
								}
							}
						}
						tryAgain.setVisibility(View.GONE);
					} else {
						tryAgain.showBtn();
					}
				}
			});
	}

	/**
	 * Builds the message on the calling thread and posts only the toast and the retry button to
	 * the handler; with no handler nothing is shown.
	 */
	@Override
	public void onUOTDownloadFailed(final ConnResult connResult) {
		if (handler != null) {
			String errorPrefix = getResources().getString(R.string.error_loading_uo_to_rate);
			// The prefix and the factory text are joined with no separator, so any spacing must be
			// in the string resource.
			final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(this, connResult);
			handler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.makeText(RateSLActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					tryAgain.showBtn();
				}
			});
		}
	}
}
