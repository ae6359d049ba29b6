package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.widget.TBar;

/**
 * Shown instead of the app when the server asks for a newer version. The only way on is the
 * store page of this package.
 */
public class CriticalUpdateFragment extends BaseFragment implements View.OnClickListener {

	private static final String MARKET_URL = "market://details?id=";
	private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

	private View v = null;
	private Activity activity = null;
	private TBar tbar = null;
	private Button btnUpdate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_critical_update, container, false);
		findViews();
		activity = getActivity();
		return v;
	}

	public void findViews() {
		// No way back into the app from here, so the bar has no buttons.
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.getBtnLeft().setVisibility(View.INVISIBLE);
		tbar.getBtnRight().setVisibility(View.INVISIBLE);

		btnUpdate = (Button) v.findViewById(R.id.btn_next);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				openStore();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the store app on this package, or the store's web page when no app handles market:.
	 */
	private void openStore() {
		String packageName = activity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName));
		}
		activity.startActivity(intent);
	}

}
