/*
 * Holds one service location's contact data, payment flags, timing values and six nested lists,
 * plus four price and state fields that never reach JSON. It converts lists of locations to and
 * from {"service_location":[...]}. Scalar fields pass directly between getters and JSON keys. Each
 * nested list goes through its own class's toJson or fromJson, which exchange whole {key:[...]}
 * texts. unwrap turns that text back into the bare array stored in the location's element, and
 * wrap rebuilds the envelope from the element before the nested fromJson reads it. Both directions
 * use the same key for each field.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service location (a provider's shop) with its hours, delivery tiers, prices and promotions,
 * as JSON of the form {"service_location":[{...}]}. Each nested list sits under its own class's key.
 */
public class ServiceLocation implements Serializable {
	/**
	 * Scalar fields are boxed so that null can mean "not sent": toJson skips a null, and fromJson
	 * leaves a field null when its key is missing or JSON null.
	 */
	private Long service_location_id;
	private String location_name;
	private String description;
	private String email;
	private String phone;
	private String street;
	private String city;
	private String post_code;
	private String photo_name;
	private Integer background_num;
	private Double rate;
	private Integer ols_order_number;
	/**
	 * A Boolean rather than a boolean, so absent (null, omitted from JSON) stays distinct from
	 * false, which toJson writes as false.
	 */
	private Boolean real_location;
	private Boolean cash_payment;
	private Boolean credit_card_payment;
	private Double min_order_cost;
	/**
	 * The four timing values are Longs read with getLong, which, like getInt for the Integer
	 * fields, also accepts a numeric string.
	 */
	private Long standard_time;
	private Long standard_delay;
	private Long extra_time;
	private Long extra_delay;
	private Integer ldr_id;

	/**
	 * The lists have plural field names but are sent under singular JSON keys such as
	 * "location_worktime"; a null list means its key was absent.
	 */
	private ArrayList<LocationWorktime> location_worktimes;
	private ArrayList<LocationWorktimeSpecial> location_worktime_specials;
	private ArrayList<LocationDeliveryDetail> location_delivery_details;
	private ArrayList<ServiceItem> service_items;
	private ArrayList<Promotion> promotions;
	private ArrayList<ExtraService> extra_services;

	/**
	 * Set by PriceCalculator and the screens; never written to or read from JSON.
	 */
	private double price;
	/**
	 * Like price, these three are never written to or read from JSON, so a location built by
	 * fromJson starts at 0.0, 0.0 and false.
	 */
	private double price_transport;
	private double price_without_transport;
	private boolean active;

	public Long getService_location_id() {
		return service_location_id;
	}
	public void setService_location_id(Long service_location_id) {
		this.service_location_id = service_location_id;
	}
	public String getLocation_name() {
		return location_name;
	}
	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPost_code() {
		return post_code;
	}
	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}
	public String getPhoto_name() {
		return photo_name;
	}
	public void setPhoto_name(String photo_name) {
		this.photo_name = photo_name;
	}
	public Integer getBackground_num() {
		return background_num;
	}
	public void setBackground_num(Integer background_num) {
		this.background_num = background_num;
	}
	public Double getRate() {
		return rate;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	public Integer getOls_order_number() {
		return ols_order_number;
	}
	public void setOls_order_number(Integer ols_order_number) {
		this.ols_order_number = ols_order_number;
	}
	public Boolean getReal_location() {
		return real_location;
	}
	public void setReal_location(Boolean real_location) {
		this.real_location = real_location;
	}
	public Boolean getCash_payment() {
		return cash_payment;
	}
	public void setCash_payment(Boolean cash_payment) {
		this.cash_payment = cash_payment;
	}
	public Boolean getCredit_card_payment() {
		return credit_card_payment;
	}
	public void setCredit_card_payment(Boolean credit_card_payment) {
		this.credit_card_payment = credit_card_payment;
	}
	public Double getMin_order_cost() {
		return min_order_cost;
	}
	public void setMin_order_cost(Double min_order_cost) {
		this.min_order_cost = min_order_cost;
	}
	public Long getStandard_time() {
		return standard_time;
	}
	public void setStandard_time(Long standard_time) {
		this.standard_time = standard_time;
	}
	public Long getStandard_delay() {
		return standard_delay;
	}
	public void setStandard_delay(Long standard_delay) {
		this.standard_delay = standard_delay;
	}
	public Long getExtra_time() {
		return extra_time;
	}
	public void setExtra_time(Long extra_time) {
		this.extra_time = extra_time;
	}
	public Long getExtra_delay() {
		return extra_delay;
	}
	public void setExtra_delay(Long extra_delay) {
		this.extra_delay = extra_delay;
	}
	public Integer getLdr_id() {
		return ldr_id;
	}
	public void setLdr_id(Integer ldr_id) {
		this.ldr_id = ldr_id;
	}
	/**
	 * Returns the stored list itself, so a caller that adds to it changes this location; the other
	 * list getters work the same way.
	 */
	public ArrayList<LocationWorktime> getLocation_worktimes() {
		return location_worktimes;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later changes to that list show up here and
	 * in toJson; the other list setters behave alike.
	 */
	public void setLocation_worktimes(ArrayList<LocationWorktime> location_worktimes) {
		this.location_worktimes = location_worktimes;
	}
	public ArrayList<LocationWorktimeSpecial> getLocation_worktime_specials() {
		return location_worktime_specials;
	}
	public void setLocation_worktime_specials(ArrayList<LocationWorktimeSpecial> location_worktime_specials) {
		this.location_worktime_specials = location_worktime_specials;
	}
	public ArrayList<LocationDeliveryDetail> getLocation_delivery_details() {
		return location_delivery_details;
	}
	public void setLocation_delivery_details(ArrayList<LocationDeliveryDetail> location_delivery_details) {
		this.location_delivery_details = location_delivery_details;
	}
	public ArrayList<ServiceItem> getService_items() {
		return service_items;
	}
	public void setService_items(ArrayList<ServiceItem> service_items) {
		this.service_items = service_items;
	}
	public ArrayList<Promotion> getPromotions() {
		return promotions;
	}
	public void setPromotions(ArrayList<Promotion> promotions) {
		this.promotions = promotions;
	}
	public ArrayList<ExtraService> getExtra_services() {
		return extra_services;
	}
	public void setExtra_services(ArrayList<ExtraService> extra_services) {
		this.extra_services = extra_services;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getPrice_transport() {
		return price_transport;
	}
	public void setPrice_transport(double price_transport) {
		this.price_transport = price_transport;
	}
	public double getPrice_without_transport() {
		return price_without_transport;
	}
	public void setPrice_without_transport(double price_without_transport) {
		this.price_without_transport = price_without_transport;
	}
	/**
	 * The field is a primitive, so a new or parsed location is inactive until setActive(true) is
	 * called.
	 */
	public boolean getActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * A one-element list gives the same {"service_location":[...]} envelope as the list form.
	 */
	public String toJson() {
		ArrayList<ServiceLocation> item = new ArrayList<ServiceLocation>(Arrays.asList(this));
		return toJson(item);
	}

	/**
	 * Null fields and lists are left out; an empty list is written as [].
	 */
	public static String toJson(ArrayList<ServiceLocation> serviceLocationObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray locationItemJson = new JSONArray();
		// The array is attached first and filled afterwards. The object holds the array itself, so
		// every location appended before a failure stays in the returned text.
		try {
			resultJson.put("service_location", locationItemJson);

			// A null list throws NullPointerException here, and a null element throws at its first
			// getter; only JSONException is caught.
			Iterator<ServiceLocation> iter = serviceLocationObjects.iterator();
			while (iter.hasNext()) {
				ServiceLocation sl = iter.next();
				// Each item is built fully and appended only at the end, so a failing put drops
				// the current location and ends the loop, which leaves every later location out
				// too.
				JSONObject item = new JSONObject();

				Long service_location_id = sl.getService_location_id();
				if (service_location_id != null)
					item.put("service_location_id", service_location_id);

				String location_name = sl.getLocation_name();
				if (location_name != null)
					item.put("location_name", location_name);

				String description = sl.getDescription();
				if (description != null)
					item.put("description", description);

				String email = sl.getEmail();
				if (email != null)
					item.put("email", email);

				String phone = sl.getPhone();
				if (phone != null)
					item.put("phone", phone);

				String street = sl.getStreet();
				if (street != null)
					item.put("street", street);

				String city = sl.getCity();
				if (city != null)
					item.put("city", city);

				String post_code = sl.getPost_code();
				if (post_code != null)
					item.put("post_code", post_code);

				String photo_name = sl.getPhoto_name();
				if (photo_name != null)
					item.put("photo_name", photo_name);

				Integer background_num = sl.getBackground_num();
				if (background_num != null)
					item.put("background_num", background_num);

				Double rate = sl.getRate();
				// put throws JSONException for a NaN or infinite Double, here and for
				// min_order_cost, which ends serialization at this location.
				if (rate != null)
					item.put("rate", rate);

				Integer ols_order_number = sl.getOls_order_number();
				if (ols_order_number != null)
					item.put("ols_order_number", ols_order_number);

				Boolean real_location = sl.getReal_location();
				if (real_location != null)
					item.put("real_location", real_location);

				Boolean cash_payment = sl.getCash_payment();
				if (cash_payment != null)
					item.put("cash_payment", cash_payment);

				Boolean credit_card_payment = sl.getCredit_card_payment();
				if (credit_card_payment != null)
					item.put("credit_card_payment", credit_card_payment);

				Double min_order_cost = sl.getMin_order_cost();
				if (min_order_cost != null)
					item.put("min_order_cost", min_order_cost);

				Long standard_time = sl.getStandard_time();
				if (standard_time != null)
					item.put("standard_time", standard_time);

				Long standard_delay = sl.getStandard_delay();
				if (standard_delay != null)
					item.put("standard_delay", standard_delay);

				Long extra_time = sl.getExtra_time();
				if (extra_time != null)
					item.put("extra_time", extra_time);

				Long extra_delay = sl.getExtra_delay();
				if (extra_delay != null)
					item.put("extra_delay", extra_delay);

				Integer ldr_id = sl.getLdr_id();
				if (ldr_id != null)
					item.put("ldr_id", ldr_id);

				// The nested toJson returns a whole JSON text. unwrap parses it and keeps only the
				// array under the same key, so the element holds [...] rather than a quoted string
				// or a second envelope.
				ArrayList<LocationWorktime> location_worktimes = sl.getLocation_worktimes();
				if (location_worktimes != null)
					item.put("location_worktime", unwrap(LocationWorktime.toJson(location_worktimes), "location_worktime"));

				ArrayList<LocationWorktimeSpecial> location_worktime_specials = sl.getLocation_worktime_specials();
				if (location_worktime_specials != null)
					item.put("location_worktime_special",
							unwrap(LocationWorktimeSpecial.toJson(location_worktime_specials), "location_worktime_special"));

				ArrayList<LocationDeliveryDetail> location_delivery_details = sl.getLocation_delivery_details();
				if (location_delivery_details != null)
					item.put("location_delivery_detail",
							unwrap(LocationDeliveryDetail.toJson(location_delivery_details), "location_delivery_detail"));

				ArrayList<ServiceItem> service_items = sl.getService_items();
				if (service_items != null)
					item.put("service_item", unwrap(ServiceItem.toJson(service_items), "service_item"));

				ArrayList<Promotion> promotions = sl.getPromotions();
				if (promotions != null)
					item.put("promotion", unwrap(Promotion.toJson(promotions), "promotion"));

				ArrayList<ExtraService> extra_services = sl.getExtra_services();
				if (extra_services != null)
					item.put("extra_service", unwrap(ExtraService.toJson(extra_services), "extra_service"));

				locationItemJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJson.toString();
	}

	/**
	 * Returns null if the text does not parse or has no "service_location" array. A missing or null
	 * key leaves the field null. Each nested array is handed, under its own key, to its class's
	 * fromJson.
	 */
	public static ArrayList<ServiceLocation> fromJson(String json) {
		// Stays null unless the outer object and its "service_location" array both parse; after
		// that, an empty array gives an empty list.
		ArrayList<ServiceLocation> itemObjects = null;
		try {
			JSONArray locationItems = new JSONObject(json).getJSONArray("service_location");
			itemObjects = new ArrayList<ServiceLocation>();
			for (int i = 0; i < locationItems.length(); i++) {
				// getJSONObject throws if an element is not an object, which ends the loop with
				// the locations read so far.
				JSONObject s = locationItems.getJSONObject(i);
				ServiceLocation slObject = new ServiceLocation();

				if (!s.isNull("service_location_id"))
					slObject.setService_location_id(s.getLong("service_location_id"));

				if (!s.isNull("location_name"))
					slObject.setLocation_name(s.getString("location_name"));

				if (!s.isNull("description"))
					slObject.setDescription(s.getString("description"));

				if (!s.isNull("email"))
					slObject.setEmail(s.getString("email"));

				if (!s.isNull("phone"))
					slObject.setPhone(s.getString("phone"));

				if (!s.isNull("street"))
					slObject.setStreet(s.getString("street"));

				if (!s.isNull("city"))
					slObject.setCity(s.getString("city"));

				if (!s.isNull("post_code"))
					slObject.setPost_code(s.getString("post_code"));

				if (!s.isNull("photo_name"))
					slObject.setPhoto_name(s.getString("photo_name"));

				// getInt drops any fraction from a number, so 2.7 becomes 2; ols_order_number and
				// ldr_id are read the same way.
				if (!s.isNull("background_num"))
					slObject.setBackground_num(s.getInt("background_num"));

				if (!s.isNull("rate"))
					slObject.setRate(s.getDouble("rate"));

				if (!s.isNull("ols_order_number"))
					slObject.setOls_order_number(s.getInt("ols_order_number"));

				// getBoolean accepts true/false and the strings "true"/"false"; anything else
				// throws and stops the parse.
				if (!s.isNull("real_location"))
					slObject.setReal_location(s.getBoolean("real_location"));

				if (!s.isNull("cash_payment"))
					slObject.setCash_payment(s.getBoolean("cash_payment"));

				if (!s.isNull("credit_card_payment"))
					slObject.setCredit_card_payment(s.getBoolean("credit_card_payment"));

				if (!s.isNull("min_order_cost"))
					slObject.setMin_order_cost(s.getDouble("min_order_cost"));

				if (!s.isNull("standard_time"))
					slObject.setStandard_time(s.getLong("standard_time"));

				if (!s.isNull("standard_delay"))
					slObject.setStandard_delay(s.getLong("standard_delay"));

				if (!s.isNull("extra_time"))
					slObject.setExtra_time(s.getLong("extra_time"));

				if (!s.isNull("extra_delay"))
					slObject.setExtra_delay(s.getLong("extra_delay"));

				if (!s.isNull("ldr_id"))
					slObject.setLdr_id(s.getInt("ldr_id"));

				// isNull screens out only a missing key or JSON null. If the key holds something
				// other than an array, wrap's getJSONArray throws and the parse stops here.
				// Otherwise the nested fromJson gets {"location_worktime":[...]}, and whatever it
				// returns, null included, is stored.
				if (!s.isNull("location_worktime"))
					slObject.setLocation_worktimes(LocationWorktime.fromJson(wrap(s, "location_worktime")));

				if (!s.isNull("location_worktime_special"))
					slObject.setLocation_worktime_specials(
							LocationWorktimeSpecial.fromJson(wrap(s, "location_worktime_special")));

				if (!s.isNull("location_delivery_detail"))
					slObject.setLocation_delivery_details(
							LocationDeliveryDetail.fromJson(wrap(s, "location_delivery_detail")));

				if (!s.isNull("service_item"))
					slObject.setService_items(ServiceItem.fromJson(wrap(s, "service_item")));

				if (!s.isNull("promotion"))
					slObject.setPromotions(Promotion.fromJson(wrap(s, "promotion")));

				if (!s.isNull("extra_service"))
					slObject.setExtra_services(ExtraService.fromJson(wrap(s, "extra_service")));

				// The location is added only after all its fields are read, so a failure partway
				// leaves it out of the result.
				itemObjects.add(slObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemObjects;
	}

	/**
	 * The array that a nested class's toJson writes under its key.
	 */
	private static JSONArray unwrap(String json, String key) throws JSONException {
		// Throws JSONException when the text is not an object or when its key is missing or not an
		// array; toJson lets that end its whole loop.
		return new JSONObject(json).getJSONArray(key);
	}

	/**
	 * The array under key, wrapped as {key:[...]}, the shape the nested class's fromJson reads.
	 */
	private static String wrap(JSONObject s, String key) throws JSONException {
		// Copies the array into a fresh one-key object, so key "promotion" with [{...}] gives
		// {"promotion":[{...}]}; the element's other keys are not passed on.
		return new JSONObject().put(key, s.getJSONArray(key)).toString();
	}
}
