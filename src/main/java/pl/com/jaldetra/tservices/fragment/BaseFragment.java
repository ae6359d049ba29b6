/*
 * Base fragment that creates a main-thread Handler in onCreate and offers a hook that subclasses
 * override to react when their page is shown.
 */
package pl.com.jaldetra.tservices.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	public void onFragmentCurrentlyShowed() {

	}

}
