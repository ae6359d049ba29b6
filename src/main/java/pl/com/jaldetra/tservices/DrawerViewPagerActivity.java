package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;

import pl.com.jaldetra.tservices.adapter.CustomViewPager;

public class DrawerViewPagerActivity extends DrawerActivity {
	
	public static String TAG = DrawerViewPagerActivity.class.getSimpleName();
	
	protected CustomViewPager viewPager;
	protected PagerTabStrip pagerTabStrip;
	
	protected int activityNumber = ActivityNumbers.NewOrderActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is set here so that createViews, called later, finds the pager and drawer
		// views.
		setContentView(R.layout.a_drawer_viewpager);
	}
	
	/**
	 * Adds the pager lookup to the drawer setup; call it only after onCreate has set the layout.
	 */
	public void createViews() {
		super.createViews();
		
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		viewPager.setPagingEnabled(false);
	}

	/**
	 * Hands a reply from a request thread to the UI thread, then on through the pager's queue: a tab
	 * drops a reply that comes before the pager's first layout has made its view. Tabs are looked up
	 * only inside the work.
	 */
	protected void postToPager(final Runnable work) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewPager.post(work);
			}
		});
	}
}
