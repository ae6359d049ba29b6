/*
 * Holds a total count with an optional list of LocationRate entries, and converts lists of such
 * holders to and from JSON shaped as {"location_rate_total":[{"total":n,"location_rate":[...]}]}.
 * When writing, each nested list goes through LocationRate.toJson, and only its location_rate
 * array is kept. When reading, each nested element is rewrapped and handed to
 * LocationRate.fromJson. The http_status field exists only in memory: neither conversion writes or
 * reads it.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRateTotal implements Serializable {
    public LocationRateTotal() {
    }

    private Long total;
    private ArrayList<LocationRate> location_rates;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public ArrayList<LocationRate> getLocation_rates() {
        return location_rates;
    }

    public void setLocation_rates(ArrayList<LocationRate> location_rates) {
        this.location_rates = location_rates;
    }

    public int getHttp_status() {
        return http_status;
    }

    public void setHttp_status(int http_status) {
        this.http_status = http_status;
    }

    /**
     * Plain int, so it is 0 until set, and it never appears in the JSON.
     */
    private int http_status;

    /**
     * Wraps this object in a one-element list so the output has the same array shape as the list
     * form; for example, total 5 with no rates gives {"location_rate_total":[{"total":5}]}.
     */
    public String toJson() {
        ArrayList<LocationRateTotal> item =
            new ArrayList<>(Arrays.asList(this));
        return toJson(item);
    }

    /**
     * The list must not be null, since its iterator is taken directly. Null fields are left out
     * rather than written as JSON null, so an empty holder becomes {}. A JSONException is printed,
     * and the text built so far is still returned.
     */
    public static String toJson(ArrayList<LocationRateTotal> luItemObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray luItemJson = new JSONArray();

        try {
            // The array is attached first and filled afterwards; the object holds the same array,
            // so items put into it later still appear in the output.
            resultJson.put("location_rate_total", luItemJson);
            Iterator<LocationRateTotal> iter = luItemObjects.iterator();
            while (iter.hasNext()) {
                LocationRateTotal lut_item = iter.next();
                JSONObject item = new JSONObject();
                Long total = lut_item.getTotal();
                if (total != null) {
                    item.put("total", total);
                }
                ArrayList<LocationRate> lu = lut_item.getLocation_rates();
                if (lu != null) {
                    // Reuses LocationRate's serializer by parsing its string output back and
                    // taking only the inner location_rate array, so the nested list appears
                    // without its outer wrapper key.
                    JSONObject sobject = new JSONObject(LocationRate.toJson(lu));
                    JSONArray sarray = sobject.getJSONArray("location_rate");
                    item.put("location_rate", sarray);
                }
                luItemJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null if the text is not a JSON object or lacks the location_rate_total array. If a
     * later element fails, the error is printed and the entries parsed before it are returned.
     * Missing or null keys leave the matching field null.
     */
    public static ArrayList<LocationRateTotal> fromJson(String json) {
        ArrayList<LocationRateTotal> itemObjects = null;
        try {
            JSONObject location_rate_total = new JSONObject(json);
            JSONArray locationRateTotalItems =
                    location_rate_total.getJSONArray("location_rate_total");
            itemObjects = new ArrayList<>();

            for (int i = 0; i < locationRateTotalItems.length(); i++) {
                JSONObject u =
                        locationRateTotalItems.getJSONObject(i);

                LocationRateTotal locationRateTotalObject =
                        new LocationRateTotal();
                if (!u.isNull("total")) {
                    locationRateTotalObject.setTotal(u.getLong("total"));
                }

                if (!u.isNull("location_rate")) {
                    ArrayList<LocationRate> slist = new ArrayList<>();
                    // The nested value is fetched as a string and parsed again into a JSONArray
                    // before each element is rewrapped below.
                    JSONArray luItem = new JSONArray(u.getString("location_rate"));
                    for (int ii = 0; ii < luItem.length(); ii++) {
                        // Each element is wrapped as {"location_rate":[element]} so that
                        // LocationRate.fromJson can parse it, and its single result is kept in the
                        // original order; an element it cannot read is left out.
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("location_rate", objarr);
                        objarr.put(luItem.get(ii));
                        ArrayList<LocationRate> list =
                            LocationRate.fromJson(obj.toString());
                        slist.addAll(list);
                    }

                    // An empty location_rate array gives an empty list, not null, so it stays
                    // distinct from a missing key, which leaves the list null and is omitted by
                    // toJson.
                    locationRateTotalObject.setLocation_rates(slist);
                }

                itemObjects.add(locationRateTotalObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
