/*
 * Carries a total count alongside a list of service locations and converts lists of such records
 * to and from a {"service_location_total":[...]} document. The location list goes through
 * ServiceLocation's own JSON methods, stripped of its envelope on output and rewrapped one element
 * at a time on input. http_status lives only on the object: neither JSON method writes or reads
 * it, so it is 0 after fromJson.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLocationTotal implements Serializable {

	/**
	 * Independent of the list size; it is stored and serialized as given, never counted from
	 * service_locations.
	 */
	private Long total;
	private ArrayList<ServiceLocation> service_locations;
	private int http_status;

	public Long getTotal() {
		return total;
	}
	public void setTotal(Long total) {
		this.total = total;
	}

	public ArrayList<ServiceLocation> getService_locations() {
		return service_locations;
	}

	public void setService_locations(ArrayList<ServiceLocation> service_locations) {
		this.service_locations = service_locations;
	}

	public int getHttp_status() {
		return http_status;
	}

	public void setHttp_status(int http_status) {
		this.http_status = http_status;
	}

	public String toJson() {
		ArrayList<ServiceLocationTotal> item = new ArrayList<ServiceLocationTotal>(Arrays.asList(this));

		return ServiceLocationTotal.toJson(item);
	}

	public static String toJson(ArrayList<ServiceLocationTotal> luItemObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray luItemJson = new JSONArray();
		try {
			resultJson.put("service_location_total", luItemJson);

			Iterator<ServiceLocationTotal> iter = luItemObjects.iterator();

			while (iter.hasNext())
			{
				ServiceLocationTotal lut_item = iter.next();
				JSONObject item = new JSONObject();

				Long total = lut_item.getTotal();
				if (total != null)
					item.put("total", total);

				ArrayList<ServiceLocation> lu = lut_item.getService_locations();
				if (lu != null) {
					// The full ServiceLocation document is parsed and only its service_location
					// array is kept under this record.
					JSONObject lobject = new JSONObject(ServiceLocation.toJson(lu));
					JSONArray sarray = lobject.getJSONArray("service_location");
					item.put("service_location", sarray);
				}
				luItemJson.put(item);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJson.toString();
	}

	public static ArrayList<ServiceLocationTotal> fromJson(String json) {
		// Stays null if the text cannot be parsed or lacks the service_location_total array.
		ArrayList<ServiceLocationTotal> itemObjects = null;

		try {
			JSONObject service_location_total = new JSONObject(json);

			JSONArray serviceLocationTotalItems = service_location_total.getJSONArray("service_location_total");
			itemObjects = new ArrayList<ServiceLocationTotal>();
			for (int i = 0; i < serviceLocationTotalItems.length(); i++) {
				JSONObject u = serviceLocationTotalItems.getJSONObject(i);

				{
					ServiceLocationTotal serviceLocationTotalObject = new ServiceLocationTotal();

					if (!u.isNull("total"))
						serviceLocationTotalObject.setTotal(u.getLong("total"));

					if (!u.isNull("service_location")) {
						ArrayList<ServiceLocation> slist = new ArrayList<ServiceLocation>();
						// The nested value is read as text and re-parsed, so it must be a JSON
						// array.
						JSONArray luItem = new JSONArray(u.getString("service_location"));
						for (int ii = 0; ii < luItem.length(); ii++) {
							// Each element is wrapped as {"service_location":[element]} so
							// ServiceLocation.fromJson can read it; get(0) takes the one location.
							JSONObject obj = new JSONObject();
							JSONArray objarr = new JSONArray();
							obj.put("service_location", objarr);
							objarr.put(luItem.get(ii));
							ServiceLocation p = ServiceLocation.fromJson(obj.toString()).get(0);
							slist.add(p);
						}
						serviceLocationTotalObject.setService_locations(slist);
					}

					// Added even when neither key is present, leaving total and the list null.
					itemObjects.add(serviceLocationTotalObject);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return itemObjects;
	}

}
