/*
 * Records one change of an order's status (old and new status id and name, lu_guid and lu_login,
 * u_guid, comment and change_date) and converts lists of these records to and from JSON under an
 * "order_status_history" array. toJson walks the list in order and writes one object per record
 * with only non-null fields. fromJson reverses it, reading ids as int or long and names, login and
 * comment as strings. Missing or JSON-null keys leave the field null, and JSONException is caught
 * and printed in both directions.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusHistory implements Serializable {
	private Long order_id;
	private Integer old_status_id;
	private String old_status_name;
	private Integer new_status_id;
	private String new_status_name;
	private Long lu_guid;
	private String lu_login;
	private Long u_guid;
	private String comment;
	private Long change_date;

	public Long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}

	public Integer getOld_status_id() {
		return old_status_id;
	}

	public void setOld_status_id(Integer old_status_id) {
		this.old_status_id = old_status_id;
	}

	public String getOld_status_name() {
		return old_status_name;
	}

	public void setOld_status_name(String old_status_name) {
		this.old_status_name = old_status_name;
	}

	public Integer getNew_status_id() {
		return new_status_id;
	}

	public void setNew_status_id(Integer new_status_id) {
		this.new_status_id = new_status_id;
	}

	public String getNew_status_name() {
		return new_status_name;
	}

	public void setNew_status_name(String new_status_name) {
		this.new_status_name = new_status_name;
	}

	public Long getLu_guid() {
		return lu_guid;
	}

	public void setLu_guid(Long lu_guid) {
		this.lu_guid = lu_guid;
	}

	public String getLu_login() {
		return lu_login;
	}

	public void setLu_login(String lu_login) {
		this.lu_login = lu_login;
	}

	public Long getU_guid() {
		return u_guid;
	}

	public void setU_guid(Long u_guid) {
		this.u_guid = u_guid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getChange_date() {
		return change_date;
	}

	public void setChange_date(Long change_date) {
		this.change_date = change_date;
	}

	/**
	 * Delegates through a one-element list, so a single record is still emitted inside the array,
	 * e.g. {"order_status_history":[{...}]}.
	 */
	public String toJson() {
		ArrayList<OrderStatusHistory> item = new ArrayList<OrderStatusHistory>(
				Arrays.asList(this));
		return toJson(item);
	}

	public static String toJson(ArrayList<OrderStatusHistory> orderStatusHistories) {
		JSONObject resultJson = new JSONObject();
		JSONArray orderStatusHistoriesJson = new JSONArray();
		try {
			// The empty array is attached before it is filled; the object keeps the same array, so
			// elements added later appear in the output and an empty list yields
			// {"order_status_history":[]}.
			resultJson.put("order_status_history", orderStatusHistoriesJson);
			Iterator<OrderStatusHistory> iter = orderStatusHistories.iterator();
			while (iter.hasNext()) {
				OrderStatusHistory osh = iter.next();
				JSONObject item = new JSONObject();

				Long order_id = osh.getOrder_id();
				if (order_id != null) {
					item.put("order_id", order_id);
				}
				Integer old_status_id = osh.getOld_status_id();
				if (old_status_id != null) {
					item.put("old_status_id", old_status_id);
				}
				String old_status_name = osh.getOld_status_name();
				if (old_status_name != null) {
					item.put("old_status_name", old_status_name);
				}
				// Old and new status are written as separate id and name pairs; names are not
				// looked up in OrderStatus.STATUS_MAP, so whatever was set is written as it is.
				Integer new_status_id = osh.getNew_status_id();
				if (new_status_id != null) {
					item.put("new_status_id", new_status_id);
				}
				String new_status_name = osh.getNew_status_name();
				if (new_status_name != null) {
					item.put("new_status_name", new_status_name);
				}
				Long lu_guid = osh.getLu_guid();
				if (lu_guid != null) {
					item.put("lu_guid", lu_guid);
				}
				String lu_login = osh.getLu_login();
				if (lu_login != null) {
					item.put("lu_login", lu_login);
				}
				Long u_guid = osh.getU_guid();
				if (u_guid != null) {
					item.put("u_guid", u_guid);
				}
				String comment = osh.getComment();
				if (comment != null) {
					item.put("comment", comment);
				}
				Long change_date = osh.getChange_date();
				if (change_date != null) {
					item.put("change_date", change_date);
				}
				orderStatusHistoriesJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson.toString();
	}

	public static ArrayList<OrderStatusHistory> fromJson(String json) {
		// Null on unparseable input or when "order_status_history" is missing; a failing element
		// returns the records parsed before it.
		ArrayList<OrderStatusHistory> itemObjects = null;
		try {
			JSONObject djson = new JSONObject(json);
			JSONArray orderStatusHistoryItems = djson
					.getJSONArray("order_status_history");
			itemObjects = new ArrayList<OrderStatusHistory>();
			for (int i = 0; i < orderStatusHistoryItems.length(); i++) {
				JSONObject s = orderStatusHistoryItems
						.getJSONObject(i);
				OrderStatusHistory oshObject = new OrderStatusHistory();
				if (!s.isNull("order_id")) {
					oshObject.setOrder_id(s.getLong("order_id"));
				}
				if (!s.isNull("old_status_id")) {
					// getInt throws JSONException for a non-numeric value, which ends the whole
					// loop rather than skipping this record.
					oshObject.setOld_status_id(s.getInt("old_status_id"));
				}
				if (!s.isNull("old_status_name")) {
					oshObject.setOld_status_name(s.getString("old_status_name"));
				}
				if (!s.isNull("new_status_id")) {
					oshObject.setNew_status_id(s.getInt("new_status_id"));
				}
				if (!s.isNull("new_status_name")) {
					oshObject.setNew_status_name(s.getString("new_status_name"));
				}
				if (!s.isNull("lu_guid")) {
					oshObject.setLu_guid(s.getLong("lu_guid"));
				}
				if (!s.isNull("lu_login")) {
					oshObject.setLu_login(s.getString("lu_login"));
				}
				if (!s.isNull("u_guid")) {
					oshObject.setU_guid(s.getLong("u_guid"));
				}
				if (!s.isNull("comment")) {
					oshObject.setComment(s.getString("comment"));
				}
				if (!s.isNull("change_date")) {
					oshObject.setChange_date(s.getLong("change_date"));
				}
				// Each field is optional on its own, so an element holding only change_date still
				// yields a record with every other field null.
				itemObjects.add(oshObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemObjects;
	}

}
