/*
 * Frame layout that only inflates the progress button layout into itself when created from XML; it
 * adds no logic of its own.
 */
package pl.com.jaldetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import pl.com.jaldetra.tservices_core.R;

public class ProgressButton extends FrameLayout {
	
	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.progress_button, this);
	}

}
