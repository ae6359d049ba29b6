/*
 * Hosts the screen for sending the password again, with its fragment found by the tag
 * "resend_pass_fragment". Like the system back key, the toolbar's left button goes through
 * onBackPressed, which ends with finish after the inherited handling.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.View;

import pl.com.jaldetra.tservices.fragment.ResendPasswordFragment;
import pl.com.jaldetra.widget.TBar;

/**
 * klasa okna ponownego wysyłania hasła
 * 
 * 
 */
public class ResendPassActivity extends ToolbarActivity {
	private ResendPasswordFragment resendFragment;
	private TBar tbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_resend_pass);
		resendFragment = (ResendPasswordFragment) getSupportFragmentManager().findFragmentByTag("resend_pass_fragment");

		tbar = (TBar) findViewById(R.id.tbar);
		tbar.getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
