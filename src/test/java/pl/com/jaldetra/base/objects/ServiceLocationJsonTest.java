/*
 * Tests the JSON mapping of the model classes. It parses a full location in the backend's shape,
 * checks that typed values come through, and checks that writing it back loses, renames and adds
 * nothing. It also covers the trimmed location sent with a placed order, a user's address, empty
 * nested arrays, unreadable item dates and a provider's ten-digit tax number. canon lets two JSON
 * texts be compared by content alone.
 */
package pl.com.jaldetra.base.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ServiceLocationJsonTest {

	/** A location as /location/info sends it (server-api.md §4). */
	static final String BACKEND_SL = """
			{"service_location":[{"service_location_id":3,"location_name":"Pralnia Centrum",
			 "description":"<b>Pranie</b>","email":"biuro@pralnia.example","phone":"600100200",
			 "street":"Długa 5","city":"Kraków","post_code":"30-001","photo_name":"p3.png",
			 "background_num":2,"rate":4.5,"ols_order_number":17,"real_location":true,
			 "cash_payment":true,"credit_card_payment":false,"min_order_cost":30.5,
			 "standard_time":86400000,"standard_delay":7200000,"extra_time":43200000,"extra_delay":3600000,
			 "location_worktime":[{"weekday":0,"hour_from":28800000,"hour_to":64800000},
			                      {"weekday":5,"hour_from":32400000,"hour_to":50400000}],
			 "location_worktime_special":[{"workday":1893456000000,"hour_from":36000000,"hour_to":43200000}],
			 "location_delivery_detail":[{"ldr_id":1,"price_from":0,"price_to":50,"cost":9.99},
			                             {"ldr_id":2,"price_from":50.01,"price_to":1000,"cost":0}],
			 "extra_service":[{"extra_service_id":4,"type_name":"EXPRESS","price_from":0,"price_to":500,"value":15.5}],
			 "promotion":[{"promotion_id":8,"service_location_id":3,"title":"Zima","description":"Taniej",
			               "date_from":1893456000000,"date_to":1894000000000,
			               "promotion_detail":[{"item_id":1,"price_promo":15.5}]}],
			 "service_item":[{"item_id":1,"price":20.5,"price_promo":15.5,"promo_value":5,"promo_percent":24},
			                 {"item_id":2,"price":12}]}]}""";

	/** JSON text with keys sorted and numbers in one form, so two texts compare by content. */
	static String canon(Object o) throws Exception {
		// Keys are sorted by TreeSet's natural order and each entry is followed by a comma, so
		// {"b":1,"a":2} becomes {a:2,b:1,}.
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			TreeSet<String> keys = new TreeSet<String>();
			for (Iterator<String> it = j.keys(); it.hasNext();)
				keys.add(it.next());
			StringBuilder sb = new StringBuilder("{");
			for (String k : keys)
				sb.append(k).append(':').append(canon(j.get(k))).append(',');
			return sb.append('}').toString();
		}
		// Arrays keep their element order; only object keys are sorted.
		if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			StringBuilder sb = new StringBuilder("[");
			for (int i = 0; i < a.length(); i++)
				sb.append(canon(a.get(i))).append(',');
			return sb.append(']').toString();
		}
		// numberToString drops a zero fraction, so 12 and 12.0 come out the same.
		if (o instanceof Number)
			return JSONObject.numberToString((Number) o);
		// Strings and booleans are written without quotes.
		return String.valueOf(o);
	}

	@Test
	public void backendLocationParsesWholeAndRoundTrips() throws Exception {
		ArrayList<ServiceLocation> list = ServiceLocation.fromJson(BACKEND_SL);
		assertEquals(1, list.size());
		ServiceLocation sl = list.get(0);

		// typed values reach the callers
		assertEquals(Long.valueOf(3), sl.getService_location_id());
		assertEquals(Long.valueOf(7200000), sl.getStandard_delay());
		assertEquals(Long.valueOf(64800000), sl.getLocation_worktimes().get(0).getHour_to());
		assertEquals(Long.valueOf(36000000), sl.getLocation_worktime_specials().get(0).getHour_from());
		assertEquals(9.99, sl.getLocation_delivery_details().get(0).getCost(), 0);
		assertEquals(Integer.valueOf(2), sl.getLocation_delivery_details().get(1).getLdr_id());
		assertEquals(12.0, sl.getService_items().get(1).getPrice(), 0);
		assertEquals(15.5, sl.getPromotions().get(0).getPromotion_details().get(0).getPrice_promo(), 0);
		assertEquals("EXPRESS", sl.getExtra_services().get(0).getType_name());

		// nothing the backend sent is lost or renamed, and nothing computed is added
		String written = sl.toJson();
		// Any key the written text lacks, renames or adds, and any value it changes, makes the two
		// canonical strings differ.
		assertEquals(canon(new JSONObject(BACKEND_SL)), canon(new JSONObject(written)));
		// Writing must also be stable: a text re-parsed and written again is identical character
		// for character.
		assertEquals(written, ServiceLocation.fromJson(written).get(0).toJson());

		// travels as an Intent extra ("sl_key")
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(sl);

		// A text whose top-level key is not service_location parses to null rather than an empty
		// list.
		assertNull(ServiceLocation.fromJson("{\"location\":[]}"));
	}

	@Test
	public void placedOrderKeepsLocationIdAndDeliveryTier() throws Exception {
		// the order as the finish steps leave it
		UserOrder fullUo = new UserOrder();
		ServiceLocation fullSL = ServiceLocation.fromJson(BACKEND_SL).get(0);
		// The first delivery tier's id (1) and a price are set, as a finished order holds them.
		fullSL.setLdr_id(fullSL.getLocation_delivery_details().get(0).getLdr_id());
		fullSL.setPrice(49.99);
		fullUo.setService_location(fullSL);
		PickupAddress pa = new PickupAddress();
		pa.setStreet("Długa 5");
		pa.setCity("Kraków");
		pa.setLat(50.06);
		pa.setLon(19.94);
		fullUo.setPickup_address(pa);

		// SummaryFragment.placeOrder's trimmed copy
		UserOrder newOrder = new UserOrder();
		// Only the id and ldr_id are copied, and the assertion below shows that exactly these two
		// keys are sent for the location.
		ServiceLocation sl = new ServiceLocation();
		sl.setService_location_id(fullSL.getService_location_id());
		sl.setLdr_id(fullSL.getLdr_id());
		newOrder.setService_location(sl);
		newOrder.setPickup_address(fullUo.getPickup_address());
		newOrder.setExecution_type(UserOrder.EXECUTION_STANDARD);

		String sent = newOrder.toJson();
		// The order is the single element of a user_order array, and each nested object sits in
		// its own one-element array.
		JSONObject order = new JSONObject(sent).getJSONArray("user_order").getJSONObject(0);
		assertEquals("{ldr_id:1,service_location_id:3,}",
				canon(order.getJSONArray("service_location").getJSONObject(0)));
		assertEquals(50.06, order.getJSONArray("pickup_address").getJSONObject(0).getDouble("lat"), 0);

		// Parsing the sent text back gives the id as a Long, the tier as an Integer and the pickup
		// coordinates as doubles.
		UserOrder back = UserOrder.fromJson(sent).get(0);
		assertEquals(Long.valueOf(3), back.getService_location().getService_location_id());
		assertEquals(Integer.valueOf(1), back.getService_location().getLdr_id());
		assertEquals(19.94, back.getPickup_address().getLon(), 0);
		assertEquals("Kraków", back.getPickup_address().getCity());
	}

	@Test
	public void userAddressKeepsPositionUnderItsKey() throws Exception {
		UserAddress ua = new UserAddress();
		ua.setStreet("Długa 5");
		ua.setLat(50.06);
		ua.setLon(19.94);
		User user = new User();
		user.setUser_address(ua);

		// lat and lon must survive the round trip nested under user_address.
		UserAddress back = User.fromJson(user.toJson()).get(0).getUser_address();
		assertEquals("Długa 5", back.getStreet());
		assertEquals(50.06, back.getLat(), 0);
		assertEquals(19.94, back.getLon(), 0);
	}

	@Test
	public void emptyOrUnreadableNestedValuesLeaveTheRestParsed() throws Exception {
		// an empty nested array leaves its field null
		assertNull(LocationUserRole.fromJson("{\"location_user_role\":[{\"role_name\":\"admin\",\"service_location\":[]}]}")
				.get(0).getService_location());
		// An empty nested array leaves that field null while the outer fields still parse.
		assertNull(User.fromJson("{\"user\":[{\"email\":\"a@b.example\",\"user_address\":[]}]}").get(0).getUser_address());
		assertNull(LoginStatus.fromJson("{\"login_status\":[{\"code\":1,\"user\":[]}]}").get(0).getUser());
		assertNull(LoginStatusProvider.fromJson("{\"login_status_provider\":[{\"code\":1,\"location_user\":[]}]}")
				.get(0).getLocation_user());

		// a service item whose date is in another pattern is left out, the next one is kept
		String items = "{\"service_item\":[{\"item_id\":1,\"date_added\":\"1.01.2030\"},{\"item_id\":2}]}";
		// The first item's date_added does not match the pattern the parser expects, so only that
		// item is dropped. UserOrder's parser drops it the same way.
		ServiceLocationItem sli = ServiceLocationItem.fromJson("{\"service_location_item\":[" + items + "]}").get(0);
		assertEquals(1, sli.getService_items().size());
		assertEquals(Long.valueOf(2), sli.getService_items().get(0).getItem_id());
		assertEquals(1, UserOrder.fromJson("{\"user_order\":[" + items + "]}").get(0).getService_items().size());
	}

	@Test
	public void providerKeepsItsTenDigitTaxNumber() throws Exception {
		// nip arrives as a JSON number above the int range, yet it comes back as the same ten
		// digits in a string, both from the backend text and after a round trip.
		Provider p = Provider.fromJson("{\"provider\":[{\"provider_id\":5,\"nip\":5260250274}]}").get(0);
		assertEquals("5260250274", p.getNip());
		assertEquals("5260250274", Provider.fromJson(p.toJson()).get(0).getNip());
	}
}
