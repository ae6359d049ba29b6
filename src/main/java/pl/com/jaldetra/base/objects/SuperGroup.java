/*
 * Describes a super group with its id, name, description, location count and optional list of
 * service locations, and converts lists of super groups to and from a {"super_group":[...]}
 * document. Scalar fields are written only when non-null and read only when present and not JSON
 * null. The location list is handed to ServiceLocation's JSON methods in both directions.
 * count_location is stored as given and not derived from the list, so the two can differ.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperGroup implements Serializable {


	private Integer super_group_id;
	private String group_name;
	private String description;
	private Integer count_location;
	private ArrayList<ServiceLocation> service_locations;

	public Integer getSuper_group_id() {
		return super_group_id;
	}
	public void setSuper_group_id(Integer super_group_id) {
		this.super_group_id = super_group_id;
	}

	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getCount_location() {
		return count_location;
	}
	public void setCount_location(Integer count_location) {
		this.count_location = count_location;
	}

    public ArrayList<ServiceLocation> getService_locations() {
        return service_locations;
    }

    public void setService_locations(ArrayList<ServiceLocation> service_locations) {
        this.service_locations = service_locations;
    }

	/**
	 * The location list prints through ArrayList.toString, or as "null" when unset.
	 */
	public String toString() {
		String s = "super_group_id = " + this.getSuper_group_id();
		String s1 = ", group_name=" + this.getGroup_name();
		String s2 = ", description=" + this.getDescription();
		String s3 = ", count_location=" + this.getCount_location();
		String s4 = ", service_location=" + this.getService_locations();
		return "SuperGroup Object: [" + s + s1 + s2 + s3 + s4 + "]";
	}

	public String toJson() {
		ArrayList<SuperGroup> item = new ArrayList<SuperGroup>(Arrays.asList(this));

		return SuperGroup.toJson(item);
	}

	public static String toJson(ArrayList<SuperGroup> SuperGroupObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray SuperGroupItemJson = new JSONArray();
		try {
			// The array is attached first and filled afterwards; the object holds the same
			// reference, so later items still appear.
			resultJson.put("super_group", SuperGroupItemJson);

			Iterator<SuperGroup> iter = SuperGroupObjects.iterator();

			while (iter.hasNext())
			{
				SuperGroup group = iter.next();
				JSONObject item = new JSONObject();

				Integer super_group_id = group.getSuper_group_id();
				if (super_group_id != null)
					item.put("super_group_id", super_group_id);

				String group_name = group.getGroup_name();
				if (group_name != null)
					item.put("group_name", group_name);

				String description = group.getDescription();
				if (description != null)
					item.put("description", description);

				Integer count_location = group.getCount_location();
				if (count_location != null)
					item.put("count_location", count_location);

				ArrayList<ServiceLocation> locations = group.getService_locations();
				if (locations != null) {
					// ServiceLocation.toJson returns a full document; only its service_location
					// array is kept, so the nested value is a bare array.
					JSONObject lobject = new JSONObject(ServiceLocation.toJson(locations));
					JSONArray larray = lobject.getJSONArray("service_location");
					item.put("service_location", larray);
				}
				SuperGroupItemJson.put(item);
			}
		}
		catch (JSONException e) {
			// The stack trace is printed and the JSON built so far is returned, possibly with
			// fewer groups than the input.
			e.printStackTrace();
		}

		return resultJson.toString();
	}

	public static ArrayList<SuperGroup> fromJson(String json) {
		// Stays null if the text cannot be parsed or has no super_group array, so callers must
		// check for null.
		ArrayList<SuperGroup> itemObjects = null;

		try {
			JSONObject groupItems = new JSONObject(json);

			JSONArray SuperGroupItems = groupItems.getJSONArray("super_group");
			itemObjects = new ArrayList<SuperGroup>();
			for (int i = 0; i < SuperGroupItems.length(); i++) {
				JSONObject s = SuperGroupItems.getJSONObject(i);
				{
					SuperGroup SuperGroupObject = new SuperGroup();

					if (!s.isNull("super_group_id"))
						SuperGroupObject.setSuper_group_id(s.getInt("super_group_id"));

					if (!s.isNull("group_name"))
						SuperGroupObject.setGroup_name(s.getString("group_name"));

					if (!s.isNull("description"))
						SuperGroupObject.setDescription(s.getString("description"));

					if (!s.isNull("count_location"))
						SuperGroupObject.setCount_location(s.getInt("count_location"));

					if (!s.isNull("service_location")) {

						ArrayList<ServiceLocation> slist = new ArrayList<ServiceLocation>();
						// The nested value is read as text and re-parsed, so it must be a JSON
						// array.
						JSONArray locations = new JSONArray(s.getString("service_location"));
						for (int ii = 0; ii < locations.length(); ii++) {

							// Each location is wrapped as {"service_location":[element]} to reuse
							// the list-based ServiceLocation.fromJson; get(0) takes its one
							// result.
							JSONObject obj = new JSONObject();
							JSONArray objarr = new JSONArray();
							obj.put("service_location", objarr);
							objarr.put(locations.get(ii));
							ServiceLocation p = ServiceLocation.fromJson(obj.toString()).get(0);
							slist.add(p);
						}
						SuperGroupObject.setService_locations(slist);
					}
					// A JSON error in this group ends the loop before this line, so only fully
					// read groups are returned.
					itemObjects.add(SuperGroupObject);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return itemObjects;
	}
}
