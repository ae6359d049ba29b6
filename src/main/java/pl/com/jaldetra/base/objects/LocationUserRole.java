/*
 * Holds an lu_guid, role name, location name, one ServiceLocation and a service location id, and
 * converts lists of these to and from JSON shaped as {"location_user_role":[{...}]}. When writing,
 * the service location is serialized through its instance toJson, and only its service_location
 * array is stored. When reading, each element of that array is rewrapped and passed to
 * ServiceLocation.fromJson. LocationUser uses both static methods for its role list.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUserRole implements Serializable {
    public LocationUserRole() {
    }

    /**
     * Primitive long, so it defaults to 0 and cannot be null; toJson treats 0 as absent.
     */
    private long lu_guid;
    private String role_name;
    private ServiceLocation service_location;
    private Long service_location_id;
    private String location_name;

    public long getLu_guid() {
        return lu_guid;
    }

    public void setLu_guid(long lu_guid) {
        this.lu_guid = lu_guid;
    }

    public String getRoleName() {
        return role_name;
    }

    public void setRoleName(String role_name) {
        this.role_name = role_name;
    }

    public ServiceLocation getService_location() {
        return service_location;
    }

    public void setService_location(ServiceLocation service_location) {
        this.service_location = service_location;
    }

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

    public String toJson() {
        ArrayList<LocationUserRole> item =
            new ArrayList<>(Arrays.asList(this));
        return toJson(item);
    }

    /**
     * The list must not be null. A role with lu_guid 0, role_name "r" and nothing else becomes
     * {"location_user_role":[{"role_name":"r"}]}. A JSONException is printed, and the text built
     * so far is returned.
     */
    public static String toJson(ArrayList<LocationUserRole> locationUserObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();

        try {
            resultJson.put("location_user_role", lsJson);
            Iterator<LocationUserRole> iter = locationUserObjects.iterator();
            while (iter.hasNext()) {
                LocationUserRole lur = iter.next();
                JSONObject item = new JSONObject();
                long lu_guid = lur.getLu_guid();
                // Only positive guids are written
                if (lu_guid > 0) {
                    item.put("lu_guid", lu_guid);
                }
                String role_name = lur.getRoleName();
                if (role_name != null) {
                    item.put("role_name", role_name);
                }
                String location_name = lur.getLocation_name();
                if (location_name != null) {
                    item.put("location_name", location_name);
                }
                ServiceLocation service_location = lur.getService_location();
                if (service_location != null) {
                    // ServiceLocation's JSON must hold a service_location array; that array, not
                    // its wrapper, is stored, so a single location is written as a one-element
                    // array.
                    JSONObject sobject = new JSONObject(service_location.toJson());
                    JSONArray sarray = sobject.getJSONArray("service_location");
                    item.put("service_location", sarray);
                }
                Long service_location_id = lur.getService_location_id();
                if (service_location_id != null) {
                    item.put("service_location_id", service_location_id);
                }
                lsJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null when the input is not an object with a location_user_role array. An error in a
     * later element is printed, and the roles read before it are returned. An absent lu_guid
     * leaves 0, which toJson omits again, so its absence survives a round trip.
     */
    public static ArrayList<LocationUserRole> fromJson(String json) {
        ArrayList<LocationUserRole> itemObjects = null;
        try {
            JSONObject ls = new JSONObject(json);
            JSONArray lsItems = ls.getJSONArray("location_user_role");
            itemObjects = new ArrayList<>();

            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject u = lsItems.getJSONObject(i);

                LocationUserRole locationUserRoleObject = new LocationUserRole();
                if (!u.isNull("lu_guid")) {
                    locationUserRoleObject.setLu_guid(u.getLong("lu_guid"));
                }
                if (!u.isNull("role_name")) {
                    locationUserRoleObject.setRoleName(u.getString("role_name"));
                }
                if (!u.isNull("location_name")) {
                    locationUserRoleObject.setLocation_name(u.getString("location_name"));
                }

                if (!u.isNull("service_location")) {
                    ArrayList<ServiceLocation> slist = new ArrayList<>();
                    // The nested value is taken as a string and parsed again into a JSONArray.
                    // Each element is then rewrapped as {"service_location":[element]} so it can
                    // be parsed on its own.
                    JSONArray slItem = new JSONArray(u.getString("service_location"));
                    for (int ii = 0; ii < slItem.length(); ii++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("service_location", objarr);
                        objarr.put(slItem.get(ii));
                        ArrayList<ServiceLocation> list =
                            ServiceLocation.fromJson(obj.toString());
                        ServiceLocation p = list.get(0);
                        slist.add(p);
                    }
                    // Only the first service location is kept. An empty array leaves it null.
                    locationUserRoleObject.setService_location(slist.isEmpty() ? null : slist.get(0));
                }

                // Read independently of the nested object, so nothing here checks that this id
                // matches service_location.
                if (!u.isNull("service_location_id")) {
                    locationUserRoleObject.setService_location_id(u.getLong("service_location_id"));
                }

                itemObjects.add(locationUserRoleObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
