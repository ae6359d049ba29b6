/*
 * Holds a numeric code and a message, and converts lists of them to and from JSON text whose
 * "activation_status" key holds an array of items with "code" and "msg". The instance toJson wraps
 * this object in a one-element list and reuses the static toJson, so one status and many share the
 * layout that fromJson reads back.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationStatus implements Serializable {
    private int code;
    private String msg;

    public ActivationStatus() {
    }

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
        ArrayList<ActivationStatus> item = new ArrayList<>(Arrays.asList(this));

        return toJson(item);
    }

    public static String toJson(ArrayList<ActivationStatus> aObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();

        try {

            resultJson.put("activation_status", lsJson);
            Iterator<ActivationStatus> iter = aObjects.iterator();

            while (iter.hasNext()) {
                ActivationStatus lsi = iter.next();
                JSONObject item = new JSONObject();

                // getCode returns an int, so the boxed value is never null and "code" is always
                // written; a status whose code was never set goes out as 0.
                Integer code = lsi.getCode();
                if (code != null) {
                    item.put("code", code);
                }

                String msg = lsi.getMsg();
                if (msg != null) {
                    item.put("msg", msg);
                }

                lsJson.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    public static ArrayList<ActivationStatus> fromJson(String json) {
        // Stays null when the text isn't valid JSON or lacks the "activation_status" array,
        // because the list is created only after that lookup; a failure inside the loop returns
        // the items parsed so far.
        ArrayList<ActivationStatus> itemObjects = null;

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray lsItems = obj.getJSONArray("activation_status");

            itemObjects = new ArrayList<ActivationStatus>();

            for (int i = 0; i < lsItems.length(); i++) {
                obj = lsItems.getJSONObject(i);
                ActivationStatus aObject = new ActivationStatus();

                if (!obj.isNull("code"))
                    aObject.setCode(obj.getInt("code"));

                if (!obj.isNull("msg"))
                    aObject.setMsg(obj.getString("msg"));

                itemObjects.add(aObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
