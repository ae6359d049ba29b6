// Stand-in for ViewPagerIndicator's CirclePageIndicator (the app used a customised copy with
// setDrawNumber): a dot per ViewPager page, the current one filled, optionally each with its number.
// setViewPager makes it the pager's change listener; it passes every event on to the listener given
// by setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean drawNumber;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF808080);
		numberPaint.setColor(0xFF808080);
		numberPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * ViewPagerIndicator throws IllegalStateException when the pager has no adapter; this stub
	 * accepts such a pager and draws no dots.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		current = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/** The colour of the dots' outline and of their numbers. */
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		numberPaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		requestLayout();
		invalidate();
	}

	public void setDrawNumber(boolean drawNumber) {
		this.drawNumber = drawNumber;
		invalidate();
	}

	private int count() {
		return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int n = count();
		// Dots are one radius apart.
		float dot = 2 * radius + strokePaint.getStrokeWidth();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + n * dot + Math.max(0, n - 1) * radius);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + dot);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		float dot = 2 * radius + strokePaint.getStrokeWidth();
		float x = (getWidth() - n * dot - Math.max(0, n - 1) * radius) / 2 + dot / 2;
		float y = getHeight() / 2f;
		numberPaint.setTextSize(radius);
		float textY = y - (numberPaint.ascent() + numberPaint.descent()) / 2;
		for (int i = 0; i < n; i++, x += dot + radius) {
			if (i == current)
				canvas.drawCircle(x, y, radius, fillPaint);
			canvas.drawCircle(x, y, radius, strokePaint);
			if (drawNumber)
				canvas.drawText(String.valueOf(i + 1), x, textY, numberPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The library's indicator slides the filled dot along with the swipe offset here; this
		// stub only passes the event on, so the dot jumps when a page is selected.
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
