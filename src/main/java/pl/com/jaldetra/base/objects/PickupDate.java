/*
 * Represents a pickup window as two nullable long values, date_from and date_to, and converts
 * lists of them to and from JSON under a "pickup_date" array. Each element carries only the bounds
 * that are set, so a window with just date_from is written as {"date_from":...}. Parsing mirrors
 * that and leaves absent bounds null. JSONException is printed, not thrown, so fromJson can return
 * null or a partial list.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupDate implements Serializable {
    private Long date_from;
    private Long date_to;

    public Long getDate_from() {
        return date_from;
    }

    public void setDate_from(Long date_from) {
        this.date_from = date_from;
    }

    public Long getDate_to() {
        return date_to;
    }

    public void setDate_to(Long date_to) {
        this.date_to = date_to;
    }

    /**
     * Wraps this object in a one-element list so the output matches the list form's "pickup_date"
     * layout.
     */
    public String toJson() {
        ArrayList<PickupDate> item = new ArrayList<PickupDate>(Arrays.asList(this));
        return toJson(item);
    }

    public static String toJson(ArrayList<PickupDate> pickupDates) {
        JSONObject resultJson = new JSONObject();
        JSONArray pickupDatesJson = new JSONArray();
        try {
            // The array is attached before elements are added; an empty input list still produces
            // {"pickup_date":[]}.
            resultJson.put("pickup_date", pickupDatesJson);
            Iterator<PickupDate> iter = pickupDates.iterator();
            while (iter.hasNext()) {
                PickupDate dpdate = iter.next();
                JSONObject item = new JSONObject();

                Long date_from = dpdate.getDate_from();
                if (date_from != null) {
                    item.put("date_from", date_from);
                }
                Long date_to = dpdate.getDate_to();
                if (date_to != null) {
                    item.put("date_to", date_to);
                }
                pickupDatesJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<PickupDate> fromJson(String json) {
        // Remains null if the text is not a JSON object or has no "pickup_date" array; an error in
        // a later element returns the entries already parsed.
        ArrayList<PickupDate> itemObjects = null;
        try {
            JSONObject djson = new JSONObject(json);
            JSONArray dpDateItems = djson.getJSONArray("pickup_date");
            itemObjects = new ArrayList<>();
            for (int i = 0; i < dpDateItems.length(); i++) {
                JSONObject s = dpDateItems.getJSONObject(i);
                PickupDate dpdObject = new PickupDate();
                if (!s.isNull("date_from")) {
                    // org.json's getLong accepts a number or a numeric string; a non-numeric value
                    // throws and stops parsing of all remaining elements.
                    dpdObject.setDate_from(s.getLong("date_from"));
                }
                if (!s.isNull("date_to")) {
                    dpdObject.setDate_to(s.getLong("date_to"));
                }
                itemObjects.add(dpdObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
