package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import pl.com.jaldetra.stubs.server.StubServer;
import pl.com.jaldetra.tservices.io.MGpsManager;
import pl.com.jaldetra.tservices_client.TServicesClient;

/**
 * Base of the tests that run the app as Android does, against the replacement backend in stubs/,
 * which runs once per JVM. The app keeps its state in singletons that would outlive a test, so each
 * test drops them and the next one starts from a fresh Engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.ShadowNoGeocoder.class)
public abstract class AppTestCase {
	static final String API = "http://app.tservices.example/TServices/rest";
	private static int users;

	@BeforeClass
	public static void startBackend() {
		StubServer.startOnce();
	}

	@After
	public void dropSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { Engine.class, MGpsManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		TServicesClient.instance = null;
	}

	/** Lets the main looper run the given time, delayed posts included. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while the client's threads get their replies. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the app to start an activity of this class, and starts it as Android would. */
	static <T extends Activity> T follow(Class<T> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return start(cls, next[0]);
	}

	/** The text of the last CustomToast shown. */
	static String toast() {
		if (ShadowToast.getLatestToast() == null)
			return null;
		View v = ShadowToast.getLatestToast().getView();
		return ((TextView) v.findViewById(R.id.message)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Registers and activates a new account on the backend, logs it in and gives the app its session. */
	protected static String logInNewUser() throws Exception {
		String email = "user" + (++users) + "." + System.nanoTime() + "@example.pl";
		JSONObject address = new JSONObject().put("street", "Floriańska 3").put("city", "Kraków")
				.put("post_city", "Kraków").put("post_code", "31-019").put("country", "PL").put("uname", "Jan Test")
				.put("lat", 50.0625).put("lon", 19.9398);
		JSONObject user = new JSONObject().put("email", email).put("pwd", "haslo123").put("uname", "Jan Test")
				.put("phone", "600100200").put("user_address", new org.json.JSONArray().put(address));
		String json = new JSONObject().put("user", new org.json.JSONArray().put(user)).toString();
		call(API + "/user/register", "user=" + java.net.URLEncoder.encode(json, "UTF-8"));
		call(StubServer.activationLink(email), null);
		JSONObject login = new JSONObject(call(API + "/login", "email=" + email + "&password=haslo123"))
				.getJSONArray("login_status").getJSONObject(0).getJSONArray("user").getJSONObject(0);
		Engine.setGUID(login.getInt("u_guid"));
		Engine.setToken(login.getString("token"));
		Engine.setLogged(true);
		Engine.setEmail(email);
		return email;
	}

	/** One request to the backend as the app's client makes it; a null body makes it a GET. */
	static String call(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A device without a geocoding service: Android's Geocoder fails at once, as it does there, and
	 * the app falls back to the web geocoding (answered from the places of stubs/server). Robolectric's
	 * own Geocoder waits a minute for a provider instead.
	 */
	@Implements(Geocoder.class)
	public static class ShadowNoGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) throws IOException {
			throw new IOException("Service not Available");
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
			throw new IOException("Service not Available");
		}
	}
}
