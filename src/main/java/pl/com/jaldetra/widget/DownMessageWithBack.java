/*
 * Dismissible message view with the same hide-on-tap behaviour as DownMessage, built from a
 * different layout. It also lets callers read the text and replace it with HTML-formatted
 * messages.
 */
package pl.com.jaldetra.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.com.jaldetra.tservices_core.R;

public class DownMessageWithBack extends LinearLayout {

	private TextView text;
	private ImageView btnAccept;
	View vv;
	
	public DownMessageWithBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this view is passed as the root, vv is this view itself, so the click listener
		// hides the entire widget.
		vv = layoutInflater.inflate(R.layout.down_message_with_back, this);
		
		initView();
	}

	private void initView() {
		text = (TextView)findViewById(R.id.text);
		text.setText(Html.fromHtml(text.getText().toString()));
		
		btnAccept = (ImageView)findViewById(R.id.button);
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vv.setVisibility(GONE);
			}
		});
	}
	
	/**
	 * Returns the displayed text after HTML parsing, so any markup has already been stripped from
	 * it.
	 */
	public String getText() {
		if (text != null)
			return text.getText().toString();
		else return null;
	}
	
	public void setText(String message) {
		// A null message is ignored and the current text is kept.
		if (text != null && message != null) text.setText(Html.fromHtml(message));
	}
	
	public void setText(int resourceId) {
		// getString throws Resources.NotFoundException for an unknown id before the null check is
		// reached.
		String message = getResources().getString(resourceId);
		if (text != null && message != null) text.setText(Html.fromHtml(message));
	}
}
