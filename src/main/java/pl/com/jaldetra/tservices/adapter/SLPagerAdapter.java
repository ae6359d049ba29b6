package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.SLListFragment;

/**
 * Three-tab pager. Each tab's fragment is built lazily once and then reused.
 */
public class SLPagerAdapter extends FragmentStatePagerAdapter {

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
	 * Single instances of fragments for each tab
	 */
	private SLListFragment bestPriceFrag;
	private SLListFragment bestRateFrag;
	private SLListFragment favouriteFrag;

	/**
	 * Number of tabs
	 */
	private int PAGE_COUNT;

	
	
	public int getPAGE_COUNT() {
		return PAGE_COUNT;
	}


	/**
	 * The count must not exceed the length of the titles array, or getPageTitle throws.
	 */
	public void setPAGE_COUNT(int pAGE_COUNT) {
		PAGE_COUNT = pAGE_COUNT;
	}


	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param fragManager
	 */
	public SLPagerAdapter(Activity activity, FragmentManager fragManager) {
		super(fragManager);
		this.activity = activity;
		this.fragManager = fragManager;

		titles = activity.getResources().getStringArray(
				R.array.service_location_list_titles);
		
		// Three tabs, matching positions 0 to 2 in getItem.
		PAGE_COUNT = 3;
	}


	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no fragment state is saved, so pages are rebuilt through getItem on
		// restore.
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 1:
			fragment = getBestRateFrag();
			break;

		case 2:
			fragment = getFavouriteFrag();
			break;

		case 0:
		// Any position other than 1 or 2 falls back to the best price tab.
		default:
			fragment = getBestPriceFrag();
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
	 * Gets the fragment of the 'Best price' tab
	 * 
	 * @return
	 */
	public SLListFragment getBestPriceFrag() {

		if (bestPriceFrag == null) {

			SLListFragment bestPriceFrag = new SLListFragment();
			// Types 1, 2 and 3 go to best price, best rate and favourite.
			bestPriceFrag.setType(1);
			this.bestPriceFrag = bestPriceFrag;
		}
		return bestPriceFrag;
	}

	/**
	 * Gets the fragment of the 'Best rate' tab
	 * 
	 * @return
	 */
	public SLListFragment getBestRateFrag() {

		if (bestRateFrag == null) {

			SLListFragment bestRateFrag = new SLListFragment();
			bestRateFrag.setType(2);
			this.bestRateFrag = bestRateFrag;
		}
		return bestRateFrag;
	}

	/**
	 * Gets the fragment of the 'Favourite' tab
	 * 
	 * @return
	 */
	public SLListFragment getFavouriteFrag() {

		if (favouriteFrag == null) {

			SLListFragment favouriteFrag = new SLListFragment();
			favouriteFrag.setType(3);
			this.favouriteFrag = favouriteFrag;
		}
		return favouriteFrag;
	}
	
	/**
	 * Refreshes all list fragments
	 */
	public void invalidateFragments(){
		// Calls onResume directly to rerun each fragment's resume logic. A getter first creates
		// any fragment that does not exist yet.
		getBestRateFrag().onResume();
		getBestPriceFrag().onResume();
		getFavouriteFrag().onResume();
	}
}
