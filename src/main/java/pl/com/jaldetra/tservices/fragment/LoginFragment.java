/*
 * Login screen that checks the typed e-mail and password, then on a background task registers the
 * device with Google Cloud Messaging and passes the credentials, device ID and registration ID to
 * the client's logIn call, with this fragment as the listener. validate fills the fields that the
 * task later reads, so it must succeed before the task starts. Results come back through the
 * OnLogInOutListener callbacks. These switch to the UI thread to show a toast, then either restore
 * the button and hide the spinner or store the session in Engine and close the activity. Two text
 * links open the password-reminder and registration screens.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.RegisterActivity;
import pl.com.jaldetra.tservices.ResendPassActivity;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnLogInOutListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;

public class LoginFragment extends BaseFragment implements View.OnClickListener, OnLogInOutListener {
	private View v;
	private TBar tbar;
	private EditText mail;
	private EditText password;
	private Button btn;
	private TextView register, remind;
	
	private GoogleCloudMessaging gcm;
	
	/**
	 * validate sets these on the UI thread and GCMRegisterAndLogin reads them later; regId is set
	 * on the background thread.
	 */
	private String userpasswd, usermail, deviceId, regId;
	private Activity activity;
	private ViewPagerListener listener;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_login, container, false);
		findViews();
		activity = getActivity();
		// listener stays null when the host activity does not implement ViewPagerListener.
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		} 
		
		return v;
	}

	public void findViews() {
		mail = (EditText) v.findViewById(R.id.edt_mail);
		password = (EditText) v.findViewById(R.id.edt_password);
		btn = (Button) v.findViewById(R.id.btn_next);
		btn.setOnClickListener(this);

		register = (TextView) v.findViewById(R.id.register);
		// The string resource is parsed as HTML so any markup in it renders as styled text instead
		// of raw tags.
		register.setText(Html.fromHtml(register.getText().toString()));
		register.setOnClickListener(this);

		remind = (TextView) v.findViewById(R.id.remind_password);
		remind.setOnClickListener(this);
		remind.setText(Html.fromHtml(remind.getText().toString()));
		
		progressBar  = (ProgressBar) v.findViewById(R.id.progress_bar);

	}

	protected void onBackPressed() {

		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case has no body, so it falls through and btn_next is handled exactly like
		// btn_right.
		case R.id.btn_next:

		case R.id.btn_right:
			if (validate()) {

				// The e-mail is saved in Engine before the online check, so it is kept even when
				// the login never starts.
				Engine.setEmail(usermail);

				if (Engine.isOnline()) {
					progressBar.setVisibility(ProgressBar.VISIBLE);
					// The label is cleared while the spinner shows; onLogInOutError puts it back.
					btn.setText("");
					new GCMRegisterAndLogin().execute();
					
					
				} else {
					EngineHelper.notifyInternetConnectionNotAvailable(activity);
				}

			}
			break;
		case R.id.remind_password:
			Intent intent = new Intent(activity, ResendPassActivity.class);
			// Whatever is typed is passed along, even if empty or not a valid address.
			intent.putExtra("email_key", mail.getText().toString());
			activity.startActivity(intent);
			break;
		case R.id.register:
			activity.startActivity(new Intent(activity, RegisterActivity.class));
			// Finishing here means going back from registration does not return to this screen.
			activity.finish();
			break;
		default:
			break;
		}
	}

	public boolean validate() {

		boolean isOk = true;
		usermail = mail.getText().toString();
		userpasswd = password.getText().toString();
		deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The e-mail is checked first and the password only if the e-mail passes, so at most one
		// toast appears.
		if (!isValidEmail(usermail)) {
			isOk = false;
			CustomToast.makeText(activity, R.string.please_input_correct_mail, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(userpasswd)) {
			isOk = false;
			CustomToast.makeText(activity, R.string.please_input_password, Toast.LENGTH_SHORT).show();
		}

		return isOk;
	}

	public static final boolean isValidEmail(CharSequence target) {
		// Null or empty input returns false here, so the regex is never run on it.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	
	public class GCMRegisterAndLogin extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The instance is created on first use and kept for later runs of the task.
				if(gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(activity);
				}
				regId = gcm.register("YOUR_GCM_SENDER_ID");
				Engine.get_tServicesClient().logIn(usermail, userpasswd.toCharArray(), deviceId, regId, LoginFragment.this);
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException is reported as status 8. That is neither 0 nor 2, so it ends in
				// the unexpected-error toast.
				LoginFragment.this.onLogInOutError(null, 8);
			}
			return null;
		}
	}

	@Override
	public void onLogInOutError(final ConnResult connResult, final int status) {
		// This can be called from the background task, and views may only be touched on the UI
		// thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (status == 0) {
					CustomToast.makeText(activity, R.string.login_failed_wrong_credentials, Toast.LENGTH_SHORT).show();
				} else if (status == 2){
					// status 2: the user is not verified
					CustomToast.makeText(activity, R.string.login_failed_user_not_veryfied, Toast.LENGTH_SHORT).show();
				} else {
					CustomToast.makeText(activity, R.string.login_failed_unexpected_error, Toast.LENGTH_SHORT).show();
				}
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				btn.setText(R.string.login);
				
			}
		});

	}

	@Override
	public void onLogInOutSucces(int infoId, final String token, final long userId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeConfirmText(activity, R.string.login_succes, Toast.LENGTH_SHORT).show();
				// The session token, user ID and logged-in flag are stored before the activity
				// closes.
				Engine.setToken(token);
				Engine.setGUID((int) userId);
				Engine.setLogged(true);
				activity.finish();
			}
		});

	}
	
	
}
