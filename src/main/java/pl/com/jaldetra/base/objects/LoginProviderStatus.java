/*
 * Carries a numeric code, a message and an optional User, and converts lists of these to and from
 * JSON shaped as {"login_status":[...]}. On output the user is nested as the "user" array taken
 * from User.toJson. On input each element of that array is rewrapped and passed to User.fromJson,
 * so the nested format must match what User reads. The role accessors read and write the same
 * field as the code accessors.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginProviderStatus implements Serializable{
    private String msg;
    /**
     * Primitive int, so it defaults to 0 and can never be absent; the role accessors also use it.
     */
    private int code;
    private User user;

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

    /**
     * Returns code, since no separate role field exists; calling setRole therefore replaces any
     * value set by setCode, and the reverse.
     */
    public int getRole() {
        return code;
    }

    public void setRole(int code) {
        this.code = code;
    }

    public String toJson() {
        ArrayList<LoginProviderStatus> item = new ArrayList<LoginProviderStatus>(
                Arrays.asList(new LoginProviderStatus[] {this}) );
        return LoginProviderStatus.toJson(item);
    }

    public static String toJson(ArrayList<LoginProviderStatus> LoginProviderStatusObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            resultJson.put("login_status", lsJson);
            Iterator<LoginProviderStatus> iter = LoginProviderStatusObjects.iterator();
            while(iter.hasNext()) {
                LoginProviderStatus lsi = iter.next();
                JSONObject item = new JSONObject();
                // Boxing a primitive int never gives null, so "code" is always written, as 0 if
                // never set.
                Integer code = lsi.getCode();
                if (code != null) item.put("code", code);
                String msg = lsi.getMsg();
                if (msg != null) item.put("msg", msg);
                User user = lsi.getUser();
                if (user != null) {
                    // Expects User.toJson to produce an object with a "user" array; if it does
                    // not, getJSONArray throws and the catch below ends the loop, so this item and
                    // the ones after it are left out.
                    JSONArray sarray = new JSONObject(user.toJson()).getJSONArray("user");
                    // The nested value is the whole array, not a single object, which is the shape
                    // fromJson rewraps on the way back.
                    item.put("user", sarray );
                }
                lsJson.put(item);               
            }
        } catch (JSONException e) {
            // Only printed; the string built before the failure is still returned.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<LoginProviderStatus> fromJson(String json) {
        // Null is returned when the text is not valid JSON or lacks "login_status"; a later
        // failure returns the entries parsed so far.
        ArrayList<LoginProviderStatus> itemObjects = null;
        try {
            JSONObject ls = new JSONObject(json);
            JSONArray lsItems;
            lsItems = ls.getJSONArray("login_status");
            itemObjects = new ArrayList<LoginProviderStatus>();
            for(int i=0;i<lsItems.length();i++){
                JSONObject statusJson = lsItems.getJSONObject(i);
                LoginProviderStatus statusObject = new LoginProviderStatus();
                // A missing or null code leaves the default 0, so it reads back the same as an
                // explicit 0.
                if ( ! statusJson.isNull("code") )
                    statusObject.setCode(statusJson.getInt("code"));

                if ( ! statusJson.isNull("msg") )
                    statusObject.setMsg(statusJson.getString("msg"));

                // Each element of the nested array is rewrapped as {"user":[element]} so
                // User.fromJson can parse it. Only the first user is kept. An empty array leaves
                // it null.
                if ( ! statusJson.isNull("user") ) {
                    ArrayList<User> ulist = new ArrayList<User>();

                    JSONArray uItem = new JSONArray(statusJson.getString("user"));
                    int index = 0;
                    for (; index < uItem.length(); index++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("user",objarr);
                        objarr.put(uItem.get(index));

                        User user;
                        // get(0) relies on User.fromJson returning at least one entry for this
                        // one-element wrapper.
                        user = User.fromJson(obj.toString()).get(0);
                        ulist.add(user);
                    }   
                    statusObject.setUser(ulist.isEmpty() ? null : ulist.get(0));
                }
                
                itemObjects.add(statusObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }
}
