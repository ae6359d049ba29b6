/*
 * Converts promotion usage records, each holding a promotion id, a service location id and two
 * order counters, to and from JSON wrapped as {"user_order_promotion": [...]}. The instance toJson
 * puts the object in a one-element list and passes it to the static toJson, so both produce the
 * same envelope. Null fields are left out on write and left null on read, so a record comes back
 * with the same keys present. fromJson expects the envelope that toJson writes.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are boxed so that null can mean "not set" and be dropped from the JSON.
 */
public class UserOrderPromotion implements Serializable{
    private Long promotion_id;
    private Long service_location_id;
    private Integer use_count_order;
    private Integer count_order;

    public Long getPromotion_id() {
        return promotion_id;
    }
    public void setPromotion_id(Long promotion_id) {
        this.promotion_id = promotion_id;
    }
    public Long getService_location_id() {
        return service_location_id;
    }
    public void setService_location_id(Long service_location_id) {
        this.service_location_id = service_location_id;
    }
    public Integer getUse_count_order() {
        return use_count_order;
    }
    public void setUse_count_order(Integer use_count_order) {
        this.use_count_order = use_count_order;
    }
    public Integer getCount_order() {
        return count_order;
    }
    public void setCount_order(Integer count_order) {
        this.count_order = count_order;
    }

    public String toJson() {
        ArrayList<UserOrderPromotion> item = new ArrayList<UserOrderPromotion>(
                Arrays.asList(this));
        return toJson(item);
    }

    /**
     * Precondition: PromotionObjects must not be null, because iterator() is called on it without
     * a check. An empty list gives {"user_order_promotion":[]}. For example, a record with
     * promotion_id 7, count_order 3 and the other fields null becomes one array element that holds
     * only those two keys.
     */
    public static String toJson(ArrayList<UserOrderPromotion> PromotionObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray PromotionItemJson = new JSONArray();
        try {
            // The array is attached before it is filled. The object keeps that same array, so the
            // items added in the loop still show in the output.
            resultJson.put("user_order_promotion", PromotionItemJson);
            //Iterate through the elements of the array i.
            //Only fields that are set are added to json.
            Iterator<UserOrderPromotion> iter = PromotionObjects.iterator();
            while (iter.hasNext()) {
                UserOrderPromotion promo = iter.next();
                JSONObject item = new JSONObject();

                Long promotion_id = promo.getPromotion_id();
                if (promotion_id != null) {
                    item.put("promotion_id", promotion_id);
                }

                Long service_location_id = promo.getService_location_id();
                if (service_location_id != null) {
                    item.put("service_location_id", service_location_id);
                }

                Integer count_order = promo.getCount_order();
                if (count_order != null) {
                    item.put("count_order", count_order);
                }

                Integer use_count_order = promo.getUse_count_order();
                if (use_count_order != null) {
                    item.put("use_count_order", use_count_order);
                }

                PromotionItemJson.put(item);

            }
        } catch (JSONException e) {
            // On a JSONException the error is only printed and the envelope built so far is
            // returned, so the output can hold fewer items than the input list.
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null when the text is not a JSON object or has no user_order_promotion array,
     * because the list is created only after both steps succeed. If a later element fails, the
     * records parsed before it are returned.
     */
    public static ArrayList<UserOrderPromotion> fromJson(String json) {

        ArrayList<UserOrderPromotion> itemObjects = null;
        try {
            JSONObject reader = new JSONObject(json);
            JSONArray promotionItems = reader.getJSONArray("user_order_promotion");
            itemObjects = new ArrayList<UserOrderPromotion>();
            //Iterate through the elements of the array i.
            for (int i = 0; i < promotionItems.length(); i++) {
                JSONObject s = promotionItems.getJSONObject(i);

                UserOrderPromotion promoObject = new UserOrderPromotion();
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field null.
                if (!s.isNull("promotion_id")) {
                    promoObject.setPromotion_id(s.getLong("promotion_id"));

                }
                if (!s.isNull("service_location_id")) {
                    promoObject.setService_location_id(s.getLong("service_location_id"));

                }

                if (!s.isNull("count_order")) {
                    promoObject.setCount_order(s.getInt("count_order"));
                }

                if (!s.isNull("use_count_order")) {
                    promoObject.setUse_count_order(s.getInt("use_count_order"));
                }

                itemObjects.add(promoObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }

}
