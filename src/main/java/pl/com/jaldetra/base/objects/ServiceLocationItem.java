/*
 * Bundles lists of service items, service locations and service groups into one record and
 * converts lists of these records to and from a {"service_location_item":[...]} document. Each
 * sub-list is serialized by its own class's static toJson and spliced in; on the way back each
 * element is rewrapped in a one-element envelope and passed through that class's fromJson. A null
 * sub-list is left out of the output and stays null after reading. JSON errors are printed,
 * leaving a partial result or null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLocationItem implements Serializable {

	private ArrayList<ServiceItem> service_items;
	private ArrayList<ServiceLocation> service_locations;
	private ArrayList<ServiceGroup> service_groups;

	public ArrayList<ServiceItem> getService_items() {
		return service_items;
	}

	public void setService_items(ArrayList<ServiceItem> service_items) {
		this.service_items = service_items;
	}

	public ArrayList<ServiceLocation> getService_locations() {
		return service_locations;
	}

	public void setService_locations(ArrayList<ServiceLocation> service_locations) {
		this.service_locations = service_locations;
	}

	public ArrayList<ServiceGroup> getService_groups() {
		return service_groups;
	}

	public void setService_groups(ArrayList<ServiceGroup> service_groups) {
		this.service_groups = service_groups;
	}

	/**
	 * Lists print through ArrayList.toString, and an unset list prints as "null".
	 */
	public String toString() {
		String s   = " service_items= " + this.getService_items();
		String s1 = ", service_locations=" + this.getService_locations();
		String s2 = ", service_groups=" + this.getService_groups();
		return "ServiceLocationItem Object: [" + s + s1 + s2 + "]";
	}

	public String toJson() {
		ArrayList<ServiceLocationItem> item = new ArrayList<ServiceLocationItem>(Arrays.asList(this));

		return ServiceLocationItem.toJson(item);
	}

	public static String toJson(ArrayList<ServiceLocationItem> ServiceLocationItemObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray ServiceLocationItemJson = new JSONArray();
		try {
			resultJson.put("service_location_item", ServiceLocationItemJson);

			Iterator<ServiceLocationItem> iter = ServiceLocationItemObjects.iterator();

			while (iter.hasNext())
			{
				ServiceLocationItem psi = iter.next();
				JSONObject item = new JSONObject();

				ArrayList<ServiceLocation> locations = psi.getService_locations();
				if (locations != null) {
					// ServiceLocation.toJson returns a whole document; it is parsed back and only
					// its service_location array is kept, so the nested value is a bare array, not
					// a second envelope.
					JSONObject lobject = new JSONObject(ServiceLocation.toJson(locations));
					JSONArray larray = lobject.getJSONArray("service_location");
					item.put("service_location", larray);
				}

				ArrayList<ServiceItem> service_items = psi.getService_items();
				if (service_items != null) {
					// Same unwrapping for items, keeping only the service_item array.
					JSONObject sobject = new JSONObject(ServiceItem.toJson(service_items));
					JSONArray sarray = sobject.getJSONArray("service_item");
					item.put("service_item", sarray);
				}

				ArrayList<ServiceGroup> service_groups = psi.getService_groups();
				if (service_groups != null) {
					// Unlike the other two lists, the string from ServiceGroup.toJson is parsed
					// directly as a JSONArray, so it must be array text; anything else throws
					// JSONException and stops the loop.
					JSONArray sobject = new JSONArray(ServiceGroup.toJson(service_groups));
					item.put("service_group", sobject);
				}
                ServiceLocationItemJson.put(item);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJson.toString();
	}

	public static ArrayList<ServiceLocationItem> fromJson(String json) {
		// Returned as null when the text cannot be parsed or lacks the service_location_item
		// array.
		ArrayList<ServiceLocationItem> itemObjects = null;

		try {
			JSONObject ServiceLocationItemItems = new JSONObject(json);

			JSONArray serviceLocationItems = ServiceLocationItemItems.getJSONArray("service_location_item");
			itemObjects = new ArrayList<ServiceLocationItem>();
			for (int i = 0; i < serviceLocationItems.length(); i++) {
				JSONObject sli = serviceLocationItems.getJSONObject(i);
				ServiceLocationItem psiObject = new ServiceLocationItem();
				if (!sli.isNull("service_location")) {

					ArrayList<ServiceLocation> slist = new ArrayList<ServiceLocation>();
					// The nested value is read as text and re-parsed, so it must be a JSON array.
					JSONArray locations = new JSONArray(sli.getString("service_location"));
					for (int ii = 0; ii < locations.length(); ii++) {

						// Each location is wrapped as {"service_location":[element]} so the
						// list-based ServiceLocation.fromJson can be reused; get(0) takes its one
						// result.
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("service_location", objarr);
						objarr.put(locations.get(ii));
						ServiceLocation p = ServiceLocation.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					psiObject.setService_locations(slist);
				}
				if (!sli.isNull("service_item")) {
					ArrayList<ServiceItem> slist = new ArrayList<ServiceItem>();
					JSONArray serviceItem = new JSONArray(sli.getString("service_item"));
					for (int ii = 0; ii < serviceItem.length(); ii++) {

						// Same rewrapping, using the "service_item" shape that
						// ServiceItem.fromJson reads; an item it cannot read is left out.
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("service_item", objarr);
						objarr.put(serviceItem.get(ii));
						slist.addAll(ServiceItem.fromJson(obj.toString()));
					}
					psiObject.setService_items(slist);
				}
				if (!sli.isNull("service_group")) {

					ArrayList<ServiceGroup> slist = new ArrayList<ServiceGroup>();
					JSONArray serviceGroup = new JSONArray(sli.getString("service_group"));
					for (int ii = 0; ii < serviceGroup.length(); ii++) {

						// Groups are rewrapped the same way under "service_group", one element per
						// call.
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("service_group", objarr);
						objarr.put(serviceGroup.get(ii));
						ServiceGroup p = ServiceGroup.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					psiObject.setService_groups(slist);
				}
				// A record with none of the three keys is still added, with every list null.
				itemObjects.add(psiObject);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return itemObjects;
	}
}
