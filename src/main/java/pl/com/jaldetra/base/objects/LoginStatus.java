/*
 * Carries a numeric code, a message, an optional User and an optional LocationUser, and converts
 * lists of these to and from JSON shaped as {"login_status":[...]}. On output each nested object
 * becomes the array its own toJson produces under the "user" or "location_user" key. fromJson
 * reverses this by rewrapping each element and passing it to User.fromJson or
 * LocationUser.fromJson. It uses the same top-level key as LoginProviderStatus, and the code, msg
 * and user parts have the same layout.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginStatus implements Serializable{
    private String msg;
    /**
     * Primitive int, so it is 0 when unset and is always present in the output.
     */
    private int code;
    private User user;
    /**
     * Nested JSON for this field is the array from LocationUser.toJson, and fromJson keeps only
     * its first element.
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
    
    public LocationUser getLocation_user() {
        return location_user;
    }

    public void setLocation_user(LocationUser location_user) {
        this.location_user = location_user;
    }

    public String toJson() {
        // The one-element list lets single objects and lists share the static serializer and its
        // format.
        ArrayList<LoginStatus> item = new ArrayList<LoginStatus>(Arrays.asList(
                new LoginStatus[] { this }));
        return LoginStatus.toJson(item);
    }

    public static String toJson(ArrayList<LoginStatus> loginStatusObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            resultJson.put("login_status", lsJson);
            Iterator<LoginStatus> iter = loginStatusObjects.iterator();
            while (iter.hasNext()) {
                LoginStatus lsi = iter.next();
                JSONObject item = new JSONObject();
                // The boxed int is never null, so this check always passes and "code" is always
                // written.
                Integer code = lsi.getCode();
                if (code != null)
                    item.put("code", code);
                String msg = lsi.getMsg();
                if (msg != null)
                    item.put("msg", msg);
                User user = lsi.getUser();
                if (user != null) {
                    // Assumes User.toJson gives an object with a "user" array; otherwise
                    // getJSONArray throws, the catch ends the loop, and this item and the ones
                    // after it are dropped.
                    JSONArray sarray = new JSONObject(user.toJson())
                            .getJSONArray("user");
                    item.put("user", sarray);
                }
                LocationUser location_user = lsi.getLocation_user();
                if (location_user != null) {
                    // Same unwrapping for the location user: only the "location_user" array is
                    // taken from its JSON and stored under the same key.
                    JSONArray sarray = new JSONObject(location_user.toJson())
                            .getJSONArray("location_user");
                    item.put("location_user", sarray);
                }
                // The item is added after both nested values, so a failure in either leaves this
                // item out completely.
                lsJson.put(item);
            }
        } catch (JSONException e) {
            // The failure is printed and the partial JSON built so far is returned.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<LoginStatus> fromJson(String json) {
        // Null when the input cannot be parsed or has no "login_status" array; a later failure
        // returns the entries read so far.
        ArrayList<LoginStatus> itemObjects = null;
        try {
            JSONObject ls = new JSONObject(json);
            JSONArray lsItems;
            lsItems = ls.getJSONArray("login_status");
            itemObjects = new ArrayList<LoginStatus>();
            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject statusJson = lsItems.getJSONObject(i);
                LoginStatus statusObject = new LoginStatus();
                // Without a code the default 0 stays, so an absent code and a code of 0 cannot be
                // told apart.
                if (!statusJson.isNull("code"))
                    statusObject.setCode(statusJson.getInt("code"));
                if (!statusJson.isNull("msg"))
                    statusObject.setMsg(statusJson.getString("msg"));
                // Each user element is rewrapped as {"user":[element]} for User.fromJson, and only
                // the first is kept. An empty array leaves it null.
                if (!statusJson.isNull("user")) {
                    ArrayList<User> ulist = new ArrayList<User>();
                    JSONArray uItem = new JSONArray(statusJson.getString("user"));
                    int index = 0;
                    for (; index < uItem.length(); index++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("user", objarr);
                        objarr.put(uItem.get(index));
                        User user;
                        // get(0) assumes User.fromJson returns at least one entry for the
                        // one-element wrapper.
                        user = User.fromJson(obj.toString()).get(0);
                        ulist.add(user);
                    }
                    statusObject.setUser(ulist.isEmpty() ? null : ulist.get(0));
                }
                // Same rewrapping as for the user, under the "location_user" key.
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
                        // Likewise this relies on LocationUser.fromJson returning at least one
                        // entry, or get(0) fails.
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
        // Example: {"login_status":[{"code":1,"msg":"ok"}]} gives one object with code 1, msg "ok"
        // and both nested fields null.
        return itemObjects;
    }
}
