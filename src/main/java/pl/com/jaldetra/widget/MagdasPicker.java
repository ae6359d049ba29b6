/*
 * NumberPicker that grows taller when touched and shrinks back after a period without touches. A
 * touch while collapsed animates the height up to MUL times the height captured at the first draw.
 * It then schedules a collapse DELAY milliseconds later, and each further touch restarts that
 * timer. Collapsing animates the height back down and finally restores MATCH_PARENT params. The
 * animations call setExpand and firstOnDraw from NumberPicker. A single Handler is cleared before
 * every post, so at most one collapse is ever pending.
 */
package pl.com.jaldetra.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.NumberPicker;

public class MagdasPicker extends NumberPicker {

	public interface MagdasPickerListener {
		void onMagdasPickerTouch(MagdasPicker picker);
	}
	
	public static final String TAG = MagdasPicker.class.getSimpleName();
	
	public static final int DELAY = 3000;
	public static final float MUL = 2f;
	
	private boolean collapsed = true;
	private boolean firstTime = true;
	/**
	 * Stays 0 until the first onDraw. Until then every computed height is 0, and the animations
	 * leave the layout untouched.
	 */
	private int startHeight;
	
	private MagdasPickerListener listener = null;
	
	private Handler handler;
	private float scale;
	
	Runnable expandRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "expand");
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			collapsed = false;
			
			ValueAnimator animator = ValueAnimator.ofInt(100);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.d(TAG, "onAnimationUpdate " + animation.getAnimatedValue());
					int avalue = (Integer) animation.getAnimatedValue();
					int height = (int)(startHeight * avalue * MUL / 100.0);
					if (height > startHeight) {
						lp.height = height;
						setLayoutParams(lp);
					}
					if (avalue > 98) {
						setExpand(true);
						firstOnDraw();
					}
				}
			});
			animator.start();
		}
	};

	Runnable collapseRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "collapse");
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The flag is set at the start of the shrink, so a touch during the animation starts a
			// new expansion.
			collapsed = true;
			setExpand(false);
			
			ValueAnimator animator = ValueAnimator.ofInt(100);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.d(TAG, "onAnimationUpdate " + animation.getAnimatedValue());
					// Reverses the animated value so the percentage runs downward toward 0 as the
					// animation plays.
					int avalue = 100 - (Integer) animation.getAnimatedValue();
					int height = (int)(startHeight * avalue * MUL / 100.0);
					// The threshold for startHeight 200 is 230. At avalue 58 the height is 232 and
					// is applied; at 57 it is 228, so MATCH_PARENT params are set from then on.
					if (height > startHeight * 1.15) {
						lp.height = height;
						setLayoutParams(lp);
					} else {
						final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						setLayoutParams(lp1);
					}
				}
			});
			animator.start();
		}
	};
	
	Runnable refresh = new Runnable() {
		@Override
		public void run() {
			setValue(getValue());
			postInvalidate();
		}
	};
	
	public MagdasPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocking descendant focus keeps the picker's inner widgets from taking focus when it is
		// touched.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		
		scale = getContext().getResources().getDisplayMetrics().density;
		handler = new Handler();
	}
	
	public void setListener(final MagdasPickerListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (collapsed) {
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			collapsed = false;
			Log.d(TAG, "expand");
			
			// The animated value is treated as a percentage that rises toward 100.
			ValueAnimator animator = ValueAnimator.ofInt(100);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.d(TAG, "onAnimationUpdate " + animation.getAnimatedValue());
					int avalue = (Integer) animation.getAnimatedValue();
					// For startHeight 200, avalue 50 gives 200, which is not applied. avalue 60
					// gives 240 and avalue 100 gives 400, so growth starts only past the halfway
					// point.
					int height = (int)(startHeight * avalue * MUL / 100.0);
					if (height > startHeight) {
						lp.height = height;
						setLayoutParams(lp);
					}
					// This can be true on more than one final frame, for example 99 and 100, so
					// setExpand(true) and firstOnDraw may run twice.
					if (avalue > 98) {
						setExpand(true);
						firstOnDraw();
					}
				}
			});
			animator.start();
			
			// Clearing the queue first drops any earlier pending collapse, so the 3000 ms
			// countdown always starts from this touch.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(collapseRunnable, DELAY);
		} else {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(collapseRunnable, DELAY);
		}
		if (listener != null)
			listener.onMagdasPickerTouch(this);
		// The event is still passed to NumberPicker, so scrolling works in both states.
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// first time after construct
		if (firstTime) {
			// Captures the laid-out height only once, so later resizes never change the base
			// height used for scaling.
			firstTime = false;
			startHeight = getHeight();
		}
	}
	
	public void collapse() {
		// Runs only while expanded, and posts the collapse to run at once in place of the pending
		// timed one.
		if (handler != null && !collapsed) {
			handler.removeCallbacksAndMessages(null);
			handler.post(collapseRunnable);
		}
	}
}
