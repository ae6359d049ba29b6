/*
 * Opens the special offers from the drawer as a logged-in user and compares them, row by row and
 * in order, with the advertising the backend returns for the same session. It then taps the offer
 * of service location 1 and follows it to an order in Kraków. That order must be limited to the
 * one location, carry promotion id 1 and show promotional prices next to the regular ones. It must
 * also keep those prices after the activity is rebuilt from saved state.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import pl.com.jaldetra.base.objects.Advertising;
import pl.com.jaldetra.base.objects.ServiceItem;

/** J28: special offers, and an order started from one with its promotional prices. */
public class SpecialOffersTest extends AppTestCase {

	@Test
	public void offersListedAndOneStartsPromoOrder() throws Exception {
		logInNewUser();
		// Drawer position 6 opens the offers screen.
		SpecialOffersActivity offers = UserOrdersTest.fromDrawer(6, SpecialOffersActivity.class).get();
		ListView list = offers.findViewById(R.id.list_view_providers);
		// The list is filled asynchronously, so the test waits until rows are laid out.
		waitFor(() -> list.getChildCount() > 0);
		JSONArray current = new JSONObject(call(API + "/user/advertising",
				"u_guid=" + Engine.getGUID() + "&token=" + Engine.getToken())).getJSONArray("advertising");
		assertEquals(current.length(), list.getAdapter().getCount());
		// Set to the row of the offer from service location 1, which must be among the offers.
		int perelka = -1;
		for (int i = 0; i < current.length(); i++) {
			assertEquals(current.getJSONObject(i).getString("description"),
					((Advertising) list.getAdapter().getItem(i)).getDescription());
			if (current.getJSONObject(i).getLong("service_location_id") == 1)
				perelka = i;
		}
		// getChildAt takes an index among the views on screen, which matches the adapter position
		// only while the list is at its top.
		View row = list.getChildAt(perelka);
		assertEquals(current.getJSONObject(perelka).getString("description"),
				((TextView) row.findViewById(R.id.desc)).getText().toString());
		row.findViewById(R.id.btn).performClick();

		// The offer's button leads back to MainActivity, where the address is typed in and an
		// order opened.
		OrderActivity order = FavouritesTest.orderAt(follow(MainActivity.class), "Kraków", "Floriańska 3");
		assertEquals(1, order.sli.getService_locations().size());
		assertEquals(1L, (long) order.uo.getPromotion_id());
		// a shirt 6 zł instead of 8, trousers 10 instead of 14; the old price kept for the summary
		assertEquals("6.0/8.0", prices(order, 5));
		assertEquals("10.0/14.0", prices(order, 7));

		// the screen made anew from its saved state (the phone turned) keeps the promotional prices
		Bundle saved = new Bundle();
		// Saving and then building the activity with the same intent and bundle copies what a
		// screen rotation does.
		order.onSaveInstanceState(saved);
		order = Robolectric.buildActivity(OrderActivity.class, order.getIntent()).setup(saved).get();
		assertEquals("6.0/8.0", prices(order, 5));
	}

	/**
	 * Joins price and price_promo, so "6.0/8.0" means price holds the promotional 6 and
	 * price_promo the regular 8. Returns null when no item has the id, which fails the assert.
	 */
	private static String prices(OrderActivity order, long itemId) {
		for (ServiceItem item : order.sli.getService_items())
			if (item.getItem_id() == itemId)
				return item.getPrice() + "/" + item.getPrice_promo();
		return null;
	}
}
