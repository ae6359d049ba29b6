/*
 * Hosts the screen for sending the account activation link again, with its fragment found by the
 * tag "resend_mail_fragment". The toolbar's left button calls onBackPressed, so it takes the same
 * path as the system back key, which ends with finish.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.View;

import pl.com.jaldetra.tservices.fragment.ResendMailFragment;
import pl.com.jaldetra.widget.TBar;

/**
 * klasa okna ponownego wysyłania linka aktywowania konta
 * 
 * 
 */
public class ResendMailActivity extends ToolbarActivity {

	private ResendMailFragment resendFragment;

	private TBar tbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_resend_mail);
		resendFragment = (ResendMailFragment) getSupportFragmentManager().findFragmentByTag("resend_mail_fragment");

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
