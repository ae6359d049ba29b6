/*
 * Pager adapter with one page per service group of a ServiceLocationItem, each titled by its group
 * name. The constructor fixes the page count from the group list and calls createFragments once,
 * which sizes the fragment array, loads image and unit maps from OrderActivity and, for each
 * group, gathers the items whose group id matches. invalidate forwards to every fragment in the
 * array that implements OnListChanged.
 */
package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.jaldetra.base.objects.ServiceGroup;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.tservices.OrderActivity;

public class CopyOfOrderPagerAdapter extends FragmentStatePagerAdapter implements
		BasketServiceListAdapter.OnListChanged {

	private Activity activity;
	/**
	 * Fixed at construction; groups added to the item later do not change the page count.
	 */
	private int count = 0;
	private HashMap<Integer, Integer> imgMap = null;
	private HashMap<String, String> unitMap = null;
	private ServiceLocationItem serviceLocationItem;
	public ServiceLocationItem getServiceLocationItem() {
        return serviceLocationItem;
    }

	private Fragment[] tabFragment;

	public CopyOfOrderPagerAdapter(Activity activity,
			ServiceLocationItem serviceLocationItem, FragmentManager fragManager) {
		super(fragManager);
		this.activity = activity;
		this.serviceLocationItem = serviceLocationItem;
		// getService_groups must return a non-null list here, or construction fails.
		count = serviceLocationItem.getService_groups().size();

		createFragments();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int i) {
		// Returns the fragment stored for that index; i must be below count.
		return tabFragment[i];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return serviceLocationItem.getService_groups().get(position).getGroup_name();
	}

	private void createFragments() {
		tabFragment = new Fragment[count];
		imgMap = OrderActivity.getImgMap(activity);
		unitMap = OrderActivity.getUnitNamesMap(activity);

		for (int i = 0; i < tabFragment.length; i++) {
			ServiceGroup sg = serviceLocationItem.getService_groups().get(i);
			
			ArrayList<ServiceItem> siList = new ArrayList<ServiceItem>();
			// Scans all items for each group, so 3 groups and 20 items take 60 comparisons.
			for (ServiceItem si : serviceLocationItem.getService_items()) {
				if (si.getGroup_id() == sg.getGroup_id())
					siList.add(si);
			}
		}
	}

    @Override
    public void invalidate() {
	// instanceof is false for null slots, so empty array entries are skipped.
	for (Fragment f : tabFragment) {
	    if (f instanceof BasketServiceListAdapter.OnListChanged) {
		((BasketServiceListAdapter.OnListChanged) f).invalidate();
	    }
	}
    }
}
