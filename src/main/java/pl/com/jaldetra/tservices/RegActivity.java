/*
 * Hosts the registration screen: it sets the layout, hides the toolbar's right button and lets the
 * left button close the activity. The fragment is found by the tag "reg_fragment", so a fragment
 * with that tag must exist once the layout is set, or the field stays null.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.View;

import pl.com.jaldetra.tservices.fragment.RegFragment;
import pl.com.jaldetra.widget.TBar;

/**
 * klasa okna rejestracji
 * 
 * 
 */
public class RegActivity extends ToolbarActivity {

	private RegFragment fragment;
	private TBar tbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_reg);

		this.tbar = (TBar) findViewById(R.id.tbar);
		this.tbar.getBtnRight().setVisibility(View.INVISIBLE);
		this.tbar.getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegActivity.this.finish();
			}
		});

		this.fragment = (RegFragment) getSupportFragmentManager().findFragmentByTag("reg_fragment");
	}
}
