/*
 * Carries a numeric code and a message, and converts lists of these to and from JSON shaped as
 * {"logout_status_provider":[...]}. The instance toJson puts this object in a one-element list and
 * delegates to the static toJson. fromJson reads back code and msg only where the keys are present
 * and not null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutStatusProvider implements Serializable{
    private String msg;
    /**
     * Primitive int, so it is 0 until set and is always present in the output.
     */
    private int code;
    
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

    public String toJson() {
        ArrayList<LogoutStatusProvider> item = new ArrayList<LogoutStatusProvider>(Arrays.asList(
                new LogoutStatusProvider[] { this }));
        return LogoutStatusProvider.toJson(item);
    }

    public static String toJson(ArrayList<LogoutStatusProvider> logoutStatusObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            resultJson.put("logout_status_provider", lsJson);
            Iterator<LogoutStatusProvider> iter = logoutStatusObjects.iterator();
            while (iter.hasNext()) {
                LogoutStatusProvider lsi = iter.next();
                JSONObject item = new JSONObject();
                // Boxing the int never gives null, so "code" is always written even when never
                // set.
                Integer code = lsi.getCode();
                if (code != null)
                    item.put("code", code);
                String msg = lsi.getMsg();
                if (msg != null)
                    item.put("msg", msg);
                // Each entry adds one object; with msg null, the item holds only "code".
                lsJson.put(item);
            }
        } catch (JSONException e) {
            // Printed only; the partial result string is still returned.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<LogoutStatusProvider> fromJson(String json) {
        // Null when the text is not valid JSON or lacks "logout_status_provider"; a failure inside
        // the loop returns the entries read so far.
        ArrayList<LogoutStatusProvider> itemObjects = null;
        try {
            JSONObject ls = new JSONObject(json);
            JSONArray lsItems;
            lsItems = ls.getJSONArray("logout_status_provider");
            itemObjects = new ArrayList<LogoutStatusProvider>();
            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject statusJson = lsItems.getJSONObject(i);
                LogoutStatusProvider statusObject = new LogoutStatusProvider();
                // A missing or null code keeps 0, so it cannot be told apart from an explicit 0.
                if (!statusJson.isNull("code"))
                    statusObject.setCode(statusJson.getInt("code"));

                if (!statusJson.isNull("msg"))
                    statusObject.setMsg(statusJson.getString("msg"));

                itemObjects.add(statusObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: {"logout_status_provider":[{"msg":"bye"}]} gives one entry with code 0 and msg
        // "bye".
        return itemObjects;
    }
}
