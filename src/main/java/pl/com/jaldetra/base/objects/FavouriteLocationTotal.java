/*
 * Converts a count paired with a list of service locations to and from JSON shaped as
 * {"location_user_total":[{"total":...,"service_location":[...]},...]}. The nested locations are
 * handled by ServiceLocation. toJson asks ServiceLocation.toJson for their text and lifts its
 * "service_location" array into each item. fromJson hands each array element, rewrapped, to
 * ServiceLocation.fromJson. JSON errors are printed and swallowed, leaving a partial list, or null
 * when the outer array cannot be read.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteLocationTotal implements Serializable {

        private Long total;

    private ArrayList<ServiceLocation> service_locations;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public ArrayList<ServiceLocation> getService_locations() {
        return service_locations;
    }

    public void setService_locations(ArrayList<ServiceLocation> service_locations) {
        this.service_locations = service_locations;
    }

    /**
     * Not part of the JSON form: neither toJson nor fromJson reads or writes it, so after fromJson
     * it is always 0, the int default.
     */
    private int http_status;

    public int getHttp_status() {
        return http_status;
    }

    public void setHttp_status(int http_status) {
        this.http_status = http_status;
    }

    public String toJson() {
        ArrayList<FavouriteLocationTotal> item = new ArrayList<>(Arrays.asList(new FavouriteLocationTotal[]{this}));
        return toJson(item);
    }

        public static  String toJson(ArrayList<FavouriteLocationTotal> luItemObjects){

            JSONObject resultJson = new JSONObject();

            JSONArray luItemJson = new JSONArray();
            try {

                // The outer key is "location_user_total", not a name taken from the class.
                // fromJson looks up the same key, so the two must change together.
                resultJson.put("location_user_total",luItemJson);
                FavouriteLocationTotal lut_item;
                JSONObject item;

                Iterator<FavouriteLocationTotal> iter = luItemObjects.iterator();

                while (iter.hasNext()) {

                    lut_item = iter.next();
                    item = new JSONObject();

                    Long total = lut_item.getTotal();
                    if (null != total)
                        item.put("total", total);

                    ArrayList<ServiceLocation> lu = lut_item.getService_locations();
                    if (null != lu) {
                        // The nested list is serialised by ServiceLocation, parsed back into an
                        // object, and only its array is kept. The item therefore holds the
                        // location array directly rather than a second wrapper object.
                        JSONObject obj = new JSONObject(ServiceLocation.toJson(lu));
                        JSONArray sarray = obj.getJSONArray("service_location");
                        item.put("service_location", sarray);
                    }

                    luItemJson.put(item);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultJson.toString();
        }

        /**
         * Returns null if the text cannot be parsed or lacks the "location_user_total" array. An
         * item with no "service_location" key, or a null one, keeps service_locations as null
         * rather than an empty list.
         */
        public static  ArrayList<FavouriteLocationTotal> fromJson(String json){
            ArrayList<FavouriteLocationTotal> itemObjects = null;
            try {
                FavouriteLocationTotal favouriteLocationTotalObject;
                JSONObject favourite_location_total = new JSONObject(json);

                JSONArray favouriteLocationTotalItems = favourite_location_total.getJSONArray("location_user_total");
                itemObjects = new ArrayList<FavouriteLocationTotal>();

                for (int i = 0; i < favouriteLocationTotalItems.length(); i++) {

                    JSONObject u = favouriteLocationTotalItems.getJSONObject(i);
                    favouriteLocationTotalObject = new FavouriteLocationTotal();

                    if (!u.isNull( "total" )) {
                        favouriteLocationTotalObject.setTotal(
                                u.getLong( "total" )
                        );
                    }

                    ServiceLocation p;
                    ArrayList<ServiceLocation> slist;
                    JSONArray  luItem;
                    if (!u.isNull( "service_location" )) {
                        slist = new ArrayList<ServiceLocation>();
                        // The array value is read as text and parsed again into a fresh JSONArray
                        // before its elements are walked.
                        luItem = new JSONArray(u.getString("service_location"));
                        for (int ii = 0; ii < luItem.length(); ii++) {
                            // wrap each element so ServiceLocation.fromJson can parse it on its own
                            JSONObject obj = new JSONObject();
                            JSONArray objarr = new JSONArray();
                            obj.put("service_location", objarr);
                            objarr.put(luItem.get(ii));
                            // The wrapper holds exactly one element, so the first entry of the
                            // parsed list is that element's location. slist keeps the elements in
                            // array order.
                            p = ServiceLocation
                                    .fromJson(obj.toString()).get(0);

                            slist.add(p);
                        }
                        favouriteLocationTotalObject.setService_locations(slist);
                    }



                    itemObjects.add( favouriteLocationTotalObject );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return itemObjects;
        }

}
