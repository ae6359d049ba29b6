/*
 * Shows the critical update screen by inflating its layout and looking up the fragment declared
 * there under its tag.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;

import pl.com.jaldetra.tservices.fragment.CriticalUpdateFragment;

public class CriticalUpdateActivity extends ToolbarActivity {

	private CriticalUpdateFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_critical_update);
		fragment = (CriticalUpdateFragment) getSupportFragmentManager()
				.findFragmentByTag("criticial_update_fragment");

	}

}
