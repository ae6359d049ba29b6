/*
 * Holds a status code, message, token, u_guid and order id, and converts lists of these to and
 * from JSON under an "order_place_status" array. toJson writes only non-null fields, and fromJson
 * sets only fields whose keys are present and not JSON null, so a record keeps its nulls across a
 * round trip. Both directions catch JSONException and print it rather than throw.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlaceStatus implements Serializable {
	private Integer status;
	private String msg;
	private String token;
	private Long u_guid;
	private Long order_id;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getU_guid() {
		return u_guid;
	}

	public void setU_guid(Long u_guid) {
		this.u_guid = u_guid;
	}

	public Long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}

	/**
	 * Goes through the list form, so even one record is emitted inside the "order_place_status"
	 * array.
	 */
	public String toJson() {
		ArrayList<OrderPlaceStatus> item = new ArrayList<OrderPlaceStatus>(
				Arrays.asList(this));
		return toJson(item);
	}

	/**
	 * A null list makes the iterator call throw NullPointerException, which the JSONException
	 * handler does not catch.
	 */
	public static String toJson(ArrayList<OrderPlaceStatus> orderPlaceStatuses) {
		JSONObject resultJson = new JSONObject();
		JSONArray orderPlaceStatusesJson = new JSONArray();
		try {
			resultJson.put("order_place_status", orderPlaceStatusesJson);
			Iterator<OrderPlaceStatus> iter = orderPlaceStatuses.iterator();
			while (iter.hasNext()) {
				OrderPlaceStatus o = iter.next();
				JSONObject item = new JSONObject();

				Integer status = o.getStatus();
				if (status != null) {
					item.put("status", status);
				}
				String msg = o.getMsg();
				if (msg != null) {
					item.put("msg", msg);
				}
				String token = o.getToken();
				if (token != null) {
					item.put("token", token);
				}
				Long u_guid = o.getU_guid();
				if (u_guid != null) {
					item.put("u_guid", u_guid);
				}
				Long order_id = o.getOrder_id();
				if (order_id != null) {
					item.put("order_id", order_id);
				}
				orderPlaceStatusesJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson.toString();
	}

	public static ArrayList<OrderPlaceStatus> fromJson(String json) {
		// Null when the input cannot be parsed or lacks "order_place_status"; a failure in a later
		// element returns the records read so far.
		ArrayList<OrderPlaceStatus> itemObjects = null;
		try {
			JSONObject djson = new JSONObject(json);
			JSONArray oItems = djson
					.getJSONArray("order_place_status");
			itemObjects = new ArrayList<OrderPlaceStatus>();
			for (int i = 0; i < oItems.length(); i++) {
				JSONObject s = oItems
						.getJSONObject(i);
				OrderPlaceStatus opsObject = new OrderPlaceStatus();
				if (!s.isNull("status")) {
					// org.json's getInt also accepts a numeric string, so "3" becomes 3; a
					// non-numeric value throws and ends the whole loop.
					opsObject.setStatus(s.getInt("status"));
				}
				if (!s.isNull("msg")) {
					opsObject.setMsg(s.getString("msg"));
				}
				if (!s.isNull("token")) {
					opsObject.setToken(s.getString("token"));
				}
				if (!s.isNull("u_guid")) {
					opsObject.setU_guid(s.getLong("u_guid"));
				}
				if (!s.isNull("order_id")) {
					opsObject.setOrder_id(s.getLong("order_id"));
				}

				itemObjects.add(opsObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemObjects;
	}

}
