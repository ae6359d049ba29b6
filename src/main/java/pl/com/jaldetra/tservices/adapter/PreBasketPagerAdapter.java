/*
 * Serves three fixed pages in order: a PreBasketFragment, a ChooseSLFragment and a BasketFragment.
 * Each fragment is created on its first request and kept in a field, so getItem returns the same
 * instance for a position every time. Titles come from a string array that needs at least three
 * entries, or getPageTitle throws.
 */
package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.BasketFragment;
import pl.com.jaldetra.tservices.fragment.ChooseSLFragment;
import pl.com.jaldetra.tservices.fragment.PreBasketFragment;

public class PreBasketPagerAdapter extends FragmentStatePagerAdapter {
    private final int PAGE_COUNT;
    private Activity activity;
    private FragmentManager fragManager;
    private String[] titles;
    private Fragment preBasketFragment;
    private Fragment basketFragment;
    private Fragment providerListFragment;

    public PreBasketPagerAdapter(Activity activity, FragmentManager fragManager) {
        super(fragManager);
        this.activity = activity;
        this.fragManager = fragManager;
        this.titles = activity.getResources().getStringArray(R.array.prebasket_titles);
        this.PAGE_COUNT = 3;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2 and any higher value get the basket fragment.
        switch (position) {
            case 0:
                return getPreBasketFragment();
            case 1:
                return getProviderListFragment();
            default:
                return getBasketFragment();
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
     * Created once and then reused, so any state kept in the fragment object survives the pager
     * asking for the page again.
     */
    private Fragment getPreBasketFragment() {
        if (preBasketFragment == null) {
            preBasketFragment = new PreBasketFragment();
        }
        return preBasketFragment;
    }
    private Fragment getBasketFragment() {
        if (basketFragment == null) {
            basketFragment = new BasketFragment();
        }
        return basketFragment;
    }
    private Fragment getProviderListFragment() {
        if (providerListFragment == null) {
            providerListFragment = new ChooseSLFragment();
        }
        return providerListFragment;
    }
}
