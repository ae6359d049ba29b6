/*
 * Carries an upload status code and message, and converts lists of them to and from JSON of the
 * form {"upload_status":[{...}]}. The instance toJson wraps this object in a one-element list and
 * hands it to the static list serializer. fromJson reverses this, setting only the fields whose
 * keys are present and not JSON null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadStatus implements Serializable {

	private Integer status;
	private String  msg;
	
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

	public String toJson() {
		ArrayList<UploadStatus> item = new ArrayList<UploadStatus>(Arrays.asList(this));
		return toJson(item);
	}

	/**
	 * Null fields are omitted rather than written as JSON null, so fromJson leaves them null on
	 * the way back; for example status 0 with msg null gives {"upload_status":[{"status":0}]}.
	 */
	public static String toJson(ArrayList<UploadStatus> uploadStatuses) {
		JSONObject resultJson = new JSONObject();

		JSONArray  statusItemsJson = new JSONArray();
		try {
			resultJson.put("upload_status", statusItemsJson);
			
			UploadStatus o;
			Iterator<UploadStatus> iter = uploadStatuses.iterator();
			while (iter.hasNext()) {
				o = iter.next();
				
				JSONObject item = new JSONObject();

				Integer status = o.getStatus();
				if (status != null) {
					item.put("status", status);
				}
				
				String msg = o.getMsg();
				if (msg != null) {
					item.put("msg", msg);
				}
				
				statusItemsJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultJson.toString();
	}
	
	/**
	 * Returns null when the text is not a JSON object or has no "upload_status" array; a failure
	 * on a later item ends the loop and returns the items parsed before it.
	 */
	public static ArrayList<UploadStatus> fromJson(String json){
		JSONObject jsonResp;
		ArrayList<UploadStatus> itemObjects = null;
		try {
			jsonResp = new JSONObject(json);
			JSONArray items = jsonResp.getJSONArray("upload_status");

			itemObjects = new ArrayList<UploadStatus>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject itemJson = items.getJSONObject(i);

			    UploadStatus uploadStatus = new UploadStatus();

				if (!itemJson.isNull("status")) {
					uploadStatus.setStatus(itemJson.getInt("status"));
				}
				
				if (!itemJson.isNull("msg")) {
					uploadStatus.setMsg(itemJson.getString("msg"));
				}
				
				itemObjects.add(uploadStatus);
			}
		} catch (JSONException e1) {
		    e1.printStackTrace();
		}
		return itemObjects;
	}

}
