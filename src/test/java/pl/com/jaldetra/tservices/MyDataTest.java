/*
 * Drives the my-data screen in Robolectric against the backend. One test changes the phone, first
 * refused for a wrong current password, then saved together with a new password, and checks the
 * stored phone through the user info endpoint. The other logs out from the drawer and checks that
 * Engine's session is reset and that the backend refuses the old one. Each test saves the session
 * query string first, because after logout Engine no longer holds it.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J22 my data, J31 log out. */
public class MyDataTest extends AppTestCase {

	@Test
	public void savesChangedPhoneWithCurrentPassword() throws Exception {
		logInNewUser();
		// The guid and token are saved before any change, so they can be sent to the backend again
		// later.
		String session = "u_guid=" + Engine.getGUID() + "&token=" + Engine.getToken();
		MyDataActivity a = start(MyDataActivity.class, new Intent());
		// Waits until the screen has loaded the account's data before anything is edited.
		waitFor(() -> "600100200".equals(text(a, R.id.edt_phone)));
		// btn_next works as a toggle: this click opens the fields for editing, and the next one
		// saves them.
		a.findViewById(R.id.btn_next).performClick();
		((EditText) a.findViewById(R.id.edt_phone)).setText("600999888");
		((EditText) a.findViewById(R.id.edt_old_pass)).setText("zlehaslo");
		a.findViewById(R.id.btn_next).performClick();
		// The update is refused with the bad-password toast, and the fields stay open for a second
		// attempt.
		waitFor(() -> string(R.string.user_updated_failed_bad_pass).equals(toast()));

		((EditText) a.findViewById(R.id.edt_old_pass)).setText("haslo123");
		// The password change is sent in the same save as the phone.
		a.findViewById(R.id.cb_change_pass).performClick();
		((EditText) a.findViewById(R.id.edt_new_pass)).setText("haslo456");
		((EditText) a.findViewById(R.id.edt_conf_new_pass)).setText("haslo456");
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> string(R.string.user_updated_successfully).equals(toast()));
		// A successful save puts the form back to read-only.
		assertFalse(a.findViewById(R.id.edt_phone).isEnabled());
		String info = call(API + "/user/info", session);
		assertTrue(info, info.contains("\"600999888\""));

		// a later edit of the phone alone asks for the current password only
		a.findViewById(R.id.btn_next).performClick();
		((EditText) a.findViewById(R.id.edt_phone)).setText("600777666");
		((EditText) a.findViewById(R.id.edt_old_pass)).setText("haslo456");
		a.findViewById(R.id.btn_next).performClick();
		// The current password is now the one set above; a successful save shows as the phone
		// field becoming disabled again.
		waitFor(() -> !a.findViewById(R.id.edt_phone).isEnabled());
	}

	@Test
	public void logOutClearsSessionAndBackendDropsToken() throws Exception {
		logInNewUser();
		String session = "u_guid=" + Engine.getGUID() + "&token=" + Engine.getToken();
		MyDataActivity a = start(MyDataActivity.class, new Intent());
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		// The log-out entry sits at position 7 of the drawer.
		drawer.performItemClick(null, 7, 7);
		follow(SplashActivity.class);
		// After logout, Engine's reset values are GUID 0 and token "0".
		assertEquals(0, Engine.getGUID());
		assertEquals("0", Engine.getToken());
		assertFalse(Engine.isLogged());
		follow(MainActivity.class);
		// The token saved before logout now gets "Forbidden", so logout also ended the session on
		// the backend.
		assertEquals("Forbidden", call(API + "/user/info", session));
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
