/*
 * Queues Runnables through addCallback and runs every one of them on the host activity's UI thread
 * each time the fragment resumes. isFragmentReady is true between onResume and onPause.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class CallbackFragment extends BaseFragment {

	public static final String TAG = CallbackFragment.class.getSimpleName();

	public ArrayList<Runnable> listCallback;
	public boolean isFragmentReady = false;
	public Activity activity = null;

	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the activity is known from attachment onward.
		this.activity = activity;

	}

	@Override
	public void onResume() {
		super.onResume();
		isFragmentReady = true;
		makeCallbacks();
	}

	public void addCallback(Runnable runnable) {
		if (listCallback == null) {
			listCallback = new ArrayList<Runnable>();
		}
		listCallback.add(runnable);
		Log.d(TAG, "listCallback.size():" + listCallback.size());
	}

	public void makeCallbacks() {

		if (activity != null) {
			int i = 0;
			if (listCallback == null) {
				listCallback = new ArrayList<Runnable>();
			}
			// The list is not cleared after running, so each later onResume runs every queued
			// Runnable again; nothing runs while activity is null.
			for (Runnable runnable : listCallback) {
				activity.runOnUiThread(runnable);
				i++;
			}
			Log.d(TAG, "Made " + i + " callbacks");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isFragmentReady = false;
	}

}
