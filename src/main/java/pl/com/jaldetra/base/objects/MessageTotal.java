/*
 * Converts lists of MessageTotal records to and from a JSON object whose "message_total" array
 * holds one object per record, with an optional "total" count and an optional nested "message"
 * array. Nested messages are handed to Message.toJson and Message.fromJson, so the nested layout
 * must stay compatible with Message's own "message" wrapper. Null fields are left out on output,
 * and missing or JSON-null keys leave fields null on input. JSON errors are printed and not
 * rethrown.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTotal implements Serializable {
	private Long total;
	private ArrayList<Message> messages;
	/**
	 * http_status is neither written by toJson nor read by fromJson, so it does not survive a JSON
	 * round trip.
	 */
	private int http_status;

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	public int getHttp_status() {
		return http_status;
	}

	public void setHttp_status(int http_status) {
		this.http_status = http_status;
	}

	public String toJson() {
		ArrayList<MessageTotal> item = new ArrayList<MessageTotal>(
				Arrays.asList(this));
		return toJson(item);
	}

	public static String toJson(ArrayList<MessageTotal> luItemObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray luItemJson = new JSONArray();
		try {
			resultJson.put("message_total", luItemJson);
			Iterator<MessageTotal> iter = luItemObjects.iterator();
			while (iter.hasNext()) {
				MessageTotal lut_item = iter.next();
				JSONObject item = new JSONObject();
				Long total = lut_item.getTotal();
				if (total != null) {
					item.put("total", total);
				}
				ArrayList<Message> lu = lut_item.getMessages();
				if (lu != null) {
					// Message.toJson returns a whole document, so it is parsed back and only its
					// "message" array is embedded in this record.
					JSONArray sarray = new JSONObject(
							Message.toJson(lu)).getJSONArray("message");
					item.put("message", sarray);
				}
				luItemJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson.toString();
	}

	public static ArrayList<MessageTotal> fromJson(String json) {
		// Stays null if the text is not a JSON object or has no "message_total" array; if a later
		// element fails, the records parsed before it are returned.
		ArrayList<MessageTotal> itemObjects = null;
		try {
			JSONObject messageTotalJson = new JSONObject(json);

			JSONArray messageTotalItems = messageTotalJson
					.getJSONArray("message_total");
			itemObjects = new ArrayList<MessageTotal>();
			for (int i = 0; i < messageTotalItems.length(); i++) {
				JSONObject u = messageTotalItems
						.getJSONObject(i);
				MessageTotal messageTotalObject = new MessageTotal();
				if (!u.isNull("total")) {
					messageTotalObject.setTotal(u.getLong("total"));
				}
				if (!u.isNull("message")) {
					ArrayList<Message> slist = new ArrayList<Message>();
					JSONArray luItem = new JSONArray(u.getString("message"));
					// each element is wrapped in its own "message" array so Message.fromJson can parse it
					for (int ii = 0; ii < luItem.length(); ii++) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("message", objarr);
						objarr.put(luItem.get(ii));
						Message p = Message
								.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					messageTotalObject.setMessages(slist);
				}

				itemObjects.add(messageTotalObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemObjects;
	}

}
