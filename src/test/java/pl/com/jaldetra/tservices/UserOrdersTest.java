/*
 * Runs the order screens end to end against the stub server. Each test logs in a fresh user and
 * places an order straight through the API with placeOrder. It then opens a screen either from the
 * main drawer or with an intent carrying the order id, and waits on the views for data that
 * arrives in the background. StubServer.changeOrderStatus, called as the location's staff, moves
 * the order between the current and finished tabs and into the rating list.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.stubs.server.StubServer;
import pl.com.jaldetra.tservices.fragment.CurrentOrdersFragment;
import pl.com.jaldetra.tservices.fragment.FinishedOrdersFragment;
import pl.com.jaldetra.tservices.fragment.RateListFragment;

/** J23 my orders, J24 order details and cancel, J25 rating finished orders. */
public class UserOrdersTest extends AppTestCase {

	@Test
	public void ordersListedAsCurrentThenFinished() throws Exception {
		logInNewUser();
		String id = "" + placeOrder();
		ActivityController<UserOrdersActivity> c = fromDrawer(3, UserOrdersActivity.class);
		// rows gives null while a tab still shows its progress bar, so this waits until both lists
		// have loaded before comparing them.
		waitFor(() -> rows(c.get(), CurrentOrdersFragment.class) != null && rows(c.get(), FinishedOrdersFragment.class) != null);
		assertEquals(Arrays.asList(id), rows(c.get(), CurrentOrdersFragment.class));
		assertEquals(Arrays.asList(), rows(c.get(), FinishedOrdersFragment.class));

		// Changes the status on the server side as the location's staff; after status 6 the test
		// expects the order under finished and gone from current.
		StubServer.changeOrderStatus("perelka", "obsluga1", 1, Long.parseLong(id), 6);
		// The test relies on this pause and resume cycle to have the screen load its lists again
		// and pick up the new status.
		c.pause().resume();
		c.get().findViewById(R.id.finished).performClick();
		waitFor(() -> rows(c.get(), FinishedOrdersFragment.class).contains(id));
		assertEquals(Arrays.asList(), rows(c.get(), CurrentOrdersFragment.class));
	}

	@Test
	public void detailsShowTheOrderAndCancelIt() throws Exception {
		logInNewUser();
		long id = placeOrder();
		OrderDetailsActivity a = start(OrderDetailsActivity.class,
				new Intent().putExtra(OrderDetailsActivity.ORDER_ID_KEY, Long.valueOf(id)));
		// The order number appears only once the details have come back, so the checks below see a
		// filled screen.
		waitFor(() -> text(a, R.id.order_number).equals("" + id));
		ViewGroup items = a.findViewById(R.id.list_layout);
		assertEquals("Koszula", ((TextView) items.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertTrue(text(a, R.id.edt_pickup_address1).contains("Floriańska 3"));
		assertTrue(text(a, R.id.edt_delivery_address1).contains("Kraków"));
		// placeOrder places the order now, so the date shown is today in dd.MM.yyyy form.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(a, R.id.order_date));
		// These windows come from slot(1, 9, 12) for pickup and slot(3, 16, 19) for delivery in
		// placeOrder.
		assertEquals("9:00 - 12:00", text(a, R.id.edt_pickup_time));
		assertEquals("16:00 - 19:00", text(a, R.id.edt_delivery_time));
		assertEquals(a.getString(R.string.waiting_stat), text(a, R.id.status));

		// btn_next asks for confirmation first; the dialog's positive button goes ahead with the
		// cancel.
		a.findViewById(R.id.btn_next).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The status turns to canceled once the server answers; after that the success toast shows
		// and the button bar is hidden.
		waitFor(() -> text(a, R.id.status).equals(a.getString(R.string.canceled_stat)));
		assertEquals(a.getString(R.string.change_status_succes), toast());
		assertEquals(View.GONE, a.findViewById(R.id.button_bar).getVisibility());
		// Reads the order back through the API, so the check is on what the server stored:
		// status_id 2 after the cancel.
		JSONObject order = new JSONObject(call(API + "/user/order/detail", "u_guid=" + Engine.getGUID() + "&token="
				+ Engine.getToken() + "&order_id=" + id)).getJSONArray("user_order").getJSONObject(0);
		assertEquals(2, order.getInt("status_id"));
	}

	@Test
	public void orderWithoutTypeOrHistoryCommentIsShown() throws Exception {
		logInNewUser();
		long id = placeOrder();
		OrderDetailsActivity a = start(OrderDetailsActivity.class,
				new Intent().putExtra(OrderDetailsActivity.ORDER_ID_KEY, Long.valueOf(id)));
		waitFor(() -> text(a, R.id.order_number).equals("" + id));
		// Fetches the same details as raw JSON so fields can be dropped before parsing.
		JSONObject json = new JSONObject(call(API + "/user/order/detail", "u_guid=" + Engine.getGUID() + "&token="
				+ Engine.getToken() + "&order_id=" + id));
		// the same order as a server may send it: no execution type, no comment on its last change
		JSONObject order = json.getJSONArray("user_order").getJSONObject(0);
		order.remove("execution_type");
		order.getJSONArray("order_status_history").getJSONObject(0).remove("comment");
		// Hands the altered order straight to the screen's callback, skipping the network;
		// fromJson gives a list whose first entry is the order.
		a.onUserOrderDetailsReceivedSuccess(UserOrder.fromJson(json.toString()).get(0));
		idle(100);
		assertEquals(View.VISIBLE, a.getSupportFragmentManager().findFragmentByTag("order_details_fragment").getView().getVisibility());
		// With no comment on the last history entry, the screen shows the empty_comment text.
		assertEquals(a.getString(R.string.empty_comment), text(a, R.id.order_comment));
	}

	@Test
	public void cancelAnsweredWhileOfflineEndsTheWait() throws Exception {
		logInNewUser();
		long id = placeOrder();
		OrderDetailsActivity a = start(OrderDetailsActivity.class,
				new Intent().putExtra(OrderDetailsActivity.ORDER_ID_KEY, Long.valueOf(id)));
		waitFor(() -> text(a, R.id.order_number).equals("" + id));
		a.findViewById(R.id.btn_next).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The network is cut after the cancel was confirmed; the test still expects the success
		// toast and the waiting dialog closed rather than left open.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		waitFor(() -> toast() != null);
		assertEquals(a.getString(R.string.change_status_succes), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void finishedOrderIsRatedAndListedAsRated() throws Exception {
		logInNewUser();
		long id = placeOrder();
		StubServer.changeOrderStatus("perelka", "obsluga1", 1, id, 6);
		RateSLActivity a = fromDrawer(5, RateSLActivity.class).get();
		ListView toRate = rateList(a, RateListFragment.ORDERS_TO_RATE);
		// The order finished above is the only one to rate, so the list should hold exactly one
		// row.
		waitFor(() -> toRate.getChildCount() == 1);
		View row = toRate.getChildAt(0);
		// The row's button moves its pager to page 1, where the rating bar and comment are.
		row.findViewById(R.id.button).performClick();
		assertEquals(1, ((ViewPager) row.findViewById(R.id.pager)).getCurrentItem());
		row.findViewById(R.id.button_confirm).performClick();
		assertEquals(a.getString(R.string.please_input_correct_rate), toast());

		((RatingBar) row.findViewById(R.id.rating_bar)).setRating(4);
		((TextView) row.findViewById(R.id.comment)).setText("Koszule jak nowe");
		// Confirming with a rating of 4 and a comment moves the row from the to-rate list to the
		// rated list, showing the same values.
		row.findViewById(R.id.button_confirm).performClick();
		ListView rated = rateList(a, RateListFragment.ORDERS_RATED);
		waitFor(() -> rated.getChildCount() == 1 && toRate.getChildCount() == 0);
		assertEquals(a.getString(R.string.order_rated_successfully), toast());
		View r = rated.getChildAt(0);
		assertEquals("Koszule jak nowe", ((TextView) r.findViewById(R.id.comment)).getText().toString());
		assertEquals(4f, ((RatingBar) r.findViewById(R.id.rating_bar)).getRating(), 0f);
	}

	/** Taps the drawer entry on the main screen; the screen it opens, built as Android would. */
	static <T extends Activity> ActivityController<T> fromDrawer(int position, Class<T> cls) {
		// Robolectric doesn't launch the activity the drawer tap starts; it only records the
		// intent, read back on the next line.
		DrawerTest.tapDrawerItem(start(MainActivity.class, new Intent()), position);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Builds the activity from the recorded intent, extras included, and takes it through
		// create, start and resume with setup().
		return Robolectric.buildActivity(cls, next).setup();
	}

	/**
	 * Places an order of 5 shirts at Pralnia Perełka for the logged-in user, as finishOrder sends
	 * it: pickup tomorrow 9-12, delivery in three days 16-19. Gives its id.
	 */
	public static long placeOrder() throws Exception {
		JSONObject address = new JSONObject().put("uname", "Jan Test").put("street", "Floriańska 3")
				.put("city", "Kraków").put("post_code", "31-019").put("post_city", "Kraków").put("country", "PL")
				.put("lat", 50.0625).put("lon", 19.9398);
		JSONObject order = new JSONObject()
				.put("service_location", new JSONArray().put(new JSONObject().put("service_location_id", 1).put("ldr_id", 1)))
				.put("user", new JSONArray().put(new JSONObject().put("u_guid", Engine.getGUID())
						.put("token", Engine.getToken()).put("uname", "Jan Test").put("phone", "600100200")
						.put("email", Engine.getEmail())))
				.put("service_item", new JSONArray().put(new JSONObject().put("item_id", 5).put("quantity", 5)))
				.put("pickup_address", new JSONArray().put(address)).put("pickup_date", slot(1, 9, 12))
				.put("delivery_address", new JSONArray().put(address)).put("delivery_date", slot(3, 16, 19))
				.put("execution_type", 0).put("payment_type_name", "CASH").put("cost", 40).put("comment", "");
		String json = new JSONObject().put("user_order", new JSONArray().put(order)).toString();
		// The JSON is URL-encoded because it travels as the order form field; the first
		// order_place_status entry of the reply carries the new id.
		return new JSONObject(call(API + "/user/order/place", "order=" + URLEncoder.encode(json, "UTF-8")))
				.getJSONArray("order_place_status").getJSONObject(0).getLong("order_id");
	}

	/**
	 * Gives one time window as the API takes it: a one-element array with date_from and date_to in
	 * epoch milliseconds. For slot(1, 9, 12): tomorrow at 9:00:00.000 in the default time zone,
	 * with date_to = start + 3 × 3600000 = start + 10800000.
	 */
	private static JSONArray slot(int days, int from, int to) throws Exception {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH carries over into the next month or year, so the date stays valid
		// at a month's end.
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, from);
		// Zeroing minutes, seconds and milliseconds starts the window exactly on the hour, which
		// the details screen shows as 9:00 - 12:00.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long start = c.getTimeInMillis();
		return new JSONArray().put(new JSONObject().put("date_from", start).put("date_to", start + (to - from) * 3600000L));
	}

	/** The order numbers on the rows of the given tab, or null while it waits for its list. */
	private static List<String> rows(FragmentActivity a, Class<? extends Fragment> tab) {
		// Only the first fragment of the tab's class that has a view and a progress bar set to
		// GONE is read.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f) && f.getView() != null
					&& f.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE) {
				List<String> numbers = new ArrayList<>();
				ViewGroup rows = f.getView().findViewById(R.id.list_layout);
				for (int i = 0; i < rows.getChildCount(); i++)
					numbers.add(((TextView) rows.getChildAt(i).findViewById(R.id.order_number)).getText().toString());
				return numbers;
			}
		return null;
	}

	private static ListView rateList(RateSLActivity a, int type) {
		// Picks the rate list fragment whose getType matches; with none, the AssertionError fails
		// the test.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof RateListFragment && ((RateListFragment) f).getType() == type)
				return f.getView().findViewById(R.id.list_view_providers);
		throw new AssertionError("no list of type " + type);
	}
}
