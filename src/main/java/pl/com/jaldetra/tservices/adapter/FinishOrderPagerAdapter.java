/*
 * Three-step pager for finishing an order, showing Finish1Fragment, Finish2Fragment and
 * Finish3Fragment in that order under titles from finish_order_titles. Each fragment is created on
 * first request and kept in a field, so getItem returns the same instance each time the pager asks
 * again for a page it had dropped. saveState returns null, so the adapter saves no fragment state
 * with the pager.
 */
package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.fragment.Finish1Fragment;
import pl.com.jaldetra.tservices.fragment.Finish2Fragment;
import pl.com.jaldetra.tservices.fragment.Finish3Fragment;

public class FinishOrderPagerAdapter extends FragmentStatePagerAdapter {
    
    /**
     * finish_order_titles needs at least three entries, or getPageTitle throws.
     */
    final int PAGE_COUNT;
    
    private String[] titles;
    private Activity activity;
    private FragmentManager fragManager;
    private Fragment finish1;
    private Fragment finish2;
    private Fragment finish3;
    
    
    public FinishOrderPagerAdapter(Activity activity, FragmentManager fragManager) {
        super(fragManager);
        this.activity = activity;
        this.fragManager = fragManager;
        titles = activity.getResources().getStringArray(R.array.finish_order_titles);
        PAGE_COUNT = 3;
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
	// Position 2 and any other value outside 0 and 1 yield the third step.
	switch (position) {
	case 0:
	    return getFinish1Fragment();
	case 1:
	    return getFinish2Fragment();
	case 2:
	default:
	    return getFinish3Fragment();
	}
    }

    /**
     * Created on first request; later calls return the cached instance.
     */
    private Fragment getFinish1Fragment() {
        if(finish1==null) {
            finish1 = new Finish1Fragment();
        }
        return finish1;
    }

    private Fragment getFinish2Fragment() {
        if(finish2==null) {
            finish2 = new Finish2Fragment();
        }
        return finish2;
    }

    private Fragment getFinish3Fragment() {
        if(finish3==null) {
            finish3 = new Finish3Fragment();
        }
        return finish3;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
	return titles[position];
    }
    
    @Override
    public void finishUpdate(ViewGroup container) {
	super.finishUpdate(container);
    }
}
