/*
 * Holds a role's visible name, role name and description, and converts lists of roles to and from
 * JSON shaped as {"location_role":[{...}]}. The instance toJson wraps itself in a one-element list
 * and reuses the list form. fromJson reverses this, setting only the fields whose keys are present
 * and non-null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRole implements Serializable {
    public LocationRole() {
    }

    private String visible_name;
    private String role_name;
    private String description;

    public String getVisibleName() {
        return visible_name;
    }

    public void setVisibleName(String visible_name) {
        this.visible_name = visible_name;
    }

    public String getRoleName() {
        return role_name;
    }

    public void setRoleName(String role_name) {
        this.role_name = role_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toJson() {
        ArrayList<LocationRole> item =
            new ArrayList<>(Arrays.asList(this));
        return toJson(item);
    }

    /**
     * The list must not be null. Each null field is omitted, so a role with only role_name "admin"
     * becomes {"location_role":[{"role_name":"admin"}]}. A JSONException is printed, and the
     * partly built text is returned.
     */
    public static String toJson(ArrayList<LocationRole> locationRoleObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();

        try {
            resultJson.put("location_role", lsJson);
            Iterator<LocationRole> iter = locationRoleObjects.iterator();
            while (iter.hasNext()) {
                LocationRole lur = iter.next();
                JSONObject item = new JSONObject();
                String visible_name = lur.getVisibleName();
                if (visible_name != null) {
                    item.put("visible_name", visible_name);
                }
                String description = lur.getDescription();
                if (description != null) {
                    item.put("description", description);
                }
                String role_name = lur.getRoleName();
                if (role_name != null) {
                    item.put("role_name", role_name);
                }
                lsJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null when the input is not an object with a location_role array. A failing element
     * stops the loop, leaving only the roles read before it. Otherwise the result keeps the input
     * order, with one role per element.
     */
    public static ArrayList<LocationRole> fromJson(String json) {
        ArrayList<LocationRole> itemObjects = null;
        try {
            JSONObject ls = new JSONObject(json);
            JSONArray lsItems = ls.getJSONArray("location_role");
            itemObjects = new ArrayList<>();

            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject u = lsItems.getJSONObject(i);

                LocationRole locationRoleObject = new LocationRole();
                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case leaves the field null.
                if (!u.isNull("visible_name")) {
                    locationRoleObject.setVisibleName(u.getString("visible_name"));
                }

                if (!u.isNull("description")) {
                    locationRoleObject.setDescription(u.getString("description"));
                }

                if (!u.isNull("role_name")) {
                    locationRoleObject.setRoleName(u.getString("role_name"));
                }

                itemObjects.add(locationRoleObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
