/*
 * Holds an optional date_from and date_to pair of Long values and converts lists of them to and
 * from JSON whose "delivery_date" key holds an array of items. Null bounds are left out on
 * writing, and absent or null keys stay null on reading, so a missing bound survives a round trip.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDate implements Serializable {
    private Long date_from;
    private Long date_to;

    public DeliveryDate() {

    }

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

    public String toJson() {
        ArrayList<DeliveryDate> item = new ArrayList<>(Arrays.asList(this));

        return toJson(item);
    }

    /**
     * A null list throws NullPointerException at iterator(), which the JSONException catch does
     * not handle.
     */
    public static String toJson(ArrayList<DeliveryDate> deliveryDateObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray deliveryDateItemJson = new JSONArray();

        try {
            resultJson.put("delivery_date", deliveryDateItemJson);
            Iterator<DeliveryDate> iter = deliveryDateObjects.iterator();

            while (iter.hasNext()) {
                DeliveryDate dpdate = iter.next();
                JSONObject item = new JSONObject();

                // Each bound is written only when set, so a pair with one bound gives an item with
                // one key, and an unset pair gives an empty object.
                Long date_from = dpdate.getDate_from();
                if (date_from != null) {
                    item.put("date_from", date_from);
                }

                Long date_to = dpdate.getDate_to();
                if (date_to != null) {
                    item.put("date_to", date_to);
                }

                deliveryDateItemJson.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    public static ArrayList<DeliveryDate> fromJson(String json) {
        // Null is returned when the text doesn't parse or lacks the "delivery_date" array; a
        // failure inside the loop returns the items built so far.
        ArrayList<DeliveryDate> itemObjects = null;

        try {
            JSONArray DPDateItems = new JSONObject(json).getJSONArray("delivery_date");

            itemObjects = new ArrayList<DeliveryDate>();

            for (int i = 0; i < DPDateItems.length(); i++) {
                JSONObject dpdJson = DPDateItems.getJSONObject(i);
                DeliveryDate dpdObject = new DeliveryDate();

                if (!dpdJson.isNull("date_from"))
                    dpdObject.setDate_from(dpdJson.getLong("date_from"));

                if (!dpdJson.isNull("date_to"))
                    dpdObject.setDate_to(dpdJson.getLong("date_to"));

                itemObjects.add(dpdObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
