/*
 * ViewPager whose swiping can be turned off and which implements ViewPagerListener to move one
 * page forward or back. With paging disabled both touch handlers return false, so swipes neither
 * scroll the pager nor are taken from its children. notifyCurrentFragment tells the shown page
 * that it is visible, provided that page is a BaseFragment.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pl.com.jaldetra.tservices.fragment.BaseFragment;

public class CustomViewPager extends ViewPager implements ViewPagerListener {

	private boolean enabled = true;
	private ViewPagerListener listener;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (this.enabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Returning false never intercepts, so child views still receive the touch events.
		if (this.enabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	public void setPagingEnabled(boolean enabled) {

		this.enabled = enabled;
	}

	public Fragment getCurrentFragment() {
		// The cast requires a FragmentPagerAdapter; any other adapter type throws
		// ClassCastException.
		return ((FragmentPagerAdapter) getAdapter())
				.getItem(getCurrentItem());
	}

	@Override
	public void goNext() {
		if (this.getAdapter().getItemPosition(this.getCurrentItem()) < this
				.getAdapter().getCount() - 1) {
			this.setCurrentItem(this.getCurrentItem() + 1);
		}
	}
	
	public void notifyCurrentFragment() {
		// The current fragment must be a BaseFragment for either cast to succeed.
		if(this.getAdapter() instanceof FragmentPagerAdapter) {
			((BaseFragment)((FragmentPagerAdapter)getAdapter()).getItem(getCurrentItem())).onFragmentCurrentlyShowed();
		}
		if(this.getAdapter() instanceof FragmentStatePagerAdapter) {
			((BaseFragment)((FragmentStatePagerAdapter)getAdapter()).getItem(getCurrentItem())).onFragmentCurrentlyShowed();
		}
	}

	@Override
	public void goNext(Object obj) {
		goNext();
	}

	@Override
	public void goBack() {
		// Stops at page 0, so going back from the first page does nothing.
		if (this.getCurrentItem() - 1 >= 0)
			this.setCurrentItem(this.getCurrentItem() - 1);
	}
}
