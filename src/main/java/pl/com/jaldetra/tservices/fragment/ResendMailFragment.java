/*
 * Single e-mail field screen that asks the server to resend a mail to the entered address. onClick
 * validates the address, shows the progress bar, blanks the button text and calls resendMail with
 * this fragment as listener. onConnectionSuccess and onConnectionFailed then report the result;
 * only status 1 closes the activity, while the other handled cases restore the button. The class
 * also handles login callbacks that store the returned token and user id in Engine.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnLogInOutListener;
import pl.com.jaldetra.tservices_client.listener.SimpleConnectionListener;
import pl.com.jaldetra.utils.CustomToast;

public class ResendMailFragment extends BaseFragment implements View.OnClickListener, OnLogInOutListener, SimpleConnectionListener{

	private ViewPagerListener listener;
	private EditText mail;

	/**
	 * Set by validate and read by onClick when calling resendMail.
	 */
	private String usermail;

	private Activity activity;
    private ProgressBar progressBar;
    private Button btn;
    private View v;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_resend_mail, container, false);
    	findViews();
        // activity is assigned after findViews, so it is null until onCreateView finishes;
        // callbacks rely on it afterwards.
        activity = getActivity();
        if(activity instanceof ViewPagerListener){
    		this.listener =  (ViewPagerListener) activity;
    	}
        return v;
	}

	public void findViews(){
    	mail= (EditText) v.findViewById(R.id.edt_mail);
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
            case R.id.btn_right:
                if (validate()) {
                    // While the request runs, the progress bar shows and the button label is
                    // emptied. The callbacks put a label back.
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    btn.setText("");
                    Engine.get_tServicesClient().resendMail(usermail, this);
                }
                break;
        }
    }

	
	/**
	 * Stores the entered address even when it is invalid. A failure shows one toast and sends
	 * nothing.
	 */
	public boolean validate() {
		boolean flag = true;
		
		usermail = mail.getText().toString();
		
		if(!isValidEmail(usermail)) {
			 CustomToast.makeText(activity, R.string.please_input_correct_mail,Toast.LENGTH_SHORT).show();
			 flag = false;
		}
		return flag;
	}

    @Override
    public void onLogInOutError(ConnResult connResult, final int status) {
        // Status 0 means wrong credentials and 2 means user not verified; any other value is shown
        // as an unexpected error. The button label becomes the login text.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(status == 0) {
                    CustomToast.makeText(activity, R.string.login_failed_wrong_credentials, Toast.LENGTH_SHORT).show();
                } else if(status == 2) {
                    CustomToast.makeText(activity, R.string.login_failed_user_not_veryfied, Toast.LENGTH_SHORT).show();
                } else {
                    CustomToast.makeText(activity, R.string.login_failed_unexpected_error, Toast.LENGTH_SHORT).show();
                }
                ResendMailFragment.this.progressBar.setVisibility(View.INVISIBLE);
                btn.setText(R.string.login);
            }
        });

    }

    @Override
    public void onLogInOutSucces(int status, final String token, final long userId) {
        // Stores the returned token and id and marks the user as logged in before closing the
        // activity.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CustomToast.makeConfirmText(activity, R.string.login_succes, Toast.LENGTH_SHORT).show();
                Engine.setToken(token);
                // Engine's GUID is an int, so the long id is narrowed; 42L becomes 42.
                Engine.setGUID((int)userId);
                Engine.setLogged(true);
                ResendMailFragment.this.activity.finish();
            }
        });
    }
	
	/**
	 * Same check as RegisterFragment.isValidEmail: null or empty fails, otherwise the whole string
	 * must match.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		
	}

    @Override
    public void onConnectionFailed(ConnResult connResult, int status) {
        if (activity != null && handler != null) {
            // The generic error prefix is joined with the detail from connResult, and the button
            // label is reset to the send text.
            String errorPrefix = activity.getString(R.string.error_base_message);
            final String errorMessage = errorPrefix +
                    ErrorMessageFactory.createErrorMessage(activity, connResult);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    btn.setText(R.string.send);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onConnectionSuccess(final int status) {
        if (activity != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 1: mail sent, 2: user does not exist, 3: user already confirmed
                    switch (status) {
                        case 1:
                            CustomToast.makeConfirmText(activity, R.string.resend_mail_succes_message,Toast.LENGTH_SHORT).show();
                            ResendMailFragment.this.activity.finish();
                            break;
                        case 2:
                            CustomToast.makeText(activity, R.string.resend_mail_user_dont_exist,Toast.LENGTH_SHORT).show();
                            btn.setText(R.string.send);
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            CustomToast.makeText(activity, R.string.resend_mail_user_alfready_confirmed,Toast.LENGTH_SHORT).show();
                            btn.setText(R.string.send);
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                        // Any other status leaves the progress bar visible and the button label
                        // empty.
                        default:
                            break;
                    }
                }
            });
        }
    }
}
