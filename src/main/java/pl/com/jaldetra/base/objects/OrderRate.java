/*
 * Holds a rating entry (integer rate, comment text and a rate_date number) and converts lists of
 * them to and from JSON under an "order_rate" array. Serialization omits null fields, and parsing
 * fills only keys that are present with non-null values. org.json errors are printed and
 * swallowed, so fromJson may return null or a truncated list.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRate implements Serializable {
	private String comment;
	private Integer rate;
	private Long rate_date;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public Long getRate_date() {
		return rate_date;
	}

	public void setRate_date(Long rate_date) {
		this.rate_date = rate_date;
	}

	/**
	 * Reuses the list serializer with a one-element list, producing {"order_rate":[{...}]}.
	 */
	public String toJson() {
		ArrayList<OrderRate> orderRates = new ArrayList<OrderRate>(
				Arrays.asList(this));
		return toJson(orderRates);
	}

	public static String toJson(ArrayList<OrderRate> orderRateObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray orderRatesJson = new JSONArray();
		try {
			resultJson.put("order_rate", orderRatesJson);
			Iterator<OrderRate> iter = orderRateObjects.iterator();
			while (iter.hasNext()) {
				OrderRate item = iter.next();
				JSONObject rateJson = new JSONObject();

				// Fields are added as rate, comment, rate_date, but JSONObject does not keep key
				// order, so readers must look fields up by name.
				Integer rate = item.getRate();
				if (rate != null) {
					rateJson.put("rate", rate);
				}
				String comment = item.getComment();
				if (comment != null) {
					rateJson.put("comment", comment);
				}
				Long rate_date = item.getRate_date();
				if (rate_date != null) {
					rateJson.put("rate_date", rate_date);
				}
				orderRatesJson.put(rateJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson.toString();
	}

	public static ArrayList<OrderRate> fromJson(String json) {
		// Stays null if parsing fails before the "order_rate" array is found; later failures
		// return the records built so far.
		ArrayList<OrderRate> itemObjects = null;
		try {
			JSONObject djson = new JSONObject(json);
			JSONArray rateItems = djson.getJSONArray("order_rate");
			itemObjects = new ArrayList<OrderRate>();
			for (int i = 0; i < rateItems.length(); i++) {
				JSONObject u = rateItems
						.getJSONObject(i);
				OrderRate rateObject = new OrderRate();
				if (!u.isNull("rate")) {
					rateObject.setRate(u.getInt("rate"));
				}
				if (!u.isNull("comment")) {
					rateObject.setComment(u.getString("comment"));
				}
				if (!u.isNull("rate_date")) {
					rateObject.setRate_date(u.getLong("rate_date"));
				}

				itemObjects.add(rateObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemObjects;
	}

}
