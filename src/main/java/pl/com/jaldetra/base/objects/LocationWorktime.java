/*
 * Holds one weekday entry with a from and a to hour, and converts lists of such entries to and
 * from JSON shaped as {"location_worktime":[{...},...]}. The instance toJson wraps this object in
 * a one-element list and hands it to the static toJson, so single and list output share one
 * format. On output a null field is left out of its item. On input a field is set only when its
 * key is present and not JSON null, so nulls stay null across a round trip.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationWorktime implements Serializable{
    /**
     * Integer rather than int, so an unset weekday stays null and is omitted from the JSON; no
     * range is checked here.
     */
    private Integer weekday;
    /**
     * Both hour bounds are Long values copied to and from JSON as they are, with no check that
     * hour_from comes before hour_to.
     */
    private Long hour_from;
    private Long hour_to;
    
    public Integer getWeekday() {
        return weekday;
    }
    public void setWeekday(Integer weekday) {
        this.weekday = weekday;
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
        // The fixed-size list from Arrays.asList is copied into an ArrayList because the static
        // toJson accepts only ArrayList.
        ArrayList<LocationWorktime> item = new ArrayList<LocationWorktime>(
                Arrays.asList(new LocationWorktime[] {this}) );
        return LocationWorktime.toJson(item);
    }

    public static String toJson(ArrayList<LocationWorktime> LocationWorktimeObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray worktimeItemJson = new JSONArray();
        try {
            // The empty array is put into the result before the loop; items added to
            // worktimeItemJson later still appear, because the object keeps a reference to the
            // same array.
            resultJson.put("location_worktime", worktimeItemJson);
            Iterator<LocationWorktime> iter = LocationWorktimeObjects.iterator();
            while(iter.hasNext()) {
                LocationWorktime work = iter.next();
                JSONObject item = new JSONObject();
                Integer weekday = work.getWeekday();
                if (weekday != null) item.put("weekday", weekday);
                Long hour_from = work.getHour_from();
                if (hour_from != null) item.put("hour_from", hour_from);
                Long hour_to = work.getHour_to();
                if (hour_to != null) item.put("hour_to", hour_to);
                // An entry whose fields are all null still adds an empty object {}, so the array
                // has one element per list entry.
                worktimeItemJson.put(item);
            }
        } catch (JSONException e) {
            // The exception is only printed; whatever was built so far is still returned, for
            // example {"location_worktime":[]} if the first item fails.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<LocationWorktime> fromJson(String json) {
        // Stays null when the text is not valid JSON or has no "location_worktime" array, so
        // callers get null rather than an empty list in those cases.
        ArrayList<LocationWorktime> itemObjects = null;
        try {
            JSONObject worktime = new JSONObject(json);
            JSONArray worktimeItems;
            worktimeItems = worktime.getJSONArray("location_worktime");
            itemObjects = new ArrayList<LocationWorktime>();
            // Example: {"location_worktime":[{"weekday":2,"hour_from":480}]} gives one object with
            // weekday 2, hour_from 480 and hour_to null.
            for(int i=0;i<worktimeItems.length();i++){
                JSONObject worktimeJson = worktimeItems.getJSONObject(i);
                LocationWorktime wObject = new LocationWorktime();
                if ( ! worktimeJson.isNull("weekday") ) {
                    wObject.setWeekday(worktimeJson.getInt("weekday"));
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
        // If an item fails partway, the list holds only the entries parsed before it.
        return itemObjects;
    }
}
