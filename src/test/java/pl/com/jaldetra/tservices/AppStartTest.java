/*
 * Covers the launch path: SplashActivity leading to MainActivity for a stored session, another
 * backend version leading to CriticalUpdateActivity, the five intro pages for a user without a
 * session, and a crash log turning into a report dialog and a mail. idle advances the main
 * looper's clock past the splash delay, and follow opens what the app started.
 * StubServer.setAppVersion changes backend state seen by every later test, so the update test
 * restores it in finally.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import pl.com.jaldetra.stubs.server.StubServer;
import pl.com.norveno.android.libs.mlas.commons.AppUncaughtExceptionHandler;

/** J1 app start, J2 intro pages, J33 crash report. */
public class AppStartTest extends AppTestCase {

	@Test
	public void startReachesTheMainScreen() throws Exception {
		// The session must exist before the splash reads it.
		logInNewUser();
		start(SplashActivity.class, new Intent());
		// the account's address arrives while the splash shows (2 s)
		waitFor(() -> !Engine.getCity().equals("0"));
		// 2500 ms is the splash's 2000 ms plus a margin.
		idle(2500);
		MainActivity main = follow(MainActivity.class);
		assertTrue(Engine.isLogged());
		// address_line1 shows the city and address_line2 the street.
		assertEquals("Kraków", text(main, R.id.address_line1));
		assertEquals("Floriańska 3", text(main, R.id.address_line2));
	}

	@Test
	public void otherBackendVersionOpensCriticalUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		// A version other than the app's critical_version.
		StubServer.setAppVersion("2.0");
		try {
			start(SplashActivity.class, new Intent());
			CriticalUpdateActivity update = follow(CriticalUpdateActivity.class);
			idle(2500);
			// After the splash delay nothing else is started, so the update screen holds the user.
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(View.VISIBLE, update.findViewById(R.id.btn_next).getVisibility());
		} finally {
			// Back to the value the app expects, so later splashes pass.
			StubServer.setAppVersion(app.getString(R.string.critical_version));
		}
	}

	@Test
	public void introPagesForUserNotLoggedIn() {
		// Without a session MainActivity sends the user to the intro.
		start(MainActivity.class, new Intent());
		IntroActivity intro = follow(IntroActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		Button next = (Button) intro.findViewById(R.id.btn_next);
		// The first page shows intro_1 rendered from its HTML.
		assertEquals(Html.fromHtml(intro.getString(R.string.intro_1)).toString(), text(intro, R.id.tv));
		// Four clicks move the pager from page 0 to page 4; idle lets each page change settle.
		for (int page = 1; page < 5; page++) {
			next.performClick();
			idle(500);
			assertEquals(page, pager.getCurrentItem());
		}
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(intro.getString(R.string.intro_start), next.getText().toString());
		// On the last page the button reads intro_start and skip is hidden.
		assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_skip).getVisibility());
		next.performClick();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void crashLogBringsUpReportAndSendMailsIt() throws Exception {
		logInNewUser();
		Application app = RuntimeEnvironment.getApplication();
		// External storage is marked mounted, since the log is checked as a file at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// what the handler Engine installs does with an uncaught exception, without passing it on
		new AppUncaughtExceptionHandler(app, null).uncaughtException(Thread.currentThread(),
				new IllegalStateException("test crash"));
		assertTrue(Engine.areLogsToSend());

		start(MainActivity.class, new Intent());
		// The report dialog comes up as MainActivity starts.
		idle(100);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.crash_report_content)).getText().toString()
				.contains("IllegalStateException: test crash"));
		// The flag is already cleared while the dialog shows.
		assertFalse(Engine.areLogsToSend());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { app.getString(R.string.report_email_address) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The crash log is attached through EXTRA_STREAM.
		File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(log.getName().startsWith("ExceptionLog-") && log.exists());
	}
}
