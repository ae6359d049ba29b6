/*
 * Holds one date-specific entry (workday plus a from and a to hour) and converts lists of them to
 * and from JSON shaped as {"location_worktime_special":[...]}. It mirrors LocationWorktime except
 * for the top-level key and the workday field. The instance toJson puts this object in a
 * one-element list and delegates to the static toJson. Null fields are omitted on output, and on
 * input a field is set only for keys that are present and not null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationWorktimeSpecial implements Serializable{
    /**
     * Unlike the Integer weekday in LocationWorktime, this is a Long written with put and read
     * with getLong.
     */
    private Long workday;
    /**
     * Hour bounds pass through unchanged; nothing here checks their order or range.
     */
    private Long hour_from;
    private Long hour_to;
    
    public Long getWorkday() {
        return workday;
    }
    public void setWorkday(Long workday) {
        this.workday = workday;
    }
    public Long getHour_from() {
        return hour_from;
    }
    public void setHour_from(Long hour_from) {
        this.hour_from = hour_from;
    }
    public Long getHour_to() {
        return hour_to;
    }
    public void setHour_to(Long hour_to) {
        this.hour_to = hour_to;
    }
    public String toJson() {
        // Arrays.asList gives a fixed-size list, so it is copied into the ArrayList type the
        // static toJson requires.
        ArrayList<LocationWorktimeSpecial> item = new ArrayList<LocationWorktimeSpecial>(
                Arrays.asList(new LocationWorktimeSpecial[] {this}) );
        return LocationWorktimeSpecial.toJson(item);
    }

    public static String toJson(ArrayList<LocationWorktimeSpecial> LocationWorktimeObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray worktimeItemJson = new JSONArray();
        try {
            // The array is attached before it is filled; later puts still show in the output
            // because the result holds the same array object.
            resultJson.put("location_worktime_special", worktimeItemJson);
            Iterator<LocationWorktimeSpecial> iter = LocationWorktimeObjects.iterator();
            while(iter.hasNext()) {
                LocationWorktimeSpecial work = iter.next();
                JSONObject item = new JSONObject();
                Long workday = work.getWorkday();
                if (workday != null) item.put("workday", workday);
                Long hour_from = work.getHour_from();
                if (hour_from != null) item.put("hour_from", hour_from);
                Long hour_to = work.getHour_to();
                if (hour_to != null) item.put("hour_to", hour_to);
                // An entry with only nulls still adds {}, so output length matches the input list
                // size.
                worktimeItemJson.put(item);
            }
        } catch (JSONException e) {
            // A failure is printed and the partial result string is still returned.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<LocationWorktimeSpecial> fromJson(String json) {
        // Remains null when parsing fails before the list is created, such as on invalid JSON or a
        // missing "location_worktime_special" key.
        ArrayList<LocationWorktimeSpecial> itemObjects = null;
        try {
            JSONObject worktime = new JSONObject(json);
            JSONArray worktimeItems;
            worktimeItems = worktime.getJSONArray("location_worktime_special");
            itemObjects = new ArrayList<LocationWorktimeSpecial>();
            // Example: [{"workday":5,"hour_to":1020}] yields workday 5, hour_from null and hour_to
            // 1020.
            for(int i=0;i<worktimeItems.length();i++){
                JSONObject worktimeJson = worktimeItems.getJSONObject(i);
                LocationWorktimeSpecial wObject = new LocationWorktimeSpecial();
                if ( ! worktimeJson.isNull("workday") ) {
                    wObject.setWorkday(worktimeJson.getLong("workday"));
                }
                if ( ! worktimeJson.isNull("hour_from") ) {
                    wObject.setHour_from(worktimeJson.getLong("hour_from"));
                }
                if ( ! worktimeJson.isNull("hour_to") ) {
                    wObject.setHour_to(worktimeJson.getLong("hour_to"));
                }
                itemObjects.add(wObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a failure inside the loop, only the entries parsed before it are returned.
        return itemObjects;
    }
}
