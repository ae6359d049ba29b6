/*
 * Converts status records, each an Integer status and a String msg, to and from JSON wrapped as
 * {"user_status": [...]}. The instance toJson puts the object in a one-element list for the static
 * toJson. Null fields are omitted on write and left null on read.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus implements Serializable {
    private Integer status;
    private String msg;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJson() {
        ArrayList<UserStatus> item = new ArrayList<UserStatus>(
                Arrays.asList(this));
        return toJson(item);
    }

    /**
     * Precondition: the list must not be null. A status of 0 with a null msg gives an item holding
     * only status, and an empty list gives {"user_status":[]}.
     */
    public static String toJson(ArrayList<UserStatus> userStatusObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray userStatusItemJson = new JSONArray();
        try {
            resultJson.put("user_status", userStatusItemJson);
            //Iterate through the elements of the array i.
            Iterator<UserStatus> iter = userStatusObjects.iterator();
            while (iter.hasNext()) {
                UserStatus o = iter.next();
                JSONObject item = new JSONObject();

                Integer status = o.getStatus();
                if (status != null) {
                    item.put("status", status);
                }

                String msg = o.getMsg();
                if (msg != null) {
                    item.put("msg", msg);
                }

                userStatusItemJson.put(item);

            }
        } catch (JSONException e) {
            // The error is only printed. The envelope built up to the failure is returned.
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null if the text is not an object or lacks the user_status array. If a later element
     * fails, the records parsed before it are returned.
     */
    public static ArrayList<UserStatus> fromJson(String json) {


        ArrayList<UserStatus> itemObjects = null;
        try {
            JSONObject data = new JSONObject(json);
            JSONArray oItems = data.getJSONArray("user_status");
            itemObjects = new ArrayList<UserStatus>();
            //Iterate through the elements of the array i.
            for (int i = 0; i < oItems.length(); i++) {
                JSONObject s = oItems.getJSONObject(i);

                UserStatus opsObject = new UserStatus();
                // A missing key and an explicit JSON null are treated alike, and both leave the
                // field null.
                if (!s.isNull("status")) {
                    opsObject.setStatus(s.getInt("status"));
                }
                if (!s.isNull("msg")) {
                    opsObject.setMsg(s.getString("msg"));
                }


                itemObjects.add(opsObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
    
}
