/*
 * Debounces autocomplete filtering. Each typed change cancels pending work and reschedules
 * filtering after mDelay milliseconds, then a listener callback after mDelay2 milliseconds.
 */
package pl.com.jaldetra.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {

	public interface SimpleListener {
		public void simpleNotify();
	}

	private static final int DELAY = 750;
	
	int mDelay;
	int mDelay2;
	Handler mHandler = new Handler();
	Runnable mRunnable;
	Runnable mRunnable2;
	SimpleListener listener;

	/**
	 * This constructor sets no delays, so both stay 0 and the work runs on the next handler pass.
	 */
	public DelayAutoCompleteTextView(Context context) {
		super(context, null);
	}

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDelay(DELAY);
		// With the 750 ms default, the listener fires 2250 ms after the last change, which is 1500
		// ms after filtering.
		setDelay2(DELAY*3);
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}

	@Override
	protected void performFiltering(final CharSequence text, final int keyCode) {
		// Clearing every queued callback means only the runnables for the most recent change ever
		// run.
		mHandler.removeCallbacksAndMessages(null);
		mRunnable = new Runnable() {
			public void run() {
				DelayAutoCompleteTextView.super.performFiltering(text, keyCode);
			}
		};
		mRunnable2 = new Runnable() {
			public void run() {
				// The listener is optional; with none set, the second runnable does nothing.
				if (listener != null) listener.simpleNotify();
			}
		};
		mHandler.postDelayed(mRunnable, mDelay);
		mHandler.postDelayed(mRunnable2, mDelay2);
	}

	public int getDelay() {
		return mDelay;
	}

	public void setDelay(int delay) {
		mDelay = delay;
	}

	public int getDelay2() {
		return mDelay2;
	}
	
	public void setDelay2(int delay) {
		mDelay2 = delay;
	}
	
	public void setDelay2Listener(SimpleListener listener) {
		this.listener = listener;
	}
}
