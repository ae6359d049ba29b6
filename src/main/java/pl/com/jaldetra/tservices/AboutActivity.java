/*
 * Shows the about screen: inflates its layout, leaves only the toolbar's left button visible, and
 * ends the activity when that button is tapped, returning to whatever started it.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.View;

import pl.com.jaldetra.tservices.fragment.AboutFragment;
import pl.com.jaldetra.widget.TBar;

public class AboutActivity extends ToolbarActivity{

	private TBar tbar;
	private AboutFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(pl.com.jaldetra.tservices_core.R.layout.a_about);
		tbar = (TBar) findViewById(pl.com.jaldetra.tservices_core.R.id.tbar);
		// INVISIBLE rather than GONE keeps the hidden views' space, so the toolbar layout does not
		// shift.
		tbar.getBtnRight().setVisibility(View.INVISIBLE);
		tbar.getBtnLeft().setVisibility(View.VISIBLE);
		tbar.getLogo().setVisibility(View.INVISIBLE);
		tbar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		fragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag("about_fragment");
		
	}

}
