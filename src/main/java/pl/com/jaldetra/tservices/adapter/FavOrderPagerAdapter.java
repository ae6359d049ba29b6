/*
 * Two-page pager for starting an order: page 0 holds FavOrderFragment and page 1 CategoryFragment,
 * titled from the new_order_titles array. Each fragment is created on first request and kept in a
 * field, so later getItem calls and the public getters return the same instance.
 */
package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.CategoryFragment;
import pl.com.jaldetra.tservices.fragment.FavOrderFragment;

public class FavOrderPagerAdapter extends FragmentPagerAdapter {
    
    final int PAGE_COUNT;    
    private String[] titles;
    private Activity activity;
    private FragmentManager fragManager;
    private Fragment favOrderFragment;
    private Fragment categoryFragment;
    
    public FavOrderPagerAdapter(Activity activity, FragmentManager fragManager) {
        super(fragManager);
        this.activity = activity;
        this.fragManager = fragManager;
        titles = activity.getResources().getStringArray(R.array.new_order_titles);
        // new_order_titles needs at least two entries, or getPageTitle throws for the second page.
        PAGE_COUNT = 2;
    }
    
    @Override
    public int getCount() {
	return PAGE_COUNT;
    }
    
    @Override
    public Fragment getItem(int position) {
	// Any position other than 1, including out-of-range ones, yields the favourites page.
	switch (position) {
	case 1:
	    return getCategoryFragment();
	case 0:
	default:
	    return getFavOrderFragment();
	}
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
	return titles[position];
    }
    
    @Override
    public void finishUpdate(ViewGroup container) {
	super.finishUpdate(container);
    }

    /**
     * Lets the activity reach the same favourites instance that getItem hands to the pager.
     */
    public Fragment getFavOrderFragment() {
        if(favOrderFragment==null) {
            favOrderFragment = new FavOrderFragment();
        }
        return favOrderFragment;
    }

    /**
     * Created on first use and cached like the favourites page.
     */
    public Fragment getCategoryFragment() {
        if(categoryFragment==null) {
            categoryFragment = new CategoryFragment();
        }
        return categoryFragment;
    }

    
 
}
