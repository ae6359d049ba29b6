package pl.com.jaldetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The type of BasketServiceListAdapter.ViewHolder.groupName; it draws as a plain TextView.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
