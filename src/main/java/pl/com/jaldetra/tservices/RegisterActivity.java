/*
 * Hosts the registration screen built on the register layout, with the toolbar's left button
 * closing the activity. The fragment is looked up by the tag "register_fragment" after the layout
 * is set, and back handling ends by calling finish whatever the inherited handling does.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.View;

import pl.com.jaldetra.tservices.fragment.RegisterFragment;
import pl.com.jaldetra.widget.TBar;

/**
 * klasa okna rejestracji
 * 
 * 
 */
public class RegisterActivity extends ToolbarActivity {

	private RegisterFragment registerFragment;
	private TBar tbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_register);

		this.tbar = (TBar) findViewById(R.id.tbar);
		this.tbar.getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterActivity.this.finish();
			}
		});

		this.registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("register_fragment");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
