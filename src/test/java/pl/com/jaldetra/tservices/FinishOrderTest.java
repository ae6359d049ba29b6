/*
 * Tests finishing an order: finishIntent builds FinishOrderActivity's extras by downloading the
 * Kraków offer through the app's own client and pricing a fixed basket. The tests fill the three
 * pager steps, confirm on SummaryActivity and then pass its result back with receiveResult, since
 * the two activities are built separately. Placed orders are checked on the backend through
 * orders(), using the session Engine holds. assertOffered, label and workingHours recompute from
 * the location's hours what the date and hour pickers must offer.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.com.jaldetra.base.objects.LocationDeliveryDetail;
import pl.com.jaldetra.base.objects.LocationWorktime;
import pl.com.jaldetra.base.objects.LocationWorktimeSpecial;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.fragment.Finish2Fragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnServiceLocationItemReceived;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.widget.MagdasPicker;

/** J12-J16: finishing an order from the basket on, placing it, and its confirmation. */
public class FinishOrderTest extends AppTestCase {
	/**
	 * The same point as the address logInNewUser registers.
	 */
	static final double LAT = 50.0625, LON = 19.9398;

	/**
	 * FinishOrderActivity's intent as BasketFragment.placeOrder (or PreBasketActivity after the offer
	 * screen) builds it: the Kraków offer the app's client downloads, Pralnia Perełka, 4 kg of washing
	 * (12 zł) and a T-shirt (7 zł), which is 55 zł with 8 zł delivery.
	 */
	static Intent finishIntent() {
		// The address in Engine matches the coordinates the offer is downloaded for.
		Engine.setStreet("Floriańska 3");
		Engine.setCity("Kraków");
		Engine.setLatitude(LAT);
		Engine.setLongitude(LON);
		// AtomicReferences carry the listeners' results out to the waiting test.
		AtomicReference<SuperGroup> sg = new AtomicReference<>();
		AtomicReference<ServiceLocationItem> sli = new AtomicReference<>();
		// The reply arrives on the client's threads; a failure leaves the reference empty and
		// waitFor times out after 15 s.
		Engine.get_tServicesClient().checkAvailableSuperGroups(LAT, LON, new OnSuperGroupsReceivedListener() {
			public void onSuperGroupsReceived(ArrayList<SuperGroup> list) {
				sg.set(list.get(0));
			}

			public void onSuperGroupsReceivedFailed(ConnResult connResult) {
			}
		});
		waitFor(() -> sg.get() != null);
		// The Kraków offer's first super group is id 1.
		assertEquals(1, (int) sg.get().getSuper_group_id());
		Engine.get_tServicesClient().downloadServiceLocationItem(LAT, LON, sg.get().getService_locations(), sg.get(),
				new OnServiceLocationItemReceived() {
					public void onServiceLocationItemReceived(SuperGroup g, ServiceLocationItem item) {
						sli.set(item);
					}

					public void onServiceLocationItemFailed(ConnResult connResult) {
					}
				});
		waitFor(() -> sli.get() != null);
		// Item 1 gets 4 (kg of washing), item 2 one T-shirt, every other item 0.
		for (ServiceItem i : sli.get().getService_items())
			i.setQuantity(i.getItem_id() == 1 ? 4 : i.getItem_id() == 2 ? 1 : 0);
		ServiceLocation sl = null;
		for (ServiceLocation l : sli.get().getService_locations())
			if (l.getService_location_id() == 1)
				sl = l;
		ArrayList<ServiceItem> active = Engine.getActiveListServiceItems(sli.get().getService_items());
		// The order's cost is read from sl.getPrice() after this call.
		PriceCalculator.calculatePriceWithTransport(active, sl); // the basket's refreshPrice

		UserOrder uo = new UserOrder();
		uo.setService_location(sl);
		uo.setCost(sl.getPrice());
		// Without an ldr_id the location takes the one from its first delivery detail.
		if (sl.getLdr_id() == null)
			sl.setLdr_id(((LocationDeliveryDetail) sl.getLocation_delivery_details().get(0)).getLdr_id());
		uo.setService_items(active);
		uo.setExecution_type(TExecutionTypeValidator.checkExecutionType(active));
		uo.setDelivery_cost(PriceCalculator.calculateTransportPrice(active, sl));
		return new Intent(RuntimeEnvironment.getApplication(), FinishOrderActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("uo_key", uo).putExtra("sg_key", sg.get());
	}

	/** Moves the pager to a page, as a swipe ends there. */
	static void page(FinishOrderActivity a, int page) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(page, false);
		idle(100);
	}

	static void type(FinishOrderActivity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Steps 1-3 with good input, then the summary's confirm; returns the summary. */
	static SummaryActivity confirm(FinishOrderActivity a) {
		type(a, R.id.edt_name, "Anna Nowak");
		// Spaces between digits are accepted, unlike j14's text.
		type(a, R.id.edt_phone, "600 200 300");
		type(a, R.id.edt_mail, "anna." + System.nanoTime() + "@example.pl");
		// Steps 1 and 2 are visited in order, as swipes would.
		page(a, 1);
		page(a, 2);
		a.findViewById(R.id.btn_next).performClick();
		SummaryActivity summary = follow(SummaryActivity.class);
		summary.findViewById(R.id.btn_next).performClick();
		return summary;
	}

	/** The summary's result handed back to FinishOrderActivity; gives the confirmation's intent. */
	static Intent result(FinishOrderActivity a, SummaryActivity summary) {
		// The summary finishes once its confirm has been handled.
		waitFor(summary::isFinishing);
		shadowOf(a).receiveResult(summary.getIntent(), shadowOf(summary).getResultCode(),
				shadowOf(summary).getResultIntent());
		assertTrue(a.isFinishing());
		// FinishOrderActivity reports SUCCESS to its caller and starts the confirmation.
		assertEquals(AppProperties.GlobalConstants.SUCCESS.ordinal(), shadowOf(a).getResultCode());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConfirmOrderPlacedActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The session's orders, as the backend keeps them. */
	static JSONObject orders(int guid, String token) throws Exception {
		// The first object of user_order_total holds the count under total and the orders under
		// user_order.
		return new JSONObject(call(API + "/user/order", "u_guid=" + guid + "&token=" + token))
				.getJSONArray("user_order_total").getJSONObject(0);
	}

	@Test
	public void j12_loggedInStep1IsFilledFromTheAccount() throws Exception {
		String email = logInNewUser();
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		// Account data fills step 1 asynchronously, so the test waits for the mail field.
		waitFor(() -> text(a, R.id.edt_mail).equals(email));
		assertEquals("Jan Test", text(a, R.id.edt_name));
		assertEquals("600100200", text(a, R.id.edt_phone));
		assertEquals("Floriańska 3", text(a, R.id.edt_pickup_address1));
		assertEquals("Floriańska 3", text(a, R.id.edt_delivery_address1));
		assertEquals("Kraków", text(a, R.id.edt_delivery_address2));
		assertEquals(email, a.uo.getUser().getEmail());
		assertEquals("Jan Test", a.uo.getPickup_address().getUname());
		assertEquals(Engine.getGUID(), a.uo.getUser().getU_guid().intValue());
	}

	@Test
	public void j13_pickersOfferOnlyWorkingHoursAndDeliveryAfterPickup() {
		// Taken before start, so now plus standard_delay is a lower bound for the first pickup.
		long now = System.currentTimeMillis();
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		page(a, 1);
		ServiceLocation sl = a.uo.getService_location();
		long pickupFrom = a.uo.getPickup_dates().get(0).getDate_from(), pickupTo = a.uo.getPickup_dates().get(0).getDate_to();
		long deliveryFrom = a.uo.getDelivery_dates().get(0).getDate_from();
		assertTrue(pickupFrom >= now + sl.getStandard_delay());
		// Delivery starts no earlier than the pickup slot's end plus standard_time.
		assertTrue(deliveryFrom >= pickupTo + sl.getStandard_time());
		assertOffered(sl, (MagdasPicker) a.findViewById(R.id.np_pickup_date),
				(MagdasPicker) a.findViewById(R.id.np_pickup_time), pickupFrom);
		assertOffered(sl, (MagdasPicker) a.findViewById(R.id.np_delivery_date),
				(MagdasPicker) a.findViewById(R.id.np_delivery_time), deliveryFrom);
	}

	/**
	 * Every day offered is a working day of the location, once; the first is the chosen slot's, and
	 * every hour offered on it is a one-hour slot inside its working hours, the chosen one first.
	 */
	static void assertOffered(ServiceLocation sl, MagdasPicker days, MagdasPicker hours, long chosen) {
		// The calendar day of the chosen slot in the default zone.
		LocalDate first = Instant.ofEpochMilli(chosen).atZone(ZoneId.systemDefault()).toLocalDate();
		Set<String> seen = new HashSet<>();
		// getMaxValue is the last index of the displayed values.
		for (int i = 0; i <= days.getMaxValue(); i++) {
			String label = days.getDisplayedValues()[i];
			// add returns false for a label already seen, so a repeated day fails with that label.
			assertTrue(label, seen.add(label));
			LocalDate day = null;
			// Each label is matched against the 16 days from the first; a label outside that
			// window fails.
			for (LocalDate d = first; d.isBefore(first.plusDays(16)); d = d.plusDays(1))
				if (label.equals(label(d)))
					day = d;
			assertNotNull(label, day);
			assertNotNull(label, workingHours(sl, day));
		}
		// Index 0 is the chosen slot's day.
		assertEquals(label(first), days.getDisplayedValues()[0]);
		long[] open = workingHours(sl, first);
		long midnight = first.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		for (int i = 0; i <= hours.getMaxValue(); i++) {
			// The regex splits "9:00 - 10:00" into "9" and "10" (the trailing empty part is
			// dropped), so from is 32400000 ms and to is 36000000 ms.
			String[] slot = hours.getDisplayedValues()[i].split(":00 - |:00");
			long from = Long.parseLong(slot[0]) * 3600000, to = Long.parseLong(slot[1]) * 3600000;
			// Every slot is exactly one hour.
			assertEquals(from + 3600000, to);
			// The slot lies within the day's opening hours, both counted in ms after midnight.
			assertTrue(from >= open[0] && to <= open[1]);
			if (i == 0) // the app's midnight keeps the milliseconds of the moment it was taken
				assertEquals(midnight + from, chosen, 999);
		}
	}

	/**
	 * Shape is "<weekday>, <day> <month>", with names in the default locale.
	 */
	static String label(LocalDate d) {
		Locale l = Locale.getDefault();
		return d.getDayOfWeek().getDisplayName(TextStyle.FULL, l) + ", " + d.getDayOfMonth() + " "
				+ d.getMonth().getDisplayName(TextStyle.FULL, l);
	}

	/** The location's hours that day (from, to after midnight): its special day's, else its weekday's (0 Monday). */
	static long[] workingHours(ServiceLocation sl, LocalDate day) {
		// A special day's hours take precedence over the weekday's.
		for (LocationWorktimeSpecial s : sl.getLocation_worktime_specials())
			if (Instant.ofEpochMilli(s.getWorkday()).atZone(ZoneId.systemDefault()).toLocalDate().equals(day))
				return new long[] {s.getHour_from(), s.getHour_to()};
		for (LocationWorktime w : sl.getLocation_worktimes())
			if (w.getWeekday() == day.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue())
				return new long[] {w.getHour_from(), w.getHour_to()};
		// Null means closed that day, which assertOffered rejects.
		return null;
	}

	@Test
	public void j13_afterSundayHoursTheEarliestIsMondayOpening() {
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		page(a, 1);
		LocationWorktime sunday = new LocationWorktime(); // open on Sundays too, last in the list
		sunday.setWeekday(6);
		sunday.setHour_from(8 * 3600000L);
		sunday.setHour_to(18 * 3600000L);
		a.uo.getService_location().getLocation_worktimes().add(sunday);
		// Finish2Fragment is found among the activity's fragments.
		Finish2Fragment f2 = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof Finish2Fragment)
				f2 = (Finish2Fragment) f;
		// The next Sunday strictly after today.
		LocalDate sun = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
		long sunday17 = sun.atTime(17, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long monday8 = sun.plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// 17:00 plus 2 h (7200000 ms) passes Sunday's 18:00 closing, so the earliest time is
		// Monday's 08:00 opening.
		assertEquals(monday8, f2.calculateTime2(sunday17, 2 * 3600000L));
	}

	@Test
	public void j14_badPhoneGivesItsMessageAndGoesBackToStep1() {
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		type(a, R.id.edt_name, "Anna Nowak");
		// Not a valid phone number.
		type(a, R.id.edt_phone, "tel. 600");
		type(a, R.id.edt_mail, "anna@example.pl");
		page(a, 1);
		page(a, 2);
		a.findViewById(R.id.btn_next).performClick();
		idle(100);
		assertEquals(a.getString(R.string.correct_phone), toast());
		// The pager returns to step 1 and the summary is not started.
		assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void j15_guestPlacesTheOrderAndGetsTheSessionAnswered() throws Exception {
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		Intent confirmation = result(a, confirm(a));
		// A guest receives a GUID from the backend when the order is placed.
		assertTrue(Engine.getGUID() > 0);
		// the backend knows the session the app got, and the order under it with the total it computed
		JSONObject total = orders(Engine.getGUID(), Engine.getToken());
		// Exactly one order under the new session.
		assertEquals(1, total.getInt("total"));
		JSONObject order = total.getJSONArray("user_order").getJSONObject(0);
		// 55 zł of goods plus 8 zł delivery gives the 63 zł total.
		assertEquals(63.0, order.getDouble("total_cost"), 0.001);
		// The confirmation carries the backend's order_id as order_number.
		assertEquals(order.getString("order_id"), confirmation.getStringExtra("order_number"));
	}

	@Test
	public void j15_loggedInUserPlacesTheOrderUnderTheAccount() throws Exception {
		logInNewUser();
		int guid = Engine.getGUID();
		String token = Engine.getToken();
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		waitFor(() -> text(a, R.id.edt_name).equals("Jan Test"));
		Intent confirmation = result(a, confirm(a));
		// A logged-in user keeps the same session.
		assertEquals(guid, Engine.getGUID());
		assertEquals(token, Engine.getToken());
		JSONObject order = orders(guid, token).getJSONArray("user_order").getJSONObject(0);
		assertEquals(63.0, order.getDouble("total_cost"), 0.001);
		assertEquals(order.getString("order_id"), confirmation.getStringExtra("order_number"));
	}

	@Test
	public void j15_fictionModeSendsNothingAndShowsSuccess() throws Exception {
		logInNewUser();
		Engine.setFictionMode(true);
		FinishOrderActivity a = start(FinishOrderActivity.class, finishIntent());
		SummaryActivity summary = confirm(a);
		// In fiction mode the success toast shows on the summary's confirm alone.
		assertEquals(a.getString(R.string.order_placed_successfully), toast());
		Intent confirmation = result(a, summary);
		assertNull(confirmation.getStringExtra("order_number"));
		// One second more for any request; the backend must still hold no order.
		idle(1000);
		assertEquals(0, orders(Engine.getGUID(), Engine.getToken()).getInt("total"));
	}

	@Test
	public void j16_confirmationShowsTheNumberAndOpensMyOrders() throws Exception {
		logInNewUser();
		// Started directly with its order_number extra.
		ConfirmOrderPlacedActivity c = start(ConfirmOrderPlacedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderPlacedActivity.class)
						.putExtra("order_number", "123"));
		assertEquals("123", text(c, R.id.order_number));
		// btn_orders opens the user's orders and closes the confirmation.
		c.findViewById(R.id.btn_orders).performClick();
		follow(UserOrdersActivity.class);
		assertTrue(c.isFinishing());
	}
}
