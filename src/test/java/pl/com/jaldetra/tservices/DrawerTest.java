/*
 * Opens MainActivity's navigation drawer through TBar and checks its rows: About and the terms
 * page, a message in place of navigation for rows 2 to 6 without an account, and each row's views
 * after scrolling. tapDrawerItem builds the row from the adapter and passes it to
 * performItemClick, so a row is tapped whether or not it is on screen.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.com.jaldetra.tservices_client.TServicesClient;
import pl.com.jaldetra.widget.TBar;

/** J29 about, J30 terms, J34 the drawer's rule for users without an account. */
public class DrawerTest extends AppTestCase {

	@Test
	public void aboutShowsTheVersion() throws Exception {
		logInNewUser();
		// Row 11 opens About.
		tapDrawerItem(start(MainActivity.class, new Intent()), 11);
		AboutActivity about = follow(AboutActivity.class);
		// The version name, here 1.0, formatted into about_version.
		assertEquals(about.getString(R.string.about_version, "1.0"), text(about, R.id.tv_version));
	}

	@Test
	public void termsItemOpensTheTermsPage() throws Exception {
		logInNewUser();
		// Row 10 starts a VIEW intent for REG_URL instead of an activity of the app.
		tapDrawerItem(start(MainActivity.class, new Intent()), 10);
		Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals(TServicesClient.REG_URL, terms.getDataString());
	}

	@Test
	public void withoutAccountItems2To6AnswerWithMessage() {
		MainActivity main = start(MainActivity.class, new Intent());
		// Following the intro consumes that pending start, so the null checks below see only what
		// the taps start.
		follow(IntroActivity.class);
		for (int item = 2; item <= 6; item++) {
			tapDrawerItem(main, item);
			// One toast per tap: after row 2 there is 1, after row 6 there are 5.
			assertEquals(item - 1, ShadowToast.shownToastCount());
			assertEquals(main.getString(R.string.option_available_after_logging_or_creating_order), toast());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		// About stays reachable without an account.
		tapDrawerItem(main, 11);
		follow(AboutActivity.class);
	}

	@Test
	public void drawerRowsKeepTheirLookWhenScrolled() {
		MainActivity main = start(MainActivity.class, new Intent());
		((TBar) main.findViewById(R.id.tbar)).getBtnDrawer().performClick();
		idle(500);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		for (int step : new int[] { 300, -300 }) { // to the end of the list and back
			drawer.scrollListBy(step);
			idle(100);
			for (int i = 0; i < drawer.getChildCount(); i++) {
				// p is the adapter position of the i-th visible child.
				int p = drawer.getFirstVisiblePosition() + i;
				View row = drawer.getChildAt(i);
				// only the header and the log in row show a second line; rows 8 and 9 alone have no icon and take no tap
				assertEquals(p == 0 || p == 7, row.findViewById(R.id.name).getVisibility() == View.VISIBLE);
				assertEquals(p != 8 && p != 9, row.findViewById(R.id.navigation_drawer_img).getVisibility() == View.VISIBLE);
				assertEquals(p != 0 && p != 8 && p != 9, row.isEnabled());
			}
		}
	}

	/** Opens the drawer with the bar's button and taps the row. */
	static void tapDrawerItem(MainActivity main, int position) {
		((TBar) main.findViewById(R.id.tbar)).getBtnDrawer().performClick();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// getView with a null convertView builds a fresh row; its position doubles as the id.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle(100);
	}
}
