/*
 * Compound view that inflates a message layout into itself and re-renders the layout's preset text
 * as HTML. Tapping the button image hides the whole widget.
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

public class DownMessage extends LinearLayout {

	private TextView text;
	private ImageView btnAccept;
	View vv;
	
	public DownMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this view is passed as the root, inflate returns this view itself. Hiding vv
		// therefore hides the whole message.
		vv = layoutInflater.inflate(R.layout.down_message, this);
		
		initView();
	}

	private void initView() {
		text = (TextView)findViewById(R.id.text);
		// Converts the text set in the layout XML into styled HTML once, at construction.
		text.setText(Html.fromHtml(text.getText().toString()));
		
		btnAccept = (ImageView)findViewById(R.id.button);
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vv.setVisibility(GONE);
			}
		});
	}
}
