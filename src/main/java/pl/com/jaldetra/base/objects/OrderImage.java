/*
 * Serializes OrderImage records (order id, image name, date added) into a JSON object with an
 * "order_image" array and parses that layout back. Each record becomes one array element in list
 * order. Null fields are omitted on write, and absent or JSON-null keys leave fields null on read.
 * JSONException is caught and printed in both directions, so callers get a partial or null result
 * instead of an exception.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderImage implements Serializable {
	private Long order_id;
	private String img_name;
	private Long date_added;

	public Long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public Long getDate_added() {
		return date_added;
	}

	public void setDate_added(Long date_added) {
		this.date_added = date_added;
	}

	/**
	 * Wraps this single record in a one-element list so the output has the same "order_image"
	 * array layout as the list form.
	 */
	public String toJson() {
		ArrayList<OrderImage> item = new ArrayList<OrderImage>(
				Arrays.asList(this));
		return toJson(item);
	}

	public static String toJson(ArrayList<OrderImage> orderImages) {
		JSONObject resultJson = new JSONObject();
		JSONArray orderImagesJson = new JSONArray();
		try {
			resultJson.put("order_image", orderImagesJson);
			Iterator<OrderImage> iter = orderImages.iterator();
			while (iter.hasNext()) {
				OrderImage o = iter.next();
				JSONObject item = new JSONObject();

				Long order_id = o.getOrder_id();
				if (order_id != null) {
					item.put("order_id", order_id);
				}
				String img_name = o.getImg_name();
				if (img_name != null) {
					item.put("img_name", img_name);
				}
				Long date_added = o.getDate_added();
				if (date_added != null) {
					item.put("date_added", date_added);
				}
				orderImagesJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson.toString();
	}

	public static ArrayList<OrderImage> fromJson(String json) {
		// Returned as null when the text cannot be parsed or has no "order_image" array; if a
		// later element fails, the list built so far is returned.
		ArrayList<OrderImage> itemObjects = null;
		try {
			JSONObject djson = new JSONObject(json);
			JSONArray oItems = djson
					.getJSONArray("order_image");
			itemObjects = new ArrayList<OrderImage>();
			for (int i = 0; i < oItems.length(); i++) {
				JSONObject s = oItems.getJSONObject(i);
				OrderImage opsObject = new OrderImage();
				if (!s.isNull("order_id")) {
					opsObject.setOrder_id(s.getLong("order_id"));
				}
				if (!s.isNull("img_name")) {
					opsObject.setImg_name(s.getString("img_name"));
				}
				if (!s.isNull("date_added")) {
					opsObject.setDate_added(s.getLong("date_added"));
				}
				itemObjects.add(opsObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemObjects;
	}

}
