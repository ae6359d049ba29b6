/*
 * Holds a total count with an optional list of LocationUser entries, and converts lists of such
 * holders to and from JSON shaped as {"location_user_total":[{"total":n,"location_user":[...]}]}.
 * Nested users are written via LocationUser.toJson, keeping only its location_user array, and read
 * back by rewrapping each element for LocationUser.fromJson. The http_status field exists only in
 * memory; neither conversion writes or reads it.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUserTotal implements Serializable {
    public LocationUserTotal() {
    }

    private Long total;
    private ArrayList<LocationUser> location_users;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public ArrayList<LocationUser> getLocation_users() {
        return location_users;
    }

    public void setLocation_users(ArrayList<LocationUser> location_users) {
        this.location_users = location_users;
    }

    public int getHttp_status() {
        return http_status;
    }

    public void setHttp_status(int http_status) {
        this.http_status = http_status;
    }

    /**
     * Plain int, so it is 0 until set.
     */
    private int http_status;

    public String toJson() {
        ArrayList<LocationUserTotal> item =
            new ArrayList<>(Arrays.asList(this));
        return toJson(item);
    }

    /**
     * The list must not be null. A null total or user list is omitted, so total 3 with no users
     * gives {"location_user_total":[{"total":3}]}. A JSONException is printed, and the partial
     * text is returned.
     */
    public static String toJson(ArrayList<LocationUserTotal> luItemObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray luItemJson = new JSONArray();

        try {
            resultJson.put("location_user_total", luItemJson);
            Iterator<LocationUserTotal> iter = luItemObjects.iterator();
            while (iter.hasNext()) {
                LocationUserTotal lut_item = iter.next();
                JSONObject item = new JSONObject();
                Long total = lut_item.getTotal();
                if (total != null) {
                    item.put("total", total);
                }
                ArrayList<LocationUser> lu = lut_item.getLocation_users();
                if (lu != null) {
                    JSONObject sobject = new JSONObject(LocationUser.toJson(lu));
                    JSONArray sarray = sobject.getJSONArray("location_user");
                    item.put("location_user", sarray);
                }
                luItemJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null if the input is not an object with a location_user_total array. An error midway
     * is printed, and the holders read so far are returned.
     */
    public static ArrayList<LocationUserTotal> fromJson(String json) {
        ArrayList<LocationUserTotal> itemObjects = null;
        try {
            JSONObject location_user_total = new JSONObject(json);
            JSONArray locationUserTotalItems =
                    location_user_total.getJSONArray("location_user_total");
            itemObjects = new ArrayList<>();

            for (int i = 0; i < locationUserTotalItems.length(); i++) {
                JSONObject u =
                        locationUserTotalItems.getJSONObject(i);

                LocationUserTotal locationUserTotalObject =
                        new LocationUserTotal();
                if (!u.isNull("total")) {
                    locationUserTotalObject.setTotal(u.getLong("total"));
                }

                if (!u.isNull("location_user")) {
                    ArrayList<LocationUser> slist = new ArrayList<>();
                    // The nested value is read as a string and parsed again into a JSONArray.
                    JSONArray luItem = new JSONArray(u.getString("location_user"));
                    for (int ii = 0; ii < luItem.length(); ii++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("location_user", objarr);
                        // Each user element is wrapped alone as {"location_user":[element]}, so
                        // the first entry of LocationUser.fromJson's result is that user, and the
                        // original order is kept.
                        objarr.put(luItem.get(ii));
                        ArrayList<LocationUser> list =
                            LocationUser.fromJson(obj.toString());
                        LocationUser p = list.get(0);
                        slist.add(p);
                    }

                    // An empty array yields an empty list, while a missing or null key leaves the
                    // list null.
                    locationUserTotalObject.setLocation_users(slist);
                }

                itemObjects.add(locationUserTotalObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
