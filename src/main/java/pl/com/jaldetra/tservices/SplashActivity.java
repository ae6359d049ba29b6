/*
 * Opening screen that picks where to go after a fixed delay, while refreshing the session and
 * checking for a forced update. Launch extras may carry an order id and a logout flag. onResume
 * schedules MainActivity or OrderDetailsActivity on the handler and requests the server version
 * when online. For a logout it clears the stored session before a background task registers with
 * GCM and sends the logout; when a session remains, it asks for user details to update the logged
 * flag and address. A logout success, or a version that differs from the critical_version
 * resource, clears the pending runnables before moving on.
 */
package pl.com.jaldetra.tservices;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.base.objects.UserAddress;
import pl.com.jaldetra.base.objects.Version;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnLogInOutListener;
import pl.com.jaldetra.tservices_client.listener.OnUserDetailsReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnVersionDownloadListener;

/**
 * klasa okna wstępnego
 * 
 * 
 */
public class SplashActivity extends ToolbarActivity implements OnUserDetailsReceivedListener, OnLogInOutListener,
		OnVersionDownloadListener {
	public static final String ORDER_ID_KEY = "order_id_key";
	public static final String LOG_OUT_KEY = "log_out_key";
	public final int DELAY = 2000;
	private Long orderId = null;
	private boolean logOut = false;
	private TextView tvVersion;

	private String token;
	private long guid;
	private String deviceId;
	private String regId;
	private GoogleCloudMessaging gcm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.a_splash);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getLong returns 0 for a missing key, so only a positive id is kept; otherwise
			// orderId stays null.
			long id = extras.getLong(ORDER_ID_KEY);
			if (id > 0)
				orderId = id;
			logOut = extras.getBoolean(LOG_OUT_KEY);
		}

		tvVersion = (TextView) findViewById(R.id.tv);
		String version = EngineHelper.getVersionName(SplashActivity.this);
		// The version label is shown only when the version name ends in t or T.
		if (!version.toLowerCase().endsWith("t"))
			tvVersion.setVisibility(View.GONE);
		else {
			tvVersion.setVisibility(View.VISIBLE);
			tvVersion.setText(String.format(getString(R.string.test_version), version));
		}

		MNotificationManager.cancelStatusOrderChanged(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FB Analytics event subscription
		// Log an app launch event
		AppEventsLogger.activateApp(this);
		AppEventsLogger.newLogger(this).logEvent("SplashActivity");

		// Cases: no order and no logout schedules MainActivity; an order and no logout schedules
		// OrderDetailsActivity; a logout schedules nothing here, because the logout branch below
		// does that.
		if (orderId == null && !logOut)
			handler.postDelayed(startMainActivity, DELAY);
		else if (!logOut) {
			handler.postDelayed(startOrderDetails, DELAY);
		}
		if (Engine.isOnline()) {

			Engine.get_tServicesClient().getVersion(SplashActivity.this);
		}

		if (logOut) {
			// The session is copied first, since the background logout needs the old GUID and
			// token after the stored values are set to the 0 and "0" markers.
			token = Engine.getToken();
			guid = Engine.getGUID();
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Engine.setGUID(0);
			Engine.setToken("0");
			Engine.setLogged(false);
			if (Engine.isOnline())
				new GCMRegisterAndLogOut().execute();
			else 
				handler.postDelayed(startMainActivity, DELAY);
		}

		// After a logout the GUID was just set to 0, so this takes the else branch and logged
		// stays false.
		if (Engine.getGUID() > 0 && !Engine.getToken().equals("0")) {
			if (Engine.isOnline()) {
				Engine.get_tServicesClient().getUserDetails(Engine.getGUID(), Engine.getToken(), this);
			}
		}else{
			Engine.setLogged(false);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// FB Analytics event subscription
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending runnable, so no delayed start runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private Runnable startMainActivity = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			SplashActivity.this.finish();
		}
	};

	private Runnable startOrderDetails = new Runnable() {
		@Override
		public void run() {
			
			Intent i = new Intent(SplashActivity.this, OrderDetailsActivity.class);
			i.putExtra(ORDER_ID_KEY, orderId);
			startActivity(i);
			SplashActivity.this.finish();
		}
	};

	@Override
	public void onUserDetailsReceived(User user) {
		if (user != null && user.getRegister() != null) {
			if (user.getRegister())
				Engine.setLogged(true);
			else
				Engine.setLogged(false);

			// The address from the server is only copied when both city and street still hold "0",
			// so an address already set is kept; null parts are skipped one by one.
			if (Engine.getCity().equals("0") && Engine.getStreet().equals("0")) {
				UserAddress ua = user.getUser_address();
				if (ua.getCity() != null)
					Engine.setCity(ua.getCity());
				if (ua.getStreet() != null)
					Engine.setStreet(ua.getStreet());
			}
		}
	}

	@Override
	public void onUserDetailsReceivedFailed(ConnResult connResult) {
		if (handler == null)
			return;
	}

	@Override
	public void onLogInOutError(ConnResult connResult, int status) {
		handler.post(startMainActivity);
	}

	@Override
	public void onLogInOutSucces(int status, String token, long userId) {
		// Clearing the handler first removes the delayed starts, including the 3*DELAY one, before
		// MainActivity is posted.
		handler.removeCallbacksAndMessages(null);
		handler.post(startMainActivity);
	}

	@Override
	public void onVersionDownloadFailed(ConnResult connResult, int status) {
	}

	@Override
	public void onVersionDownloadSuccess(final Version v) {
		if (handler != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {

					if (SplashActivity.this.getResources() == null)
						return;
					String version = SplashActivity.this.getResources().getString(R.string.critical_version);
					// A version equal to the resource, ignoring case, changes nothing; any other
					// value forces the update screen.
					if (version.equalsIgnoreCase(v.getApp_android())) {
						return;
					   }
					   // Pending starts are removed so that MainActivity or the order details
					   // don't open over the update screen.
					   handler.removeCallbacksAndMessages(null);
					   startActivity(new Intent(SplashActivity.this, CriticalUpdateActivity.class));
					   finish();
				}
			});
		}
	}

	/**
	 * Runs off the UI thread: it gets the GCM instance once, registers, sends the logout with the
	 * saved session, and schedules MainActivity after 3*DELAY, which is 6000 ms. An IOException
	 * goes to the error callback, which posts MainActivity at once.
	 */
	public class GCMRegisterAndLogOut extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				if (gcm == null)
					gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);

				regId = gcm.register("YOUR_GCM_SENDER_ID");
				if (Engine.isOnline())
					Engine.get_tServicesClient().logOut(guid, token, deviceId, regId, SplashActivity.this);
				handler.postDelayed(startMainActivity, 3*DELAY);

			} catch (IOException e) {
				e.printStackTrace();
				onLogInOutError(null,  8);
			}

			return null;
		}
	}
}
