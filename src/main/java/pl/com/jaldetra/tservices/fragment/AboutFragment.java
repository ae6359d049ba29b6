/*
 * Inflates f_about and fills its tv_version field with the about_version string formatted with the
 * version name that EngineHelper returns for the host activity.
 */
package pl.com.jaldetra.tservices.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;

/**
 * About screen: the app's name and version. AboutActivity handles the bar.
 */
public class AboutFragment extends BaseFragment {

	private View v = null;
	private TextView tvVersion = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// v has to be set before findViews runs, since findViews looks up its view in it.
		v = inflater.inflate(R.layout.f_about, container, false);
		findViews();
		return v;
	}

	/**
	 * Public, but it works only once onCreateView has set v; called earlier it fails on the null
	 * view.
	 */
	public void findViews() {
		tvVersion = (TextView) v.findViewById(R.id.tv_version);
		tvVersion.setText(String.format(getString(R.string.about_version),
				EngineHelper.getVersionName(getActivity())));
	}

}
