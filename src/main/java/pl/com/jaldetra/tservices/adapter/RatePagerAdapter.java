/*
 * Provides two pages, each a RateListFragment that differs only in the type set on it: type 1 at
 * position 0 and type 2 at position 1. Each fragment is built once and cached in a field.
 */
package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.RateListFragment;

public class RatePagerAdapter extends FragmentPagerAdapter {
    private final int PAGE_COUNT;
    private Activity activity;
    private FragmentManager fragManager;
    private String[] titles;
    private Fragment ordersToRate;
    private Fragment ratedOrders;

    public RatePagerAdapter(Activity activity, FragmentManager fragManager) {
        super(fragManager);
        this.activity = activity;
        this.fragManager = fragManager;
        // The titles array needs at least two entries, one per page, or getPageTitle throws.
        this.titles = activity.getResources().getStringArray(R.array.rate_orders_titles);
        this.PAGE_COUNT = 2;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gets type 2, while position 0 and any other value get type 1.
        switch (position) {
            case 1:
                return getRatedOrders();
            default:
                return getOrdersToRate();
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
     * A FragmentPagerAdapter keeps each created fragment in the manager and calls getItem only
     * when it has none for that position; the field also makes repeated calls return one instance.
     */
    private Fragment getOrdersToRate() {
        if (ordersToRate == null) {
            RateListFragment fragment = new RateListFragment();
            fragment.setType(1);
            ordersToRate = fragment;
        }
        return ordersToRate;
    }

    private Fragment getRatedOrders() {
        if (ratedOrders == null) {
            RateListFragment fragment = new RateListFragment();
            fragment.setType(2);
            ratedOrders = fragment;
        }
        return ratedOrders;


    }
}
