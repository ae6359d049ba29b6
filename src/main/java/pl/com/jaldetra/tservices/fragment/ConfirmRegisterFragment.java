/*
 * Inflates f_confirm_register, shows an accept icon as the bar's right button and hides the bar's
 * logo. It then routes the bar's left and right buttons and the btn_next button to one click
 * handler, which finishes the host activity.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.widget.TBar;

/**
 * Shown after a successful registration: the account has to be activated from the e-mail.
 */
public class ConfirmRegisterFragment extends BaseFragment implements View.OnClickListener {

	private View v = null;
	private Activity activity = null;
	private TBar tbar = null;
	private Button btnOk = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_confirm_register, container, false);
		findViews();
		// Taken after findViews, but no click can arrive before the view is returned and shown, so
		// onClick always finds activity set.
		activity = getActivity();
		return v;
	}

	public void findViews() {
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.setButtonRight(R.drawable.accept);
		// onClick matches these buttons by R.id.btn_left and R.id.btn_right, so TBar must give
		// them those ids; a button with another id falls to default and does nothing.
		tbar.getBtnRight().setOnClickListener(this);
		tbar.getBtnLeft().setOnClickListener(this);

		tbar.getLogo().setVisibility(View.INVISIBLE);

		btnOk = (Button) v.findViewById(R.id.btn_next);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every handled id ends the same way: the activity closes.
		switch (v.getId()) {
			case R.id.btn_next:
			case R.id.btn_left:
			case R.id.btn_right:
				activity.finish();
				break;
			default:
				break;
		}
	}

}
