/*
 * Converts status-and-message records to and from JSON of the form
 * {"favourite_status":[{"status":...,"msg":...}]}. The instance toJson wraps the object in a
 * one-element list for the static toJson. fromJson reads the same array back, leaving a field null
 * when its key is missing or JSON null. JSON errors are printed, not thrown.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteStatus implements Serializable {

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
        ArrayList<FavouriteStatus> item = new ArrayList<>(Arrays.asList(new FavouriteStatus[]{this}));
        return toJson(item);
    }

    public static  String toJson(ArrayList<FavouriteStatus> favouriteStatusObjects){

        JSONObject resultJson = new JSONObject();

        JSONArray favouriteStatusItemJson = new JSONArray();
        try {

            resultJson.put("favourite_status",favouriteStatusItemJson);
            JSONObject item;
            FavouriteStatus o;
            Iterator<FavouriteStatus> iter = favouriteStatusObjects.iterator();
            while (iter.hasNext()) {
                o = iter.next();
                item = new JSONObject();
                Integer status = o.getStatus();
                // A status of 0 is still written; only null is skipped, so an absent "status" key
                // always means the field was null.
                if(null!=status )
                    item.put("status",status);
                String msg = o.getMsg();
                if(null!=msg )
                    item.put("msg",msg);
                favouriteStatusItemJson.put(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null when the text cannot be parsed or has no "favourite_status" array. An empty
     * array gives an empty list, and each element becomes one FavouriteStatus in array order.
     */
    public static  ArrayList<FavouriteStatus> fromJson(String json){
        ArrayList<FavouriteStatus> itemObjects = null;
        try {
            JSONObject reader = new JSONObject(json);
            JSONArray oItems = reader.getJSONArray("favourite_status");
            itemObjects = new ArrayList<FavouriteStatus>();
            FavouriteStatus opsObject;
            for (int i = 0; i < oItems.length(); i++) {
                JSONObject s = oItems.getJSONObject(i);
                opsObject = new FavouriteStatus();
                if (!s.isNull( "status" )) {
                    opsObject.setStatus(
                            s.getInt( "status" )
                    );
                }
                if (!s.isNull( "msg" )) {
                    opsObject.setMsg(
                            s.getString( "msg" )
                    );
                }
                itemObjects.add( opsObject );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
