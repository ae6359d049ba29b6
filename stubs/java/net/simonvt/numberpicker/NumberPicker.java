// Stand-in for Simon Vig Therkildsen's NumberPicker backport (net.simonvt.numberpicker), built on
// android.widget.NumberPicker. Adds its own OnValueChangeListener type, and the expand state
// MagdasPicker switches: collapsed (the start) shows only the selected value, expanded the whole wheel.
package net.simonvt.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private boolean expand = false;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	/** Expanded shows the neighbouring values of the wheel; collapsed only the selected one. */
	public void setExpand(boolean expand) {
		this.expand = expand;
		invalidate();
	}

	/** Lays the wheel out again for the picker's present size and redraws it, as on its first draw. */
	public void firstOnDraw() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (expand) {
			super.onDraw(canvas);
			return;
		}
		// The wheel shows three rows; collapsed, only the middle one (the selected value) is drawn.
		canvas.save();
		canvas.clipRect(0, getHeight() / 3, getWidth(), getHeight() * 2 / 3);
		super.onDraw(canvas);
		canvas.restore();
	}
}
