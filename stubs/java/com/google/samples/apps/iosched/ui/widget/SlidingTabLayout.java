// Stand-in for the SlidingTabLayout widget of Google's iosched sample (the app used a customised
// copy): a scrollable row with a tab per ViewPager page showing the page title and, where given, an
// icon (the selector icon on the selected tab). The selected tab is underlined in the colorizer's
// colour (its title too, with setSelectedInColor) and follows the pager; a tap on a tab selects its page.
package com.google.samples.apps.iosched.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int DEFAULT_COLOR = 0xFF0099CC;

	private final LinearLayout strip;
	private final Paint indicatorPaint = new Paint();
	private final float density;

	private int tabLayoutId;
	private int tabTextId;
	private int tabImageId;
	private boolean distributeEvenly;
	private boolean selectedInColor;
	private int[] icons;
	private int[] selectorIcons;
	private TabColorizer colorizer;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private ColorStateList textColors;
	private int selected;

	private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Unlike the iosched widget, which moves the indicator and scrolls the strip with the
			// swipe offset here, this stub only passes the event on, so the indicator jumps to a
			// tab when its page is selected.
			if (listener != null)
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (listener != null)
				listener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null)
				listener.onPageScrollStateChanged(state);
		}
	};

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		strip = new LinearLayout(context);
		addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
		tabLayoutId = layoutResId;
		tabTextId = textViewId;
		tabImageId = imageViewId;
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setSelectedInColor(boolean selectedInColor) {
		this.selectedInColor = selectedInColor;
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		this.colorizer = colorizer;
		invalidate();
	}

	public void setIconResources(int[] resIds) {
		icons = resIds;
	}

	public void setSelectorIconResources(int[] resIds) {
		selectorIcons = resIds;
	}

	/** The listener is given every event of the pager, passed on by this layout. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null)
			this.viewPager.removeOnPageChangeListener(pagerListener);
		this.viewPager = viewPager;
		strip.removeAllViews();
		viewPager.addOnPageChangeListener(pagerListener);
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			View tab;
			if (tabLayoutId != 0) {
				tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
			} else {
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				// The default tab here is a plain TextView with 12dp padding, whereas the iosched
				// widget's default tab has bold, all-caps 12sp text, 16dp padding and a selectable
				// background.
				int pad = (int) (12 * density);
				text.setPadding(pad, pad, pad, pad);
				tab = text;
			}
			TextView text = titleOf(tab);
			if (text != null) {
				text.setText(adapter.getPageTitle(i));
				if (textColors == null)
					textColors = text.getTextColors();
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			if (distributeEvenly)
				strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			else if (tab.getLayoutParams() != null)
				strip.addView(tab);
			else
				strip.addView(tab, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		select(viewPager.getCurrentItem());
	}

	private TextView titleOf(View tab) {
		return tabLayoutId != 0 ? (TextView) tab.findViewById(tabTextId) : (TextView) tab;
	}

	private int colorOf(int position) {
		return colorizer != null ? colorizer.getIndicatorColor(position) : DEFAULT_COLOR;
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < strip.getChildCount(); i++) {
			View tab = strip.getChildAt(i);
			boolean on = i == position;
			tab.setSelected(on);
			TextView text = titleOf(tab);
			if (text != null && selectedInColor) {
				if (on)
					text.setTextColor(colorOf(i));
				else
					text.setTextColor(textColors);
			}
			int[] iconSet = on && selectorIcons != null ? selectorIcons : icons;
			if (iconSet != null && i < iconSet.length) {
				ImageView image = tabImageId != 0 ? (ImageView) tab.findViewById(tabImageId) : null;
				if (image != null)
					image.setImageResource(iconSet[i]);
				else if (text != null)
					text.setCompoundDrawablesWithIntrinsicBounds(0, iconSet[i], 0, 0);
			}
		}
		// This stub centres the selected tab with a smooth scroll, whereas the iosched widget
		// scrolls at once and keeps the tab a fixed title offset from the left edge.
		View tab = strip.getChildAt(position);
		if (tab != null)
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The indicator: a bar along the bottom of the selected tab.
		View tab = strip.getChildAt(selected);
		if (tab != null) {
			indicatorPaint.setColor(colorOf(selected));
			int left = strip.getLeft() + tab.getLeft();
			canvas.drawRect(left, getHeight() - 3 * density, left + tab.getWidth(), getHeight(), indicatorPaint);
		}
	}
}
