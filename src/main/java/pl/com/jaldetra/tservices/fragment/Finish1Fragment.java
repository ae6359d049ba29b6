/*
 * Collects the customer's name, phone, email, pickup address and an optional separate delivery
 * address, and writes them into the UserOrder held by the hosting FinishOrderActivity.
 * onCreateView inflates the form, makes this fragment the watcher of every field, and attaches new
 * User, PickupAddress and DeliveryAddress objects to the order. From then on every text change or
 * checkbox click calls getData, which refills those same objects from the fields. onResume
 * prefills the pickup fields from Engine and, when credentials exist and the device is online,
 * requests the user's details; the callbacks then fill fields or clear credentials on the UI
 * thread.
 */
package pl.com.jaldetra.tservices.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.apache.http.HttpStatus;

import pl.com.jaldetra.base.objects.DeliveryAddress;
import pl.com.jaldetra.base.objects.PickupAddress;
import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.base.objects.UserAddress;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.FinishOrderActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TExecutionTypeValidator;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnUserDetailsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;

public class Finish1Fragment extends NewOrderBaseFragment implements View.OnClickListener, TextWatcher,
		OnUserDetailsReceivedListener {

	/**
	 * Taken from animatorLayout in findViews so onResume can detach it for a moment and attach it
	 * again.
	 */
	private LayoutTransition layoutTransition;
	private TextView tvPickupAddress;
	private CheckBox cb;
	private EditText name;
	private EditText phone;
	private EditText mail;
	private EditText pickup1;
	private EditText pickup2;
	private EditText delivery1;
	private EditText delivery2;

	private LinearLayout animatorLayout;
	private ProgressBar progressBar;
	private LinearLayout deliveryLayout;
	private View v;
	private User user;
	private PickupAddress pa;
	private DeliveryAddress da;
	private FinishOrderActivity finishOrderActivity;
	private ViewPagerListener listener;
	private Activity activity;
	/**
	 * Found by the same id as animatorLayout, so both refer to one view; execution type 2 hides
	 * it.
	 */
	private View fullDeliveryLayout;
	/** progress bars **/
	private ProgressBar pbName, pbPhone, pbMail, pbAd1, pbAd2;
	public static final String TAG = Finish1Fragment.class.getSimpleName();
	/** progress dialog **/
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}
		if (activity instanceof FinishOrderActivity) {
			finishOrderActivity = (FinishOrderActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before findViews, which looks up every view through this field.
		v = inflater.inflate(R.layout.f_finish1, container, false);
		findViews();

		// objects for user, pickup and delivery address
		user = new User();
		pa = new PickupAddress();
		da = new DeliveryAddress();

		// put initial data into order
		UserOrder uo = finishOrderActivity.uo;
		// getData later fills these same three objects and never replaces them.
		uo.setUser(user);
		uo.setPickup_address(pa);
		uo.setDelivery_address(da);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restores the delivery block to match the checkbox; the transition is removed around the
		// change so the restored state appears without an animation.
		if (cb.isChecked()) {
			animatorLayout.setLayoutTransition(null);
			deliveryLayout.setVisibility(View.VISIBLE);
			animatorLayout.setLayoutTransition(layoutTransition);
		} else {
			deliveryLayout.setVisibility(View.GONE);
		}
		
		/** put data about user  **/
		
		if (Engine.getGUID() > 0 && ! Engine.getToken().equals ("-1")) {
			// A GUID above zero together with a token other than "-1" is the same condition used
			// below before requesting user details.
			user.setU_guid((long) Engine.getGUID());
			user.setToken(Engine.getToken());
		}
		
		/** put data for pick up address from Engine **/
		pickup1.setText(Engine.getStreet());
		pickup2.setText(Engine.getCity());
		
		// No details request will follow, so the spinners are hidden now; otherwise the success or
		// failure callback hides them.
		if (Engine.getGUID() <= 0 || Engine.getToken().equals("-1")) {
			setVisibilityProgressBar(View.GONE);
		}

		/** get and set data about user from service if Engine.isOnline() **/
		if (Engine.isOnline()) {
			if (Engine.getGUID() > 0 && !Engine.getToken().equals("-1")) {
				// get GUID from Engine and use GUID if > 0
				Engine.get_tServicesClient().getUserDetails(Engine.getGUID(), Engine.getToken(), this);
			}
		} else {
			// Offline: spinners are hidden and the user is told, and no request is made.
			setVisibilityProgressBar(View.GONE);
			EngineHelper.notifyInternetConnectionNotAvailable(getActivity());
		}


	}

	/** find views **/
	public void findViews() {

		/** init cb **/
		cb = (CheckBox) v.findViewById(R.id.cb_delivery_address);
		// Checkbox clicks go to onClick; every edit field below uses this fragment as its watcher,
		// so any edit reruns getData.
		cb.setOnClickListener(this);
		/** init name **/
		name = (EditText) v.findViewById(R.id.edt_name);
		name.addTextChangedListener(this);
		/** init phone **/
		phone = (EditText) v.findViewById(R.id.edt_phone);
		phone.addTextChangedListener(this);
		/** init email **/
		mail = (EditText) v.findViewById(R.id.edt_mail);
		mail.addTextChangedListener(this);
		/** init pickup address 1 **/
		pickup1 = (EditText) v.findViewById(R.id.edt_pickup_address1);
		pickup1.addTextChangedListener(this);
		/** init pickup address 2 **/
		pickup2 = (EditText) v.findViewById(R.id.edt_pickup_address2);
		pickup2.addTextChangedListener(this);
		/** init delivery address 1 **/
		delivery1 = (EditText) v.findViewById(R.id.edt_delivery_address1);
		delivery1.addTextChangedListener(this);
		/** init delivery address 2 **/
		delivery2 = (EditText) v.findViewById(R.id.edt_delivery_address2);
		delivery2.addTextChangedListener(this);

		fullDeliveryLayout = v.findViewById(R.id.animator_layout);

		tvPickupAddress = (TextView) v.findViewById(R.id.tv_pickup_address);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		animatorLayout = (LinearLayout) v.findViewById(R.id.animator_layout);

		deliveryLayout = (LinearLayout) v.findViewById(R.id.delivery_layout);

		// Read from the layout here, before onResume may set the layout's transition to null.
		layoutTransition = animatorLayout.getLayoutTransition();
		
		pbName = (ProgressBar) v.findViewById(R.id.progress_bar_name);
		pbPhone = (ProgressBar) v.findViewById(R.id.progress_bar_phone);
		pbMail = (ProgressBar) v.findViewById(R.id.progress_bar_mail);
		pbAd1 = (ProgressBar) v.findViewById(R.id.progress_bar_address1);
		pbAd2 = (ProgressBar) v.findViewById(R.id.progress_bar_address2);
		
		// Uses activity, which onCreate sets, so findViews has to run after onCreate.
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(activity.getString(R.string.load));
		
		invalidateViewsExecutionType();

	}

	public void invalidateViewsExecutionType() {
		UserOrder uo = finishOrderActivity.uo;
		if (uo != null) {
			// Value 1 only relabels the address heading; value 2 relabels it and hides the whole
			// delivery block; any other value leaves the layout unchanged.
			int executionType = TExecutionTypeValidator.checkExecutionType(uo.getService_items());
			switch (executionType) {
			case 1:
				// pickup
				tvPickupAddress.setText(R.string.execution_pickup_address);
				break;
			case 2:
				// execution address only, no delivery address
				tvPickupAddress.setText(R.string.execution_address);
				fullDeliveryLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds user, pickup and delivery data from the current field text. A checked box means a
	 * separate delivery address was typed; unchecked, the pickup fields are copied, so pickup
	 * "Main St" and "Town" also become the delivery street and city.
	 */
	public void getData() {

		if (name != null && user != null) {
			user.setUname(name.getText().toString());
		}

		if (phone != null && user != null) {
			user.setPhone(phone.getText().toString());
		}
		
		if (mail != null && user != null) {
			user.setEmail(mail.getText().toString());
		}
		
		if (pickup1 != null && user != null) {
			pa.setStreet(pickup1.getText().toString());
		}
		if (pickup2 != null && user != null) {
			pa.setCity(pickup2.getText().toString());
		}
		
		/** delivery address the same as pickup address? **/
		if (cb != null && cb.isChecked()) {
			if (delivery1 != null) {
				da.setStreet(delivery1.getText().toString());
			}
			if (delivery2 != null) {
				da.setCity(delivery2.getText().toString());
			}
		} else {
			if (pickup1 != null) {
				da.setStreet(pickup1.getText().toString());
			}
			if (pickup2 != null) {
				da.setCity(pickup2.getText().toString());
			}
		}

		/** remaining address data **/
		pa.setCountry(Locale.getDefault().getCountry());
		// Phone and name are read from user, so these lines must follow the user setters above.
		pa.setPhone(user.getPhone());
		pa.setPost_city(pa.getCity());
		pa.setPost_code("0");
		pa.setUname(user.getUname());
		pa.setLat(Engine.getLatitude());
		pa.setLon(Engine.getLongitude());

		da.setCountry(Locale.getDefault().getCountry());
		da.setPhone(user.getPhone());
		da.setPost_city(da.getCity());
		da.setPost_code("0");
		da.setUname(user.getUname());
		// The device id is the Settings.Secure ANDROID_ID value for this device.
		user.setDevice_id(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_delivery_address:
			/** checkbox pressed **/

			/** delivery address the same as pickup address? **/
			if (cb.isChecked()) {
				deliveryLayout.setVisibility(View.VISIBLE);
			} else {
				deliveryLayout.setVisibility(View.GONE);
			}

			// Rerun so the delivery address switches between the delivery fields and the pickup
			// fields as soon as the box changes.
			getData();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires for any of the seven watched fields; s is not used because every value is
		// recomputed.
		getData();

	}

	/**
	 * Applies v to all five field spinners; the dialog is shown only for View.VISIBLE and hidden
	 * for any other value.
	 */
	public void setVisibilityProgressBar(int v) {
		if (pbName != null) 
			pbName.setVisibility(v);
		if (pbPhone != null) 
			pbPhone.setVisibility(v);
		if (pbMail != null) 
			pbMail.setVisibility(v);
		if (pbAd1 != null) 
			pbAd1.setVisibility(v);
		if (pbAd2 != null) 
			pbAd2.setVisibility(v);
		if (pDialog != null) {
			if (v == View.VISIBLE) {
				pDialog.show();
			} else {
				pDialog.hide();
			}
		}
	}

	@Override
	public void onUserDetailsReceived(final User user) {

		// View updates go through runOnUiThread so they run on the UI thread whichever thread
		// delivers the callback.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This parameter shadows the field user, so only the text fields change here; a
				// null result just hides the spinners.
				if (user != null) {
					name.setText(user.getUname());
					// Concatenation with an empty string turns the value into text for the field.
					phone.setText(user.getPhone() + "");
					mail.setText(user.getEmail() + "");

					UserAddress ua = user.getUser_address();

					// The returned address fills the delivery fields, not the pickup fields; these
					// setText calls also trigger getData through the watchers.
					delivery1.setText(ua.getStreet());
					delivery2.setText(ua.getCity());
					if (user.getRegister() != null) {
						Engine.setLogged(user.getRegister());
					}
				}
				setVisibilityProgressBar(View.GONE);
			}
		});

	}

	@Override
	public void onUserDetailsReceivedFailed(final ConnResult connResult) {
		// handler is not declared here; if it or activity is null, no message is shown and no
		// credentials are reset.
		if (activity != null && handler != null) {
			final String errorPrefix = activity.getResources().getString(R.string.error_loading_user_data);
			// The message is built before posting: the localized prefix followed by the text
			// ErrorMessageFactory derives from connResult.
			final String s = errorPrefix + ErrorMessageFactory.createErrorMessage(activity, connResult);

			handler.post(new Runnable() {
				public void run() {
					setVisibilityProgressBar(View.GONE);
					CustomToast.makeText(activity, s, Toast.LENGTH_LONG).show();
					// Only HTTP 403 clears the field user's token and GUID and marks Engine as not
					// logged in; every other failure just shows the toast.
					if (connResult.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
						// something is wrong with GUID or Token
						user.setToken(null);
						user.setU_guid(null);
						Engine.setLogged(false);
					}
				}
			});
		}

	}

}
