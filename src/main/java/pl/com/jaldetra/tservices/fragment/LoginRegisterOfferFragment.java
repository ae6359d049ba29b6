/*
 * Choice screen where login and register each open their activity and close this one. Next closes
 * it with the SUCCESS ordinal as the result, and both title-bar buttons just close it.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pl.com.jaldetra.tservices.AppProperties;
import pl.com.jaldetra.tservices.LoggingActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.RegisterActivity;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.widget.TBar;

public class LoginRegisterOfferFragment extends BaseFragment implements View.OnClickListener {
	private View v;
	private TBar tbar;

	Button btnLogin, btnRegister, btnNext;
	private Activity activity;
	private ViewPagerListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_login_register_offer, container, false);
		findViews();
		activity = getActivity();
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		return v;
	}

	public void findViews() {
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.setButtonRight(R.drawable.accept);
		tbar.getBtnRight().setOnClickListener(this);
		tbar.getBtnLeft().setOnClickListener(this);
		// The left button still gets a click listener but is hidden, so in practice only the right
		// one can trigger it.
		tbar.getBtnLeft().setVisibility(View.GONE);
		tbar.getLogo().setVisibility(View.INVISIBLE);

		btnLogin = (Button) v.findViewById(R.id.btn_login);
		btnRegister = (Button) v.findViewById(R.id.btn_register);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		btnNext = (Button) v.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

	}

	protected void onBackPressed() {

		activity.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The result code is the enum's ordinal, so the caller must compare it against
			// SUCCESS.ordinal().
			activity.setResult(AppProperties.GlobalConstants.SUCCESS.ordinal());
			activity.finish();
			break;
		case R.id.btn_login:
			activity.startActivity(new Intent(activity, LoggingActivity.class));
			// Finishing after starting the next activity keeps this screen off the back stack.
			activity.finish();
			break;
		case R.id.btn_register:
			activity.startActivity(new Intent(activity, RegisterActivity.class));
			activity.finish();
			break;
		// Both title-bar buttons go through onBackPressed, which finishes without calling
		// setResult.
		case R.id.btn_right:
		case R.id.btn_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	
}
