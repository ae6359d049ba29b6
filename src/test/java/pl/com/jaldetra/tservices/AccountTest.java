/*
 * Drives the account screens against the stub backend by starting an activity, typing into its
 * EditTexts, clicking, and opening with follow whatever the app started next. Results are read
 * from finishing activities, from the session and street Engine keeps, and from the latest toast
 * compared with the app's own string resources. Each new address carries System.nanoTime, so it is
 * unknown to the backend however many tests ran before.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.com.jaldetra.stubs.server.StubServer;
import pl.com.jaldetra.widget.TBar;

/** J17-J21: log in, register and its confirmation, resend activation, password reset. */
public class AccountTest extends AppTestCase {

	@Test
	public void registerShowsConfirmationAndRefusesTakenMail() {
		// A fresh address, so the registration is accepted and goes on to the confirmation screen.
		String email = "nowy." + System.nanoTime() + "@example.pl";
		RegisterActivity r = register(email);
		r.findViewById(R.id.btn_next).performClick();
		ConfirmRegisterActivity c = follow(ConfirmRegisterActivity.class);
		// The register screen closes once it has handed over to the confirmation.
		assertTrue(r.isFinishing());
		// Engine keeps the street typed into the form, not only the backend.
		assertEquals("Floriańska 3", Engine.getStreet());
		c.findViewById(R.id.btn_next).performClick();
		assertTrue(c.isFinishing());

		// The test expects the stub backend to already hold this address, so the same form is
		// refused.
		RegisterActivity taken = register("jan.kowalski@example.pl");
		((TBar) taken.findViewById(R.id.tbar)).getBtnRight().performClick();
		// The refusal comes from the client's reply, so the main looper is run until the toast
		// appears; the form stays open for correction.
		waitFor(() -> string(R.string.user_already_exist).equals(toast()));
		assertFalse(taken.isFinishing());
	}

	@Test
	public void logInAfterActivationStoresSession() throws Exception {
		String email = "nowy+" + System.nanoTime() + "@example.pl";
		register(email).findViewById(R.id.btn_next).performClick();
		follow(ConfirmRegisterActivity.class);
		// A null body makes this a GET of the activation link, after which the account can log in.
		call(StubServer.activationLink(email), null);

		LoggingActivity login = start(LoggingActivity.class, new Intent());
		// A wrong password first; the activity stays open, so the second logIn retypes into the
		// same screen.
		logIn(login, email, "zlehaslo");
		waitFor(() -> string(R.string.login_failed_wrong_credentials).equals(toast()));
		logIn(login, email, "haslo123");
		waitFor(login::isFinishing);
		assertTrue(Engine.isLogged());
		// The GUID and token Engine stored must be accepted by user/info, and the reply (also the
		// assertion message) must name this account.
		String info = call(API + "/user/info", "u_guid=" + Engine.getGUID() + "&token=" + Engine.getToken());
		assertTrue(info, info.contains(email));
	}

	@Test
	public void resendActivationToUnknownMail() {
		RegisterActivity r = start(RegisterActivity.class, new Intent());
		// Resending activation is reached from the register screen.
		r.findViewById(R.id.resend_activiation_mail).performClick();
		ResendMailActivity a = follow(ResendMailActivity.class);
		// An address never registered.
		type(a, R.id.edt_mail, "nikt." + System.nanoTime() + "@example.pl");
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> string(R.string.resend_mail_user_dont_exist).equals(toast()));
	}

	@Test
	public void resetCodeSetsNewPassword() throws Exception {
		String email = logInNewUser();
		// Kept to show that logging in with the new password yields a different token.
		String oldToken = Engine.getToken();
		LoggingActivity login = start(LoggingActivity.class, new Intent());
		// Typed before the remind tap so ResendPassActivity opens with the same address.
		type(login, R.id.edt_mail, email);
		login.findViewById(R.id.remind_password).performClick();
		ResendPassActivity ask = follow(ResendPassActivity.class);
		assertEquals(email, text(ask, R.id.edt_mail));
		ask.findViewById(R.id.btn_next).performClick();
		// The first pass only asks for a code; the second pass, with cb_change_pass ticked, sets
		// the password.
		waitFor(ask::isFinishing);

		login.findViewById(R.id.remind_password).performClick();
		ResendPassActivity set = follow(ResendPassActivity.class);
		set.findViewById(R.id.cb_change_pass).performClick();
		// StubServer hands over the code it issued for this address.
		type(set, R.id.edt_code, StubServer.resetCode(email));
		// The password holds % and &, which are special in form-encoded bodies, so logging in with
		// it works only if they reach the backend intact.
		type(set, R.id.edt_new_pass, "nowe%haslo&1");
		type(set, R.id.edt_conf_new_pass, "nowe%haslo&1");
		set.findViewById(R.id.btn_next).performClick();
		waitFor(set::isFinishing);
		assertEquals(string(R.string.password_changed_succes_message), toast());

		// The log in screen from before is still open and is reused.
		logIn(login, email, "nowe%haslo&1");
		waitFor(login::isFinishing);
		assertNotEquals(oldToken, Engine.getToken());
	}

	/** Opens the register screen with its form filled in (address in Kraków). */
	private static RegisterActivity register(String email) {
		RegisterActivity a = start(RegisterActivity.class, new Intent());
		type(a, R.id.edt_name, "Anna Nowak");
		type(a, R.id.edt_phone, "600200300");
		type(a, R.id.edt_mail, email);
		type(a, R.id.edt_password, "haslo123");
		type(a, R.id.edt_confirm_password, "haslo123");
		type(a, R.id.edt_address1, "Floriańska 3");
		type(a, R.id.edt_address2, "Kraków");
		return a;
	}

	/**
	 * Only submits; callers wait for the outcome themselves.
	 */
	private static void logIn(LoggingActivity a, String email, String password) {
		type(a, R.id.edt_mail, email);
		type(a, R.id.edt_password, password);
		a.findViewById(R.id.btn_next).performClick();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String string(int id) {
		// Read from the application so texts match what the app shows in the current locale.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
