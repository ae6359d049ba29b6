package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.CurrentOrdersFragment;
import pl.com.jaldetra.tservices.fragment.FinishedOrdersFragment;

/**
 * Two-tab pager. The cached fields make getItem return the same fragment instance each time.
 */
public class UserOrdersPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Context of the activity
	 */
	private Activity activity;

	/**
	 * The fragment manager of this activity
	 */
	private FragmentManager fragManager;

	/**
	 * Array with titles of the tabs
	 */
	private String[] titles;

	/**
	 * Single instances of fragments
	 */
	private Fragment currentOrdersFragment;
	private Fragment finishedOrdersFragment;

	/**
	 * Number of tabs
	 */
	private final int PAGE_COUNT;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param fragManager
	 */
	public UserOrdersPagerAdapter(Activity activity, FragmentManager fragManager) {
		super(fragManager);
		this.activity = activity;
		this.fragManager = fragManager;

		titles = activity.getResources().getStringArray(
				R.array.user_orders_titles);
		// The titles array needs at least two entries, or getPageTitle throws.
		PAGE_COUNT = 2;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 1:
			fragment = getFinishedOrdersFragment();
			break;

		case 0:
		// Any position other than 1 maps to the current orders tab.
		default:
			fragment = getCurrentOrdersFragment();
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Throws ArrayIndexOutOfBoundsException if the position is beyond the titles array.
		return titles[position];
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * Gets the fragment of the 'Current orders' tab
	 * 
	 * @return
	 */
	private Fragment getCurrentOrdersFragment() {
		// Created once per adapter and reused afterwards.
		if (currentOrdersFragment == null) {
			currentOrdersFragment = new CurrentOrdersFragment();
		}
		return currentOrdersFragment;
	}

	/**
	 * Gets the fragment of the 'Finished orders' tab
	 * 
	 * @return
	 */
	private Fragment getFinishedOrdersFragment() {
		if (finishedOrdersFragment == null) {
			finishedOrdersFragment = new FinishedOrdersFragment();
		}
		return finishedOrdersFragment;
	}
}
