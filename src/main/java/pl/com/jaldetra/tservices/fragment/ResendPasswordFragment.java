/*
 * Lets the user either request a password resend by email or, with the checkbox ticked, set a new
 * password using a received code and the new password typed twice. The email field is prefilled
 * from the launching intent's "email_key" extra or, failing that, from the email stored in Engine.
 * Pressing the button runs validate, which copies the fields into usermail, userpassword and
 * usercode and checks them. If they pass, the shared client is called with this fragment as the
 * callback and the email is saved back to Engine. Each callback posts its UI work through the
 * inherited handler, which either finishes the activity or restores the button label and hides the
 * progress bar so the user can retry.
 */
package pl.com.jaldetra.tservices.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnPasswordChangedListener;
import pl.com.jaldetra.tservices_client.listener.SimpleConnectionListener;
import pl.com.jaldetra.utils.CustomToast;

public class ResendPasswordFragment extends BaseFragment implements View.OnClickListener,
		SimpleConnectionListener, OnPasswordChangedListener {

	private ViewPagerListener listener;
	private View v;

	private Button btn;
	private EditText mail, pass, confirmPass, code;
	private CheckBox cb;
	private Activity activity;
	private LinearLayout animatorLayout, passLayout;
	private LayoutTransition layoutTransition;
	private TextView tv;
	private ProgressBar progressBar;
	/**
	 * Copies of the field texts taken by validate; onClick sends these values, so validate must
	 * run before every request.
	 */
	private String usermail, userpassword, usercode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null when the extra is absent; onCreateView then falls back to the email stored in
		// Engine.
		usermail = getActivity().getIntent().getStringExtra("email_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_resend_password, container, false);
		findViews();
		activity = getActivity();
		// listener stays null when the host activity does not implement ViewPagerListener.
		if (activity instanceof ViewPagerListener)
			listener = (ViewPagerListener) activity;

		// to save and load email beetween user panel and resend password panel
		if (usermail == null || usermail.length() < 2)
			if (Engine.getEmail() != null && Engine.getEmail().length() >= 2)
				usermail = Engine.getEmail();

		// An intent email shorter than two characters is still shown when Engine has nothing
		// usable to replace it.
		if (usermail != null)
			mail.setText(usermail);

		return v;
	}

	public void findViews() {

		cb = (CheckBox) v.findViewById(R.id.cb_change_pass);
		cb.setOnClickListener(this);
		tv = (TextView) v.findViewById(R.id.tv);
		mail = (EditText) v.findViewById(R.id.edt_mail);
		pass = (EditText) v.findViewById(R.id.edt_new_pass);
		confirmPass = (EditText) v.findViewById(R.id.edt_conf_new_pass);
		code = (EditText) v.findViewById(R.id.edt_code);
		animatorLayout = (LinearLayout) v.findViewById(R.id.animator_layout);
		passLayout = (LinearLayout) v.findViewById(R.id.pass_layout);
		// Kept so onResume can detach the transition for a moment and then reattach this same
		// object.
		layoutTransition = animatorLayout.getLayoutTransition();
		btn = (Button) v.findViewById(R.id.btn_next);
		btn.setOnClickListener(this);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

	}

	protected void onBackPressed() {
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
		// Both ids lead to the same submission path.
		case R.id.btn_right:
			if (validate()) {
				progressBar.setVisibility(View.VISIBLE);
				// The label is cleared while the progress bar is visible; the failure paths set it
				// back to R.string.send.
				btn.setText("");
				if (cb.isChecked()) {
					Engine.get_tServicesClient().changePassword(usermail,
							userpassword, usercode, this);
				} else {
					Engine.get_tServicesClient().resendPass(usermail, this);
				}

				// Stored as soon as the request is sent, before any reply, so the email is
				// remembered even if the request fails.
				Engine.setEmail(usermail);
			}
			break;
		case R.id.cb_change_pass:
			// Ticking the box shows the code and password fields and switches the hint text;
			// unticking hides them again.
			if (cb.isChecked()) {
				passLayout.setVisibility(View.VISIBLE);
				tv.setText(R.string.resend_password_cod_message);
			} else {
				passLayout.setVisibility(View.GONE);
				tv.setText(R.string.resend_password_message);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the checkbox state to the password section every time the fragment resumes.
		if (cb.isChecked()) {
			// need this to avoid the animation
			animatorLayout.setLayoutTransition(null);
			passLayout.setVisibility(View.VISIBLE);
			// end of code to avoid the animation
			animatorLayout.setLayoutTransition(layoutTransition);
		} else {
			passLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks run in order: email, then code, then password length, then password match. The first
	 * failure shows its toast, vibrates and returns false. With the checkbox clear, only the email
	 * is checked, so a valid address with empty password fields passes.
	 */
	public boolean validate() {
		usermail = mail.getText().toString();
		userpassword = pass.getText().toString();
		usercode = code.getText().toString();

		if (!isValidEmail(usermail)) {
			CustomToast.makeText(activity, R.string.please_input_correct_mail,
					Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
			return false;
		} else {
			if (cb.isChecked()) {
				if (code.length() <= 0) {
					CustomToast.makeText(activity,
							R.string.please_input_correct_code,
							Toast.LENGTH_SHORT).show();
					Engine.vibrate(300);
					return false;
				} else {
					// Both the new password and its confirmation need at least 6 characters; 5
					// characters in either field fails here.
					if (cb.isChecked() && (pass.length() < 6
							|| confirmPass.length() < 6)) {
						CustomToast.makeText(
								activity,
								R.string.please_input_password_6chars,
								Toast.LENGTH_SHORT).show();
						Engine.vibrate(300);
						return false;
					} else {
						// Only pass and confirmPass are compared; an exact string match is
						// required.
						if (cb.isChecked()
								&& !pass.getText().toString()
										.equals(confirmPass.getText().toString())) {
							CustomToast.makeText(
									activity,
									R.string.please_input_same_passwords,
									Toast.LENGTH_SHORT).show();
							Engine.vibrate(300);
							return false;
						}
					}
				}
			}

			return true;
		}
	}

	/**
	 * Null or empty input is rejected before the platform email pattern is matched against the
	 * whole text.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	@Override
	public void onConnectionFailed(final ConnResult connResult, final int status) {
		// Nothing is shown if the fragment has no activity or handler.
		if (activity == null || handler == null)
			return;

		// The full message is built before posting: the base error text followed by the
		// ErrorMessageFactory text for connResult.
		final String errorPrefix = activity
				.getString(R.string.error_base_message);
		final String errorMessage = errorPrefix
				+ ErrorMessageFactory.createErrorMessage(activity, connResult);

		handler.post(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeText(activity, errorMessage,
						Toast.LENGTH_SHORT).show();
				btn.setText(R.string.send);
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onConnectionSuccess(final int status) {

		if (activity == null || handler == null)
			return;

		handler.post(new Runnable() {
			@Override
			public void run() {

				// Status 1 confirms the request and closes the activity; 2 and 3 show the same
				// message and restore the button and progress bar for another try.
				switch (status) {
				case 1:
					CustomToast
							.makeConfirmText(activity,
									R.string.resend_password_mail_succes_message,
									Toast.LENGTH_SHORT)
							.show();
					activity.finish();
					break;
				case 2:
					CustomToast
							.makeText(activity,
									R.string.resend_mail_user_dont_exist,
									Toast.LENGTH_SHORT)
							.show();
					btn.setText(R.string.send);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 3:
					CustomToast
							.makeText(activity,
									R.string.resend_mail_user_dont_exist,
									Toast.LENGTH_SHORT)
							.show();
					btn.setText(R.string.send);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
	}

	@Override
	public void onPasswordChangedSuccess(final int status) {
		if (activity == null || handler == null)
			return;

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Status 1 confirms the change and closes the activity; 2 and 3 report a bad user
				// or code and re-enable retrying.
				switch (status) {
				case 1:
					CustomToast
							.makeConfirmText(activity,
									R.string.password_changed_succes_message,
									Toast.LENGTH_SHORT)
							.show();
					activity.finish();
					break;
				case 2:
					CustomToast
							.makeText(
									activity,
									R.string.resend_mail_user_dont_exist_or_bad_passcode,
									Toast.LENGTH_SHORT)
							.show();
					btn.setText(R.string.send);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 3:
					CustomToast
							.makeText(
									activity,
									R.string.resend_mail_user_dont_exist_or_bad_passcode,
									Toast.LENGTH_SHORT)
							.show();
					btn.setText(R.string.send);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				}

			}
		});

	}

	@Override
	public void onPasswordChangedFailed(final ConnResult connResult,
			final int status) {
		if (activity == null || handler == null)
			return;

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every status shows the same message, so the branch on 2 and the default behave
				// identically.
				switch (status) {
				case 2:
					CustomToast
							.makeText(
									activity,
									R.string.resend_mail_user_dont_exist_or_bad_passcode,
									Toast.LENGTH_SHORT)
							.show();
					btn.setText(R.string.send);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				default:
					CustomToast
							.makeText(
									activity,
									R.string.resend_mail_user_dont_exist_or_bad_passcode,
									Toast.LENGTH_SHORT)
							.show();
					btn.setText(R.string.send);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
	}
}
