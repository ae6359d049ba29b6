/*
 * Carries a numeric status code with a message and converts lists of them to and from JSON under
 * the "rate_status" key, using the same envelope and null-skipping pattern as the other model
 * classes in this package.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateStatus implements Serializable {
    private String  msg;
    /**
     * A primitive int, so an unset code reads as 0, never null.
     */
    private int     code;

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
        ArrayList<RateStatus> item = new ArrayList<RateStatus>(Arrays.asList(this));

        return toJson(item);
    }

    public static String toJson(ArrayList<RateStatus> aObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            resultJson.put("rate_status", lsJson);
            Iterator<RateStatus> iter = aObjects.iterator();
            while(iter.hasNext()) {
                RateStatus lsi = iter.next();
                JSONObject item = new JSONObject();

                // Boxing a primitive never yields null, so code is always written; a status whose
                // code was never set appears as "code":0.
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

    public static ArrayList<RateStatus> fromJson(String json) {
        // Null when the text is not an object with a "rate_status" array; a failure inside the
        // loop returns the statuses read so far.
        ArrayList<RateStatus> itemObjects = null;
        try {
            JSONObject lsItems = new JSONObject(json);
            JSONArray lsItemArr = lsItems.getJSONArray("rate_status");
            itemObjects = new ArrayList<RateStatus>();
            for(int i=0; i<lsItemArr.length(); i++) {
                JSONObject src = lsItemArr.getJSONObject(i);

                RateStatus aObject = new RateStatus();
                // A missing or null code leaves the field at 0, so after parsing an explicit 0 and
                // an absent code look the same.
                if (!src.isNull("code"))
                    aObject.setCode(src.getInt("code"));
                if (!src.isNull("msg"))
                    aObject.setMsg(src.getString("msg"));

                itemObjects.add(aObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
