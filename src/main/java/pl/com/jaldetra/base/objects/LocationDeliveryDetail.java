/*
 * Converts records made of an integer ldr_id and three decimal fields, price_from, price_to and
 * cost, to and from JSON wrapped as {"location_delivery_detail":[...]}. The instance toJson sends
 * a one-element list through the static toJson, and fromJson rebuilds a list from the same array.
 * Null fields are dropped on write and stay null on read. JSONException is printed and swallowed.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDeliveryDetail implements Serializable {

    /**
     * Integer, so toJson writes it as a whole number and fromJson reads it back with getInt.
     */
    private Integer ldr_id;
    private Double price_from;
    private Double price_to;
    private Double cost;

    public Integer getLdr_id() {
        return ldr_id;
    }

    public void setLdr_id(Integer ldr_id) {
        this.ldr_id = ldr_id;
    }

    public Double getPrice_from() {
        return price_from;
    }

    public void setPrice_from(Double price_from) {
        this.price_from = price_from;
    }

    public Double getPrice_to() {
        return price_to;
    }

    public void setPrice_to(Double price_to) {
        this.price_to = price_to;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public String toJson() {
        ArrayList<LocationDeliveryDetail> item = new ArrayList<>(Arrays.asList(new LocationDeliveryDetail[]{this}));
        return toJson(item);
    }

    /**
     * For one object with ldr_id 3 and cost 9.5, the result is
     * {"location_delivery_detail":[{"ldr_id":3,"cost":9.5}]}. price_from and price_to are absent
     * because they are null.
     */
    public static  String toJson(ArrayList<LocationDeliveryDetail> aObjects){

        JSONObject resultJson = new JSONObject();

        JSONArray lsJson = new JSONArray();
        try {

            resultJson.put("location_delivery_detail",lsJson);
            JSONObject item;
            LocationDeliveryDetail lsi;
            Iterator<LocationDeliveryDetail> iter = aObjects.iterator();
            while (iter.hasNext()) {
                lsi = iter.next();
                item = new JSONObject();
                Integer ldr_id = lsi.getLdr_id();
                if(null!=ldr_id)
                    item.put("ldr_id",ldr_id);
                Double price_from = lsi.getPrice_from();
                if(null!=price_from)
                    item.put("price_from",price_from);
                Double price_to = lsi.getPrice_to();
                if(null!=price_to)
                    item.put("price_to",price_to);
                Double cost = lsi.getCost();
                if(null!=cost)
                    item.put("cost",cost);
                lsJson.put(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }
    /**
     * Returns null on unparsable text or a missing "location_delivery_detail" array, and an empty
     * list for an empty array.
     */
    public static  ArrayList<LocationDeliveryDetail> fromJson(String json){
        ArrayList<LocationDeliveryDetail> itemObjects = null;
        try {
            JSONObject reader = new JSONObject(json);

            JSONArray lsItems;
            // itemObjects is created only after this lookup succeeds, which is why a missing key
            // yields null rather than an empty list.
            lsItems = reader.getJSONArray("location_delivery_detail");


            LocationDeliveryDetail aObject;
            itemObjects = new ArrayList<LocationDeliveryDetail>();

            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject u = lsItems.getJSONObject(i);

                aObject = new LocationDeliveryDetail();

                // Each check also skips a key set to JSON null, so the field keeps its null
                // default.
                if (!u.isNull("ldr_id")) {
                    aObject.setLdr_id(u.getInt("ldr_id"));
                }
                if (!u.isNull("price_from")) {
                    aObject.setPrice_from(u.getDouble("price_from"));
                }
                if (!u.isNull("price_to")) {
                    aObject.setPrice_to(u.getDouble("price_to"));
                }
                if (!u.isNull("cost")) {
                    aObject.setCost(u.getDouble("cost"));
                }
                itemObjects.add(aObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
