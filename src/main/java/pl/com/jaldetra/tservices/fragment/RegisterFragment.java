/*
 * Registration form that collects name, phone, e-mail, password, street and city, checks them,
 * geocodes the address and submits a new user. On submit, validate copies the field texts into
 * member strings and geocodeFromAddressGeocoder is called. onGeocodeLocationReceived then builds a
 * User with one UserAddress from those strings and calls createUser, whose success callback opens
 * ConfirmRegisterActivity. When Engine holds a positive GUID and a token other than "0", onResume
 * loads the stored user details to prefill the form, and the same GUID and token go into the
 * submitted User. showProgress locks the inputs while a request runs, and each failure callback
 * calls hideProgress to unlock them.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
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

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.base.objects.UserAddress;
import pl.com.jaldetra.tservices.ConfirmRegisterActivity;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.ResendMailActivity;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.TServicesClient;
import pl.com.jaldetra.tservices_client.listener.OnGeocodeReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserCreatedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserDetailsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, OnUserCreatedListener, OnGeocodeReceivedListener, OnUserDetailsReceivedListener{
	
	private ViewPagerListener listener;
	private EditText mail;
	private EditText name;
	private EditText password;
	private EditText confirmPassword;
	private EditText addressLine1;
	private EditText addressLine2;
	private EditText phoneNumber;
    private TextView resendActivationMail;
	
	/**
	 * Snapshot of the form taken by validate. Later callbacks read these strings instead of the
	 * EditTexts, so validate must run before a geocode result arrives.
	 */
	private String usermail;
	private String userpasswd;
	private String username;
	/**
	 * ANDROID_ID read in validate and sent as the user's device id.
	 */
	private String deviceId;
    private String address1;
    private String address2;
    private String phone;
	
	/**
	 * Host activity cached in onCreateView. Callbacks use it to post UI work, show toasts and
	 * finish the screen, and several of them check it for null first.
	 */
	private Activity activity;
	
    private ProgressBar progressBar;
    private Button btn;
    private View v;
    
    private TBar tbar;
    
    private TextView rules;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// v must be inflated before findViews, which looks up every widget through it.
		v = inflater.inflate(R.layout.f_register_fragment, container, false);
    	findViews();
        activity = getActivity();
        if(activity instanceof ViewPagerListener){
    		this.listener =  (ViewPagerListener) activity;
    	}
        return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Details are requested only when a positive GUID and a token other than "0" are stored
		// and the device is online. The form stays locked until onUserDetailsReceived or
		// onUserDetailsReceivedFailed calls hideProgress.
		if(Engine.getGUID()>0&&!Engine.getToken().equals("0")&&Engine.isOnline()){
			 Engine.get_tServicesClient().getUserDetails(Engine.getGUID(), Engine.getToken(), this);
			 showProgress();
		 }
	}

	public void findViews(){
    	name = (EditText) v.findViewById(R.id.edt_name);
    	mail= (EditText) v.findViewById(R.id.edt_mail);
    	password= (EditText) v.findViewById(R.id.edt_password);
    	confirmPassword= (EditText) v.findViewById(R.id.edt_confirm_password);
    	addressLine1= (EditText) v.findViewById(R.id.edt_address1);
    	addressLine2= (EditText) v.findViewById(R.id.edt_address2);
    	phoneNumber = (EditText) v.findViewById(R.id.edt_phone);

        tbar = (TBar) v.findViewById(R.id.tbar);
        tbar.setButtonRight(R.drawable.accept);
        // The right toolbar button goes to this fragment's onClick, the same handler as the next
        // button.
        tbar.getBtnRight().setOnClickListener(this);
        tbar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the host activity is finished.
                EngineHelper.hideKeyboard(activity, v);
                onBackPressed();
            }
        });

    	btn = (Button) v.findViewById(R.id.btn_next);
        btn.setOnClickListener(this);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        rules = (TextView) v.findViewById(R.id.rules);
        // The layout text is parsed as HTML so its markup renders; tapping it opens the
        // registration URL in onClick.
        rules.setText(Html.fromHtml(rules.getText().toString()));
        rules.setOnClickListener(this);

        resendActivationMail = (TextView) v.findViewById(R.id.resend_activiation_mail);
        resendActivationMail.setText(Html.fromHtml(resendActivationMail.getText().toString()));
        resendActivationMail.setOnClickListener(this);
    }
	
	protected void onBackPressed() {
		activity.finish();
	}

	/**
	 * Only the second line has its spaces replaced by commas, because replaceAll binds to
	 * addressLine2's string alone. For example, "Main 5" and "New Town" give "Main 5 New,Town".
	 */
	public String getFullAddress() {
		return addressLine1.getText().toString()+" "+addressLine2.getText().toString().replaceAll(" ", ",");
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
            case R.id.btn_right:
                // Nothing is sent unless validate passes. When offline, only a notification is
                // shown and the form stays enabled.
                if (validate()){
                    if(Engine.isOnline()) {
                        // The result arrives in onGeocodeLocationReceived or
                        // onGeocodeReceivedFailed.
                        Engine.get_tServicesClient().geocodeFromAddressGeocoder(activity, this, getFullAddress());
                        showProgress();
                    } else {
                        EngineHelper.notifyInternetConnectionNotAvailable(activity);
                    }
                }
                break;
            case R.id.resend_activiation_mail:
                activity.startActivity(new Intent(activity, ResendMailActivity.class));
                activity.finish();
                break;
            case R.id.rules:
                Intent regIntent = new Intent(Intent.ACTION_VIEW);
                Engine.get_tServicesClient();
                // ACTION_VIEW hands the registration URL to whatever app handles it, such as a
                // browser.
                regIntent.setData(Uri.parse(TServicesClient.getRegUrl()));
                activity.startActivity(regIntent);
                break;
        }
    }
    
    /**
     * Disables only the text inputs; the buttons and links stay enabled.
     */
    public void showProgress() {
    	 progressBar.setVisibility(ProgressBar.VISIBLE);
    	 mail.setEnabled(false);
    	 name.setEnabled(false);
    	 password.setEnabled(false);
    	 confirmPassword.setEnabled(false);
    	 phoneNumber.setEnabled(false);
    	 addressLine1.setEnabled(false);
    	 addressLine2.setEnabled(false);
    }
    
    public void hideProgress() {
   	 	progressBar.setVisibility(ProgressBar.GONE);
   	 	mail.setEnabled(true);
   	 	name.setEnabled(true);
   	 	password.setEnabled(true);
   	 	confirmPassword.setEnabled(true);
   	 	phoneNumber.setEnabled(true);
   	 	addressLine1.setEnabled(true);
   	 	addressLine2.setEnabled(true);

    }

	@Override
	public void onUserCreatedSucces(int status) {
		// The status argument is not read; any success leads to the confirmation screen.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Engine's street and city are filled from the form only when both still hold "0",
				// so values already stored are kept.
				if(Engine.getCity().equals("0")&&Engine.getStreet().equals("0")){
                	Engine.setStreet(address1);
                	Engine.setCity(address2);
                }
				activity.startActivity(new Intent(activity,ConfirmRegisterActivity.class));
				activity.finish();
			}
		});
		
	}

	@Override
	public void onUserCreatedFailed(ConnResult connResult, final int status) {
        if (activity != null && handler != null) {
            // For status 9, the generic failure text is followed by the detail ErrorMessageFactory
            // builds from connResult, shown as a long toast.
            if (status == 9) {
                String errorPrefix = activity.getResources().getString(R.string.user_created_failed);
                final String errorMessage = errorPrefix +
                        ErrorMessageFactory.createErrorMessage(activity, connResult);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 2 shows the generic failure, 3 shows user already exists, and 4
                        // shows exists but not active. Any other value shows no toast and only
                        // unlocks the form.
                        if(status==2){
                            CustomToast.makeText(activity, R.string.user_created_failed, Toast.LENGTH_SHORT).show();
                        }else if(status==3){
                            CustomToast.makeText(activity, R.string.user_already_exist, Toast.LENGTH_SHORT).show();
                        }else if(status==4){
                            CustomToast.makeText(activity, R.string.user_already_exist_not_active, Toast.LENGTH_SHORT).show();
                        }
                        else if(status==9){
                            CustomToast.makeText(activity, R.string.user_created_failed, Toast.LENGTH_SHORT).show();
                        }

                        hideProgress();
                    }
                });
            }
        }
	}

	
	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
	 * time. The field values are stored even when validation fails.
	 */
	public boolean validate() {
		boolean flag = true;
		
		usermail = mail.getText().toString();
		userpasswd = password.getText().toString();
		username = name.getText().toString();
		deviceId = Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
        address1 = addressLine1.getText().toString();
        address2 = addressLine2.getText().toString();
        phone = phoneNumber.getText().toString();

		if(TextUtils.isEmpty(username)) {
			 CustomToast.makeText(activity, R.string.please_input_name, Toast.LENGTH_SHORT).show();
			 flag = false;
		} else if(!isValidPhone(phone)){
            CustomToast.makeText(activity, R.string.correct_phone, Toast.LENGTH_SHORT).show();
            flag = false;
        } else if(!isValidEmail(usermail)) {
			 CustomToast.makeText(activity, R.string.please_input_correct_mail,Toast.LENGTH_SHORT).show();
			 flag = false;
		} else if(TextUtils.isEmpty(userpasswd)) {
			CustomToast.makeText(activity, R.string.please_input_password, Toast.LENGTH_SHORT).show();
			flag = false;
		} else if(userpasswd.length()<6) {
			CustomToast.makeText(activity, R.string.please_input_password_6chars, Toast.LENGTH_SHORT).show();
			flag = false;
		} else if(!userpasswd.equals(confirmPassword.getText().toString())) {
			CustomToast.makeText(activity, R.string.please_input_same_passwords,Toast.LENGTH_SHORT).show();
			flag = false;
		} else if(TextUtils.isEmpty(address1)) {
            CustomToast.makeText(activity, R.string.street_field_cannot_be_empty,Toast.LENGTH_SHORT).show();
            flag = false;
		} else if(TextUtils.isEmpty(address2)) {
            CustomToast.makeText(activity, R.string.city_field_cannot_be_empty,Toast.LENGTH_SHORT).show();
            flag = false;
		}
		
		return flag;
	}

	/**
	 * Returns false for null or empty input before matching. matches() requires the whole string
	 * to fit the pattern, not just a part of it.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		
	}

    /**
     * Same as isValidEmail but with Patterns.PHONE; an empty phone fails, so the phone field is
     * required.
     */
    public final static boolean isValidPhone(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        return Patterns.PHONE.matcher(target).matches();
    }

	@Override
	public void onGeocodeLocationReceived(Location loc) {
		// A null location means the address could not be resolved. The user is told and the form
		// is unlocked, and no account is created.
		if (loc == null) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CustomToast.makeText(activity, R.string.problem_with_geocoding, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
            }
        } else {
            User user = new User();
            user.setDevice_id(deviceId);
            user.setEmail(usermail);
            user.setPwd(userpasswd);
            user.setPhone(phone);
            user.setUname(username);
            // With a stored session, the GUID, cast to long, and the token are sent with the user.
            if(Engine.getGUID()>0&&!Engine.getToken().equals("0")){
                user.setU_guid((long) Engine.getGUID());
                user.setToken(Engine.getToken());
            }

            ArrayList<UserAddress> listAddress = new ArrayList<UserAddress>();
            // City fills both city and post city, the country is fixed to "PL" and the post code
            // is empty. Coordinates come from the geocoded location.
            UserAddress ua = new UserAddress();
            ua.setCity(address2);
            ua.setUname(username);
            ua.setPost_city(address2);
            ua.setStreet(address1);
            ua.setCountry("PL");
            ua.setPost_code("");
            ua.setLon(loc.getLongitude());
            ua.setLat(loc.getLatitude());
            listAddress.add(ua);
            user.setUser_address(ua);

            // The outcome arrives in onUserCreatedSucces or onUserCreatedFailed.
            Engine.get_tServicesClient().createUser(user,this);
        }
	}

	@Override
	public void onGeocodeAddressReceived(String city, String street,
			String streetNo, Location loc) { 
		//Not used
	}

	@Override
	public void onGeocodeReceivedFailed(ConnResult connResult) {
        // connResult may be null here, in which case only the geocoding prefix is shown.
        if (activity != null && handler != null) {
            String errorPrefix = activity.getResources().getString(R.string.problem_with_geocoding);
            String errorMessage = errorPrefix;
            if (connResult != null) {
                errorMessage += ErrorMessageFactory.createErrorMessage(activity, connResult);
            }

            final String s = errorMessage;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(activity, s, Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        }
	}


	@Override
	public void onUserDetailsReceived(final User user) {
        if (activity != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only non-null values overwrite the fields. The form is unlocked even when
                    // user is null.
                    if (user != null) {
                        if(user.getUname() != null) {
                            name.setText(user.getUname());
                        }
                        if(user.getPhone() != null) {
                            phoneNumber.setText(user.getPhone());
                        }
                        if(user.getEmail() != null) {
                            mail.setText(user.getEmail());
                        }
                        // Street goes to addressLine1 and city to addressLine2, the same mapping
                        // onGeocodeLocationReceived uses when sending.
                        UserAddress ua = user.getUser_address();

                        if(ua != null) {
                            if(ua.getStreet() != null) {
                                addressLine1.setText(ua.getStreet());
                            }
                            if(ua.getCity() != null) {
                                addressLine2.setText(ua.getCity());
                            }
                        }
                    }

                    hideProgress();
                }
            });
        }
	}

	@Override
	public void onUserDetailsReceivedFailed(ConnResult connResult) {
        // The error prefix and the ErrorMessageFactory detail form one long toast, then the form
        // is unlocked.
        if (activity != null && handler != null) {
            String errorPrefix = activity.getResources().getString(R.string.error_loading_user_data);
            final String errorMessage = errorPrefix +
                    ErrorMessageFactory.createErrorMessage(activity, connResult);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        }
	}

}
