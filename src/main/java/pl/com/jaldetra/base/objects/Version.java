/*
 * Holds six optional strings and converts them to and from JSON wrapped as {"version": [...]}. The
 * instance toJson puts the object in a one-element list for the static toJson, which writes each
 * non-null field under a key equal to its field name. fromJson reads the same keys back. A record
 * written by toJson is therefore rebuilt with the same fields set and the rest null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Version implements Serializable{
    /**
     * All fields are Strings kept as given. No format is checked on write or on read.
     */
    private String app_android;
    private String app_ios;
    private String app_wphone;
    private String app_prov_android;
    private String app_prov_ios;
    private String app_prov_wphone;
    
    public String getApp_android() {
        return app_android;
    }

    public void setApp_android(String app_android) {
        this.app_android = app_android;
    }

    public String getApp_ios() {
        return app_ios;
    }

    public void setApp_ios(String app_ios) {
        this.app_ios = app_ios;
    }

    public String getApp_wphone() {
        return app_wphone;
    }

    public void setApp_wphone(String app_wphone) {
        this.app_wphone = app_wphone;
    }

    
    public String getApp_prov_android() {
        return app_prov_android;
    }

    public void setApp_prov_android(String app_prov_android) {
        this.app_prov_android = app_prov_android;
    }

    public String getApp_prov_ios() {
        return app_prov_ios;
    }

    public void setApp_prov_ios(String app_prov_ios) {
        this.app_prov_ios = app_prov_ios;
    }

    public String getApp_prov_wphone() {
        return app_prov_wphone;
    }

    public void setApp_prov_wphone(String app_prov_wphone) {
        this.app_prov_wphone = app_prov_wphone;
    }
    
    public String toJson() {
        ArrayList<Version> item = new ArrayList<Version>(
                Arrays.asList(this));
        return toJson(item);
    }
    
    /**
     * Precondition: the list must not be null. For example, a record with only app_android set
     * yields one item holding only that key. An empty list gives {"version":[]}.
     */
    public static String toJson(ArrayList<Version> versionObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            // The array is put in before it is filled. Because the object holds that same array,
            // the items added in the loop appear in the result.
            resultJson.put("version", lsJson);
            //Iterate through the elements of the array i.
            Iterator<Version> iter = versionObjects.iterator();
            while (iter.hasNext()) {
                Version version = iter.next();
                JSONObject item = new JSONObject();

                String app_android = version.getApp_android();
                if (app_android != null) {
                    item.put("app_android", app_android);
                }
                
                String app_ios = version.getApp_ios();
                if (app_ios != null) {
                    item.put("app_ios", app_ios);
                }                

                
                String app_wphone = version.getApp_wphone();
                if (app_wphone != null) {
                    item.put("app_wphone", app_wphone);
                }
                
                String app_prov_android = version.getApp_prov_android();
                if (app_prov_android != null) {
                    item.put("app_prov_android", app_prov_android);
                }
                
                String app_prov_ios = version.getApp_prov_ios();
                if (app_prov_ios != null) {
                    item.put("app_prov_ios", app_prov_ios);
                }
                
                String app_prov_wphone = version.getApp_prov_wphone();
                if (app_prov_wphone != null) {
                    item.put("app_prov_wphone", app_prov_wphone);
                }                
                // An item whose fields are all null is still added, as an empty object {}.
                lsJson.put(item);

            }
        } catch (JSONException e) {
            // The error is only printed. The envelope as built so far is returned.
            e.printStackTrace();
        }

        return resultJson.toString();
    }    
    
    /**
     * Returns null if the text is not a JSON object or has no version array, since the list is
     * created only after both steps succeed. If a later element fails, the versions parsed before
     * it are returned.
     */
    public static ArrayList<Version> fromJson(String json) {


        ArrayList<Version> itemObjects = null;
        try {
            JSONObject data = new JSONObject(json);
            JSONArray lsItems = data.getJSONArray("version");
            itemObjects = new ArrayList<Version>();
            //Iterate through the elements of the array i.
            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject u = lsItems.getJSONObject(i);

                Version versionObject = new Version();                

                // isNull is true for a missing key and for JSON null, and either case leaves the
                // field null.
                if (!u.isNull("app_android")) {
                    versionObject.setApp_android(u.getString("app_android"));
                }
                
                if (!u.isNull("app_ios")) {
                    versionObject.setApp_ios(u.getString("app_ios"));
                }                
                
                if (!u.isNull("app_wphone")) {
                    versionObject.setApp_wphone(u.getString("app_wphone"));
                }                
      
                if (!u.isNull("app_prov_android")) {
                    versionObject.setApp_prov_android(u.getString("app_prov_android"));
                }                
                
                if (!u.isNull("app_prov_ios")) {
                    versionObject.setApp_prov_ios(u.getString("app_prov_ios"));
                }
                
                if (!u.isNull("app_prov_wphone")) {
                    versionObject.setApp_prov_wphone(u.getString("app_prov_wphone"));
                }                
                
                // An element with none of the keys still yields a Version with all fields null.
                itemObjects.add(versionObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return itemObjects;
    }        

}
