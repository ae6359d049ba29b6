package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. It manages no views: each screen finds its own R.id.tbar.
 */
public class ToolbarActivity extends FragmentActivity {

	/**
	 * Bound to the main thread. Created before the subclass's onCreate body runs and never nulled,
	 * so it may still be used after onDestroy.
	 */
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		super.onCreate(savedInstanceState);
	}

}
