package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.CategoryFragment;
import pl.com.jaldetra.tservices.fragment.StartOrderFragment;

/**
 * Two fixed pages of a new order: the address at 0 and the categories at 1. new_order_titles
 * must hold at least two entries, since getPageTitle indexes it directly.
 */
public class NewOrderPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT;
    private String[] titles;
    private Activity activity;
    private FragmentManager fragManager;
    private Fragment startOrderFragment;
    private Fragment categoryFragment;

    public NewOrderPagerAdapter(Activity activity, FragmentManager fragManager) {
        super(fragManager);
        this.activity = activity;
        this.fragManager = fragManager;
        titles = activity.getResources().getStringArray(R.array.new_order_titles);
        PAGE_COUNT = 2;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 1 returns the address page.
        switch (position) {
        case 1:
            return getCategoryFragment();
        case 0:
        default:
            return getStartOrderFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a recreation the manager hands back the fragment it restored rather than the one
        // getItem made, so that one is kept as the page's fragment.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 1) {
            categoryFragment = fragment;
        } else {
            startOrderFragment = fragment;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The fragment shown at the position: the same instance getItem returns.
     */
    public Fragment getRegisteredFragment(int position) {
        return getItem(position);
    }

    /**
     * Created on first request and cached, so every call returns the same instance.
     */
    public Fragment getStartOrderFragment() {
        if (startOrderFragment == null) {
            startOrderFragment = new StartOrderFragment();
        }
        return startOrderFragment;
    }

    public Fragment getCategoryFragment() {
        if (categoryFragment == null) {
            categoryFragment = new CategoryFragment();
        }
        return categoryFragment;
    }
}
