/*
 * Carries a numeric code, a message and an optional LocationUser, and converts lists of these to
 * and from JSON shaped as {"login_status_provider":[...]}. On output the location user is nested
 * as the "location_user" array from its own toJson. fromJson rewraps each element of that array so
 * LocationUser.fromJson can parse it. The instance toJson delegates to the static one through a
 * one-element list, so both share one format.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginStatusProvider implements Serializable{
    private String msg;
    /**
     * Primitive int, so it defaults to 0 and is always written to JSON.
     */
    private int code;
    /**
     * Nested as an array on output; on input only the first array element is stored.
     */
    private LocationUser location_user;
    
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LocationUser getLocation_user() {
        return location_user;
    }

    public void setLocation_user(LocationUser location_user) {
        this.location_user = location_user;
    }

    public String toJson() {
        ArrayList<LoginStatusProvider> item = new ArrayList<LoginStatusProvider>(Arrays.asList(
                new LoginStatusProvider[] { this }));
        return LoginStatusProvider.toJson(item);
    }

    public static String toJson(ArrayList<LoginStatusProvider> loginStatusObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            resultJson.put("login_status_provider", lsJson);
            Iterator<LoginStatusProvider> iter = loginStatusObjects.iterator();
            while (iter.hasNext()) {
                LoginStatusProvider lsi = iter.next();
                JSONObject item = new JSONObject();
                // Autoboxing an int never yields null, so the null check below never skips "code".
                Integer code = lsi.getCode();
                if (code != null)
                    item.put("code", code);
                String msg = lsi.getMsg();
                if (msg != null)
                    item.put("msg", msg);
                LocationUser location_user = lsi.getLocation_user();
                if (location_user != null) {
                    // Requires LocationUser.toJson to return an object with a "location_user"
                    // array; otherwise getJSONArray throws, the catch ends the loop, and this item
                    // and the ones after it are missing.
                    JSONArray sarray = new JSONObject(location_user.toJson())
                            .getJSONArray("location_user");
                    item.put("location_user", sarray);
                }
                // Added only after the nested value succeeds, so a failing location user drops
                // this item from the output.
                lsJson.put(item);
            }
        } catch (JSONException e) {
            // Printed only; the partially filled JSON is still returned.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<LoginStatusProvider> fromJson(String json) {
        // Null when the input is invalid JSON or has no "login_status_provider" array.
        ArrayList<LoginStatusProvider> itemObjects = null;
        try {
            JSONObject ls = new JSONObject(json);
            JSONArray lsItems;
            lsItems = ls.getJSONArray("login_status_provider");
            itemObjects = new ArrayList<LoginStatusProvider>();
            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject statusJson = lsItems.getJSONObject(i);
                LoginStatusProvider statusObject = new LoginStatusProvider();
                // An absent or null code leaves 0, the same as an explicit 0.
                if (!statusJson.isNull("code"))
                    statusObject.setCode(statusJson.getInt("code"));

                if (!statusJson.isNull("msg"))
                    statusObject.setMsg(statusJson.getString("msg"));

                // Each element is rewrapped as {"location_user":[element]} so
                // LocationUser.fromJson can read it, and only the first is kept. An empty array
                // leaves it null.
                if (!statusJson.isNull("location_user")) {
                    ArrayList<LocationUser> ulist = new ArrayList<LocationUser>();
                    JSONArray luItem = new JSONArray(statusJson.getString("location_user"));
                    int index = 0;
                    for (; index < luItem.length(); index++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("location_user", objarr);
                        objarr.put(luItem.get(index));

                        LocationUser locationUser;
                        // get(0) relies on LocationUser.fromJson returning at least one entry for
                        // the wrapper.
                        locationUser = LocationUser.fromJson(obj.toString()).get(0);
                        ulist.add(locationUser);
                    }
                    statusObject.setLocation_user(ulist.isEmpty() ? null : ulist.get(0));
                }
                itemObjects.add(statusObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If an element fails, the entries before it are returned and the rest are skipped.
        return itemObjects;
    }
}
