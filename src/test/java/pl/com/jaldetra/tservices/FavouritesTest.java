/*
 * Covers favourites: locations favourited directly on the backend, listed from drawer row 4,
 * removed in the details screen, and used to start a new order. The list activity is held through
 * its ActivityController so the test can pause and stop it while details is open and bring it back
 * afterwards, when it must show the change. names reads the location names from the list's
 * adapter.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import pl.com.jaldetra.base.objects.ServiceLocation;

/** J26 favourites list and removal, J27 a new order from a favourite. */
public class FavouritesTest extends AppTestCase {

	@Test
	public void favouritesListedAndRemovedInDetails() throws Exception {
		logInNewUser();
		// sl_id 1 is Pralnia Perełka, as the second test shows.
		addFavourite(1);
		addFavourite(2);
		ActivityController<FavouriteSLActivity> c = UserOrdersTest.fromDrawer(4, FavouriteSLActivity.class);
		ListView list = c.get().findViewById(R.id.list_view_providers);
		// The list fills from the client's reply, so the test waits; names gives an empty list
		// until an adapter is set.
		waitFor(() -> names(list).size() == 2);
		assertTrue(names(list).contains("Pralnia Perełka") && names(list).contains("Czysty Kazimierz"));

		// The row is found by name, not by a fixed position.
		int perelka = names(list).indexOf("Pralnia Perełka");
		list.performItemClick(list.getChildAt(perelka), perelka, perelka);
		FavSLDetailsActivity details = follow(FavSLDetailsActivity.class);
		// The list activity goes through pause and stop as it would when covered by details.
		c.pause().stop();
		// The progress bar is hidden once details knows the favourite state.
		waitFor(() -> details.findViewById(R.id.fav_progress_bar).getVisibility() == View.INVISIBLE);
		assertEquals(details.getString(R.string.delete_favorite), text(details, R.id.btn_favorite));
		details.findViewById(R.id.btn_favorite).performClick();
		waitFor(() -> details.getString(R.string.add_to_favorite).equals(text(details, R.id.btn_favorite)));
		assertEquals(details.getString(R.string.favourite_delete_succesfully), toast());

		details.findViewById(R.id.btn_left).performClick();
		assertTrue(details.isFinishing());
		// Coming back must reload the list, which then holds only the other location.
		c.restart().start().resume();
		waitFor(() -> names(list).size() == 1);
		assertEquals("Czysty Kazimierz", names(list).get(0));
	}

	@Test
	public void orderFromFavouriteKeepsOnlyThatLocation() throws Exception {
		logInNewUser();
		addFavourite(1);
		FavouriteSLActivity favs = UserOrdersTest.fromDrawer(4, FavouriteSLActivity.class).get();
		ListView list = favs.findViewById(R.id.list_view_providers);
		waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		FavSLDetailsActivity details = follow(FavSLDetailsActivity.class);
		details.findViewById(R.id.btn_next).performClick();
		assertTrue(details.isFinishing());

		// Details finishes and opens MainActivity, where the order starts at the favourite's
		// address.
		OrderActivity order = orderAt(follow(MainActivity.class), "Kraków", "Floriańska 3");
		// other locations serve this address too, but only the favourite stays
		assertEquals(1, order.sli.getService_locations().size());
		assertEquals(1L, (long) order.sli.getService_locations().get(0).getService_location_id());
		order.findViewById(R.id.tbasket).performClick();
		PreBasketActivity basket = follow(PreBasketActivity.class);
		// The basket opens on page 2.
		assertEquals(2, ((ViewPager) basket.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Pralnia Perełka", text(basket, R.id.tv_provider));
	}

	/** On the new-order screen: the address, then the first category; the order screen it opens. */
	static OrderActivity orderAt(MainActivity main, String city, String street) {
		ListView categories = StartOrderTest.categories(main, city, street);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		return follow(OrderActivity.class);
	}

	private static void addFavourite(long id) throws Exception {
		// Added through the backend with the current session, not through the app's screens.
		call(API + "/user/favourite/add", "u_guid=" + Engine.getGUID() + "&token=" + Engine.getToken() + "&sl_id=" + id);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// A null adapter gives an empty list, so waitFor can poll before the list loads.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((ServiceLocation) list.getAdapter().getItem(i)).getLocation_name());
		return names;
	}
}
