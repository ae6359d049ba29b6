/*
 * Hosts the order summary screen, whose fragment is found by the tag "summary_fragment" after the
 * layout is set, and ends with finish after the inherited back handling.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;

import pl.com.jaldetra.tservices.fragment.SummaryFragment;

/**
 * klasa okna podsumowania zlecenia
 * 
 * 
 */
public class SummaryActivity extends ToolbarActivity {

	private SummaryFragment summaryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_summary);

		summaryFragment = (SummaryFragment) getSupportFragmentManager().findFragmentByTag("summary_fragment");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
