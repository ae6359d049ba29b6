/*
 * Shows the user's profile in a form that starts locked, switches to an editable "save" mode
 * through the main button, and sends validated changes to the service client. Loaded details
 * arrive through onUserDetailsReceived, which stores them in user and fills the fields; cancel
 * replays that stored copy. Saving checks the fields in a fixed order. It then either calls
 * updateUser directly when street and city are unchanged, or geocodes the typed address first and
 * lets onGeocodeLocationReceived finish the update. The client's callbacks post their widget
 * changes through handler, and onUserUpdated or onUserUpdatedFailed reset the buttons and password
 * fields.
 */
package pl.com.jaldetra.tservices.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.base.objects.UserAddress;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnGeocodeReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserDetailsReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserUpdatedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.utils.Validator;

/**
 * The fragment is its own click listener, text watcher and receiver of the client's user-details,
 * geocoding and update callbacks, so those results are delivered back to this instance.
 */
public class MyDataFragment extends NewOrderBaseFragment implements View.OnClickListener, TextWatcher,
		OnUserDetailsReceivedListener, OnGeocodeReceivedListener, OnUserUpdatedListener {

	public static final String TAG = MyDataFragment.class.getSimpleName();

	/**
	 * Root view inflated in onCreateView; findViews looks every widget up inside it.
	 */
	private View v;
	private Activity activity;
	private CheckBox cb;
	private EditText name, phone, mail, address1, address2, oldPass, pass, confirmPass;
	private LayoutTransition layoutTransition;
	private ViewPagerListener listener;
	private LinearLayout oldPassLayout, passLayout, animatorLayout, mainLayout;
	private ProgressBar progressBar, progresBarBtnNext;
	/**
	 * Last details received from the service. It is compared with the form to detect an address
	 * change and replayed on cancel. It stays null until onUserDetailsReceived accepts a user, and
	 * updateDataUser refuses to save while it is null.
	 */
	private User user;
	/**
	 * Height of mainLayout read in findViews; MyScaler takes such a value and uses it instead of
	 * the view's own height only when it is above zero.
	 */
	private int startHeight = 0;
	private Button btn, btnCancel;
	/**
	 * false shows locked fields with an "edit" button; true unlocks them and turns the button into
	 * "save". onClick, cancel and a successful update keep it in step with the button text.
	 */
	private boolean editMode = false;
	private View buttonBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.f_mydata, container, false);
		activity = getActivity();
		// listener is set only when the hosting activity implements ViewPagerListener; otherwise
		// it stays null.
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		// findViews needs v assigned first, since every lookup goes through it.
		findViews();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cb.isChecked()) {
			// Clearing the transition before showing passLayout makes the section appear without
			// animation when the screen resumes; the saved transition is restored right after, so
			// later checkbox taps still animate.
			animatorLayout.setLayoutTransition(null);
			passLayout.setVisibility(View.VISIBLE);
			animatorLayout.setLayoutTransition(layoutTransition);
		} else {
			passLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every widget, registers this fragment as click and text listener, and ends by applying
	 * the current editMode so the form starts locked.
	 */
	public void findViews() {
		cb = (CheckBox) v.findViewById(R.id.cb_change_pass);
		cb.setOnClickListener(this);

		name = (EditText) v.findViewById(R.id.edt_name);
		name.addTextChangedListener(this);

		phone = (EditText) v.findViewById(R.id.edt_phone);
		phone.addTextChangedListener(this);

		mail = (EditText) v.findViewById(R.id.edt_mail);
		mail.addTextChangedListener(this);

		address1 = (EditText) v.findViewById(R.id.edt_address1);
		address1.addTextChangedListener(this);

		address2 = (EditText) v.findViewById(R.id.edt_address2);
		address2.addTextChangedListener(this);

		oldPass = (EditText) v.findViewById(R.id.edt_old_pass);
		oldPass.addTextChangedListener(this);

		pass = (EditText) v.findViewById(R.id.edt_new_pass);
		pass.addTextChangedListener(this);

		confirmPass = (EditText) v.findViewById(R.id.edt_conf_new_pass);
		confirmPass.addTextChangedListener(this);

		animatorLayout = (LinearLayout) v.findViewById(R.id.animator_layout);
		passLayout = (LinearLayout) v.findViewById(R.id.pass_layout);
		mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
		oldPassLayout = (LinearLayout) v.findViewById(R.id.old_pass_layout);

		// Copied into startHeight; MyScaler falls back to the view's own height when this is not
		// positive.
		startHeight = mainLayout.getHeight();
		// Kept so onResume can detach and reattach the same transition object.
		layoutTransition = animatorLayout.getLayoutTransition();

		btn = (Button) v.findViewById(R.id.btn_next);
		btn.setOnClickListener(this);

		btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		// Tints the spinner's indeterminate drawable with the white colour using MULTIPLY.
		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
				android.graphics.PorterDuff.Mode.MULTIPLY);

		progresBarBtnNext = (ProgressBar) v.findViewById(R.id.btn_next_progress_bar);
		buttonBar = v.findViewById(R.id.button_bar);

		// Must run after all views are bound, since it touches every field, the checkbox,
		// oldPassLayout and btnCancel.
		changeEditTextStates(editMode);


	}
	public void refreshList(){

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			//IF editMode is true than user click "Save"  OtherWise user click "edit"
			if (editMode){

				//Update user
				//If in that point user change address - function geocodeFromAddressGeocoder is called and gets LONG and LAT
				//Then in appropriate handler user will be updated!
				updateDataUser();

			}else {

				//change editMode to true;
				//change text from EDIT to SAVE in the button
				btn.setText(getString(R.string.save));
				//change color of the button
				btn.setBackgroundResource(R.drawable.button_magneta);

				//change editmode to true and call changeEditTextStates func - to unlock
				//EditTexts (name, phone and so one) and unhide additionally two EditText fields
				//So user can type a password (current)
				//The user can additionally set a new password
				editMode = true;
				changeEditTextStates(editMode);

            }
			break;

		// Only toggles visibility; updateDataUser and getNewUser read the checkbox again to decide
		// whether a new password is checked and sent.
		case R.id.cb_change_pass:
			//Hide or show Two more EditText fields
			//If It is hide hide EditText fields for getting two passwords
			if (cb.isChecked()) {
				passLayout.setVisibility(View.VISIBLE);
			} else {
				passLayout.setVisibility(View.GONE);
			}

			break;

		case R.id.btn_cancel:
			//Cancel is pressed
			//Reload data to textarea
			//Change edditmode
			//change color
			//change text
			if (editMode) {

				// Refills the form from the stored user and discards typed changes; if user is
				// null the method ignores it and the typed text stays.
				onUserDetailsReceived(user);

				btn.setText(getString(R.string.edit));
				//change color of the button
				btn.setBackgroundResource(R.drawable.button_light);


				editMode = false;

				passLayout.setVisibility(View.GONE);

				changeEditTextStates(editMode);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failing rule, which shows its message,
	 * vibrates and sends nothing. Example: with a valid old password and a 3-character name,
	 * correct_name is shown and the phone, mail and address checks are never reached.
	 */
	private void updateDataUser() {
		if (user == null
				|| name == null
				|| phone == null
				|| mail == null
				|| address1 == null
				|| address2 == null
				|| cb == null
				|| pass == null
				|| confirmPass == null
				|| oldPass == null) {
			CustomToast.makeText(activity, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (oldPass.length() < 2) {
			CustomToast.makeText(activity, R.string.please_input_actual_password, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (name.length() < 4 ) {
			CustomToast.makeText(activity, R.string.correct_name, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (phone.length() < 4 || !Validator.isValidPhone(phone.getText()))  {
			CustomToast.makeText(activity, R.string.correct_phone, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (mail.length() < 4 || !Validator.isValidEmail(mail.getText())) {
			CustomToast.makeText(activity, R.string.correct_mail, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (address1.length() < 4 || address2.length() < 4) {
			CustomToast.makeText(activity, R.string.correct_address, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (cb.isChecked() && (pass.length() < 6 || confirmPass.length() < 6)) {
			CustomToast.makeText(activity, R.string.please_input_password_6chars, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else if (cb.isChecked() && !pass.getText().toString().equals(confirmPass.getText().toString())) {
			CustomToast.makeText(activity, R.string.please_input_same_passwords, Toast.LENGTH_SHORT).show();
			Engine.vibrate(300);
		} else {

			/*
			 * Zeby ktos nie zrobil pranku z np. pustym newPassem
			 * dane nowego do nowego urzytkownika zbieram po wszystkich
			 * przesłankach w metodzie getNewUser();
			 */
			User newUser = getNewUser();

			//If city and street are the same
			if (newUser.getUser_address().getCity().equals(user.getUser_address().getCity()) 
					&& newUser.getUser_address().getStreet().equals(user.getUser_address().getStreet())) {
				// Street and city unchanged: the address is dropped from the request and the
				// update goes out at once. The comparison uses equals, so a change only in letter
				// case or trailing spaces counts as a change.
				newUser.setUser_address(null);
				if (!Engine.isOnline()) {
					EngineHelper.notifyInternetConnectionNotAvailable(getActivity());
				} else {
					Engine.get_tServicesClient().updateUser(newUser, this);
				}
			} else {
				if (!Engine.isOnline()) {
					EngineHelper.notifyInternetConnectionNotAvailable(getActivity());
				} else {
					// Address changed: only the geocoding request goes out here, and newUser is
					// not sent. onGeocodeLocationReceived later rebuilds the user from the fields
					// and adds the coordinates.
					Engine.get_tServicesClient().geocodeFromAddressGeocoder(activity, this, getFullAddress());
				}
				// Logs the old and new street and city, plus each pair that differs, to show which
				// part of the address changed.
				Log.d(TAG, "address_changed");
				Log.d(TAG, newUser.getUser_address().getCity());
				Log.d(TAG, newUser.getUser_address().getStreet());
				Log.d(TAG, user.getUser_address().getCity());
				Log.d(TAG, user.getUser_address().getStreet());
				if (!newUser.getUser_address().getStreet().equals(user.getUser_address().getStreet())) {
					Log.d(TAG, user.getUser_address().getStreet() + ";" + newUser.getUser_address().getStreet() + ";");
				}
				if (!newUser.getUser_address().getCity().equals(user.getUser_address().getCity())) {
					Log.d(TAG, user.getUser_address().getCity() + ";" + newUser.getUser_address().getCity() + ";");
				}
			}
		}
	}

	/**
	 * Builds the request from the current field values. new_password is set only when the box is
	 * ticked and both entries match; otherwise it is left unset. pwd carries the current password
	 * from oldPass, and the token and GUID come from Engine.
	 */
	public User getNewUser() {
		User newUser = new User();
		
		newUser.setUname(name.getText().toString());
		newUser.setPhone(phone.getText().toString());
		newUser.setEmail(mail.getText().toString());
		UserAddress ua = new UserAddress();
		ua.setStreet(address1.getText().toString());
		ua.setCity(address2.getText().toString());

		if (cb.isChecked()) {

			if (pass.getText().toString().equals(confirmPass.getText().toString())) {
				newUser.setNew_password(pass.getText().toString());
			}
		}

		newUser.setToken(Engine.getToken());
		newUser.setU_guid((long) Engine.getGUID());
		newUser.setPwd(oldPass.getText().toString());
		newUser.setUser_address(ua);

		return newUser;
	}

	/**
	 * Street, then city, separated by one space: "Main 5" and "Town" give "Main 5 Town". This
	 * string is handed to the geocoder.
	 */
	public String getFullAddress() {
		return address1.getText().toString() + " " + address2.getText().toString();
	}

	/**
	 * Decide if EditText are locked or can be changed
	 * @param state true - can be changed..
	 */
	public void changeEditTextStates(boolean state){

		// Locks or unlocks the editable fields together with the checkbox; oldPass is shown or
		// hidden through oldPassLayout below.
		name.setEnabled(state);
		phone.setEnabled(state);
		mail.setEnabled(state);
		address1.setEnabled(state);
		address2.setEnabled(state);
		pass.setEnabled(state);
		confirmPass.setEnabled(state);
		cb.setEnabled(state);

		//if edit mode is true - additional layer is showed
		//if edit mode is false - additional layer is hidden
		oldPassLayout.setVisibility((state ? View.VISIBLE : View.GONE));

		//if editMode is true - cancel button is showed. OtherWise is hidden
		btnCancel.setVisibility((!state ? View.INVISIBLE : View.VISIBLE));

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Scale animation that also moves the view by animating its bottom margin and fades it. With
	 * vanishAfter it fades out and ends GONE; otherwise it fades in and ends at full opacity.
	 */
	public class MyScaler extends ScaleAnimation {

		private View mView;

		private LinearLayout.LayoutParams mLayoutParams;

		private int mMarginBottomFromY, mMarginBottomToY;

		private boolean mVanishAfter = false;

		public MyScaler(float fromX, float toX, float fromY, float toY, int duration, View view, boolean vanishAfter,
				int startHeight) {
			super(fromX, toX, fromY, toY);
			setDuration(duration);
			mView = view;
			mVanishAfter = vanishAfter;
			mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

			// Uses the view's current height unless a positive startHeight is given.
			int height = mView.getHeight();

			if (startHeight > 0) {
				height = startHeight;
			}

			// Both margins follow the scale factors. Example: height 100, bottomMargin 0, fromY 1,
			// toY 0 give from = 100 + 0 - 100 = 0 and to = (int)(0 - (0 + 0)) - 100 = -100, so the
			// margin moves from 0 to -100.
			mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
			mMarginBottomToY = (int) (0 - (height * toY + mLayoutParams.bottomMargin)) - height;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the last frame the margin is interpolated linearly; with 0 to -100 at time
			// 0.25 it is -25.
			if (interpolatedTime < 1.0f) {
				int newMarginBottom = mMarginBottomFromY
						+ (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);

				mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin,
						newMarginBottom);

				if (mVanishAfter) {
					// Fades twice as fast as the animation and reaches 0 at time 0.5; later times
					// give values below zero.
					mView.setAlpha(1.0f - interpolatedTime * 2);
				} else {
					mView.setAlpha(interpolatedTime);
				}

				// The parent lays out again so the new margin takes effect on each frame.
				mView.getParent().requestLayout();

			} else {

				// Last frame: a vanishing view leaves the layout, and any other view snaps to full
				// opacity.
				if (mVanishAfter) {
					mView.setVisibility(View.GONE);
				} else {
					mView.setAlpha(1.0f);
				}

			}
		}

	}

	@Override
	public void onUserDetailsReceivedFailed(ConnResult conn) {
	}

	@Override
	public void onUserDetailsReceived(final User user) {
		// Ignored when user is null or the fragment has no handler or activity; the stored user is
		// then not replaced.
		if (user != null && handler != null && activity != null) {
			
			this.user = user;
			
			// Widget changes are posted through handler instead of being made directly in the
			// callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					name.setText(user.getUname());
					// Concatenating with "" turns the phone and email values into text, with null
					// becoming "null".
					phone.setText("" + user.getPhone());
					mail.setText("" + user.getEmail());
					
					UserAddress ua = user.getUser_address();
					address1.setText(ua.getStreet());
					address2.setText(ua.getCity());
					
					if(user.getRegister() != null){
						// The register flag is also passed to Engine.setLogged; a false flag hides
						// the button bar, so edit and cancel are no longer offered.
						Engine.setLogged(user.getRegister());
						if(! user.getRegister()){ //gdy konto niezaklepane jest ;) w bazie
							buttonBar.setVisibility(View.GONE);
						}
					}
					
					// The loading spinner is hidden once the data is shown.
					progressBar.setVisibility(View.GONE);

				}

			});
		}
	}

	@Override
	public void onGeocodeLocationReceived(Location loc) {
		// The fields are read again here, when geocoding returns, so the request holds what the
		// form contains at that moment, plus the longitude and latitude from loc.
		if (activity != null && handler != null) {
			
			User newUser = getNewUser();
			newUser.getUser_address().setLon(loc.getLongitude());
			newUser.getUser_address().setLat(loc.getLatitude());

			// Online state is checked again before sending; the offline notice is posted through
			// handler, while updateUser is called directly.
			if (!Engine.isOnline()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						EngineHelper.notifyInternetConnectionNotAvailable(activity);
					}
				});
			} else {
				Engine.get_tServicesClient().updateUser(newUser, this);
			}
		}
	}

	@Override
	public void onGeocodeAddressReceived(String city, String street, String building, Location loc) {
	}

	/**
	 * The toast text is the geocoding message followed by the text ErrorMessageFactory builds from
	 * conn; editMode and the fields are left unchanged.
	 */
	@Override
	public void onGeocodeReceivedFailed(ConnResult conn) {
		if (activity != null && handler != null) {
			final String errorMsg = activity.getResources().getString(R.string.problem_with_geocoding) 
					+ ErrorMessageFactory.createErrorMessage(activity, conn);
			handler.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Only statuses 1, 3 and 9 have any effect, and any other value is ignored. Status 1 relocks
	 * the form, clears the password fields and unticks the box; 3 clears only the current
	 * password; 9 shows a generic failure.
	 */
	@Override
	public void onUserUpdated(final int status) {
		if (handler != null && activity != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					//If user data hab been saved (uptate) properly
					//Change buttons state
					if (status == 1) {


						btn.setText(getString(R.string.edit));
						//change color of the button
						btn.setBackgroundResource(R.drawable.button_light);
						editMode = false;

						//Change state of the edittext - just lock, to NOT edit
						changeEditTextStates(editMode);

						//Clear all additional PASS EditText
						oldPass.setText("");
						pass.setText("");
						confirmPass.setText("");
						// Unticking also makes onResume keep the password section hidden later.
						cb.setChecked(false);
						passLayout.setVisibility(View.GONE);

						CustomToast.makeConfirmText(activity, R.string.user_updated_successfully,
								Toast.LENGTH_SHORT).show();
					} else if (status == 3) {
						// wrong current password
						oldPass.setText("");
						CustomToast.makeText(activity, R.string.user_updated_failed_bad_pass, 
								Toast.LENGTH_SHORT).show();
					} else if (status == 9) {
						CustomToast.makeText(activity, R.string.user_updated_failed, 
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Method invoked if user data cant be updated
	 */
	@Override
	public void onUserUpdatedFailed(final ConnResult conn) {
		// On failure all three password fields are cleared, while editMode and the other fields
		// stay as they are, so the form remains in save mode with the typed data.
		if (activity != null && handler != null) {

			final String errorMsg = activity.getResources().getString(R.string.user_updated_failed)
					+ ErrorMessageFactory.createErrorMessage(this.activity, conn);

			handler.post(new Runnable() {
				@Override
				public void run() {
					pass.setText("");
					confirmPass.setText("");
					oldPass.setText("");
					CustomToast.makeText(MyDataFragment.this.activity, errorMsg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
