/*
 * Drives MainActivity's address page in Robolectric against the backend. The tests cover the
 * empty-city check, town suggestions, and a typed address that moves through the map page to the
 * categories page. They also cover an address filled in from a simulated GPS fix, using either the
 * default geocoder or a one-line shadow geocoder. Finally they pick a category, also after the
 * activity is rebuilt in landscape. The helpers find the pager's pages by the tags
 * "android:switcher:" + pager id + ":" + position: page 0 holds the map and page 1 the category
 * list. A picked category is checked through the extras of OrderActivity's intent.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.adapter.CustomViewPager;

/** J3-J5: the address page of a new order (by typed address, by GPS fix) and its categories. */
public class StartOrderTest extends AppTestCase {

	@Test
	public void typedAddressPutsMarkerAndListsCategories() throws Exception {
		logInNewUser();
		MainActivity main = start(MainActivity.class, new Intent());
		// Next with no city typed is refused with a toast.
		main.findViewById(R.id.btn_next).performClick();
		assertEquals(main.getString(R.string.city_field_cannot_be_empty), toast());
		AutoCompleteTextView town = (AutoCompleteTextView) main.findViewById(R.id.address_line1);
		town.requestFocus();
		town.setText("Kra");
		assertEquals(0, town.getAdapter().getCount()); // asked before the first suggestions come
		idle(800); // the field asks for suggestions once typing pauses
		// Then waits until the suggestions arrive.
		waitFor(() -> town.getAdapter().getCount() > 0);
		assertEquals("Kraków", town.getAdapter().getItem(0));

		ListView list = categories(main, "Kraków", "Floriańska 3");
		LatLng marker = map(main).getMarkers().get(0).getPosition();
		// The marker must be within 0.002 degrees of the expected point for this address.
		assertEquals(50.062, marker.latitude, 0.002);
		assertEquals(19.940, marker.longitude, 0.002);
		// The backend's list for the marker's coordinates is the reference: the count must match,
		// and the names must match in order.
		JSONArray offered = new JSONObject(call(API + "/group/super", "latitude=" + marker.latitude + "&longitude="
				+ marker.longitude)).getJSONArray("super_group");
		assertEquals(offered.length(), list.getAdapter().getCount());
		for (int i = 0; i < offered.length(); i++)
			assertEquals(offered.getJSONObject(i).getString("group_name"),
					((SuperGroup) list.getAdapter().getItem(i)).getGroup_name());
	}

	@Test
	public void gpsFixFillsTownAndStreet() throws Exception {
		MainActivity main = gpsFix();
		assertEquals("Kraków", text(main, R.id.address_line1));
		// Only the start of the street field is checked, so more text may follow the street name.
		assertTrue(text(main, R.id.address_line2).startsWith("Floriańska"));
	}

	/** The device's own geocoder, which names the place in one address line. */
	@Test
	@Config(shadows = OneLineGeocoder.class)
	public void gpsFixNamedInOneLineFillsStreet() throws Exception {
		// With the one-line geocoder, the street field starts with that single address line.
		assertTrue(text(gpsFix(), R.id.address_line2).startsWith("Floriańska 3, 31-019 Kraków"));
	}

	/** A fine GPS fix in Kraków on the address page, once its street field is filled in. */
	static MainActivity gpsFix() throws Exception {
		logInNewUser();
		MainActivity main = start(MainActivity.class, new Intent());
		// Gives the started activity 100 ms before the fix is simulated.
		idle(100);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.0617);
		fix.setLongitude(19.9394);
		// An accuracy of 10 m and the current time make the fix both fine and fresh.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// Robolectric's shadow LocationManager passes the fix to the listeners registered with it.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(() -> text(main, R.id.address_line2).length() > 0);
		return main;
	}

	@Implements(Geocoder.class)
	public static class OneLineGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(new Locale("pl", "PL"));
			a.setAddressLine(0, "Floriańska 3, 31-019 Kraków, Polska");
			a.setLatitude(lat);
			a.setLongitude(lon);
			return Collections.singletonList(a);
		}
	}

	@Test
	public void pickingCategoryStartsOrderWithItsItems() throws Exception {
		logInNewUser();
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = categories(main, "Warszawa", "Marszałkowska 80");
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderActivity order = follow(OrderActivity.class);
		SuperGroup picked = (SuperGroup) list.getAdapter().getItem(0);
		assertEquals(picked.getSuper_group_id(),
				((SuperGroup) order.getIntent().getSerializableExtra("sg_key")).getSuper_group_id());
		ServiceLocationItem sli = (ServiceLocationItem) order.getIntent().getSerializableExtra("sli_key");
		assertFalse(sli.getService_locations().isEmpty());
		assertFalse(sli.getService_items().isEmpty());
		assertTrue(sli.getService_items().get(0).getActive());
	}

	@Test
	public void lowerCategoryPickedAfterTurningTheScreen() throws Exception {
		logInNewUser();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		categories(c.get(), "Warszawa", "Marszałkowska 80");
		// The qualifiers are changed before recreate, so the new activity inflates its landscape
		// layout.
		RuntimeEnvironment.setQualifiers("+land"); // the rows keep their upright height and the list scrolls
		MainActivity main = c.recreate().get();
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.list_view);
		int last = list.getCount() - 1;
		// Scrolls so the last row is laid out; the idle lets that layout happen.
		list.setSelection(last);
		idle(100);
		// The child index is the position minus the first visible position: with 6 categories and
		// row 2 at the top, position 5 is child 3.
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
		OrderActivity order = follow(OrderActivity.class);
		assertEquals(((SuperGroup) list.getAdapter().getItem(last)).getSuper_group_id(),
				((SuperGroup) order.getIntent().getSerializableExtra("sg_key")).getSuper_group_id());
	}

	/** Types the address and presses Next twice (map, then categories); the list of page 1. */
	static ListView categories(MainActivity main, String city, String street) {
		((TextView) main.findViewById(R.id.address_line1)).setText(city);
		((TextView) main.findViewById(R.id.address_line2)).setText(street);
		// The first Next places the marker on the map page; the test waits for it before the
		// second Next.
		main.findViewById(R.id.btn_next).performClick();
		GoogleMap map = map(main);
		waitFor(() -> !map.getMarkers().isEmpty());
		main.findViewById(R.id.btn_next).performClick();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.pager);
		// The second Next moves the pager to page 1, the categories.
		waitFor(() -> pager.getCurrentItem() == 1);
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.list_view);
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** The map of the address page. */
	static GoogleMap map(MainActivity main) {
		// A one-element array lets the lambda store the map.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
				.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// getMapAsync runs its callback on the main looper, so a short idle lets it store the map
		// before it is read.
		idle(10);
		return map[0];
	}
}
