/*
 * Builds one pager page per service group of the activity's sli, each a new GroupOrderFragment
 * told its position and titled with that group's name, with the page count read once at
 * construction.
 */
package pl.com.jaldetra.tservices.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import pl.com.jaldetra.tservices.OrderActivity;
import pl.com.jaldetra.tservices.fragment.GroupOrderFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private OrderActivity activity;

    public OrderPagerAdapter(OrderActivity activity, FragmentManager fragManager) {
        super(fragManager);
        this.activity = activity;
        count = activity.sli.getService_groups().size();
    }

    /**
     * Field initializers run before the constructor body, so the constructor's assignment
     * overwrites this 0.
     */
    private int count = 0;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        GroupOrderFragment fragment = new GroupOrderFragment();
        fragment.init(position);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {


        return activity.sli.getService_groups().get(position).getGroup_name();
    }
}
