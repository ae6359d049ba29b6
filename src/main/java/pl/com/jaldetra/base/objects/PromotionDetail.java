/*
 * Holds one promoted item id with its promotional price and converts lists of these to and from
 * JSON shaped as {"promotion_detail":[{"item_id":...,"price_promo":...}]}, the envelope Promotion
 * also builds and unwraps for its nested entries. Null fields are omitted on output and stay null
 * on input, and httpStatus is not part of the JSON.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDetail implements Serializable {

    private Long item_id;
    private Double price_promo;
    private Integer httpStatus;

    public Long getItem_id() {
        return item_id;
    }

    public void setItem_id(Long item_id) {
        this.item_id = item_id;
    }

    public Double getPrice_promo() {
        return price_promo;
    }

    public void setPrice_promo(Double price_promo) {
        this.price_promo = price_promo;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String toJson() {
        ArrayList<PromotionDetail> item = new ArrayList<PromotionDetail>(Arrays.asList(this));
        return toJson(item);
    }

    public static String toJson(ArrayList<PromotionDetail> PromotionObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray PromotionItemJson = new JSONArray();
        try {
            resultJson.put("promotion_detail", PromotionItemJson);
            Iterator<PromotionDetail> iter = PromotionObjects.iterator();
            while (iter.hasNext()) {
                PromotionDetail promo = iter.next();
                JSONObject item = new JSONObject();
                Long item_id = promo.getItem_id();
                if (item_id != null) {
                    item.put("item_id", item_id);
                }
                Double price_promo = promo.getPrice_promo();
                if (price_promo != null) {
                    // org.json refuses NaN and infinite doubles with a JSONException, which stops
                    // the loop; the entries added before it are still returned in the text.
                    item.put("price_promo", price_promo);
                }
                PromotionItemJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<PromotionDetail> fromJson(String json) {
        // Null is returned when the text is not an object holding a "promotion_detail" array; a
        // failure inside the loop returns the entries parsed so far.
        ArrayList<PromotionDetail> itemObjects = null;
        try {
            JSONObject promoItems = new JSONObject(json);
            JSONArray promotionItems = promoItems.getJSONArray("promotion_detail");
            itemObjects = new ArrayList<PromotionDetail>();
            for (int i = 0; i < promotionItems.length(); i++) {
                JSONObject src = promotionItems.getJSONObject(i);
                PromotionDetail promoObject = new PromotionDetail();
                // A missing or null key leaves the field null, so an entry without item_id is
                // still added to the list.
                if (!src.isNull("item_id"))
                    promoObject.setItem_id(src.getLong("item_id"));
                // getDouble also reads integral numbers, so "price_promo":5 becomes 5.0.
                if (!src.isNull("price_promo"))
                    promoObject.setPrice_promo(src.getDouble("price_promo"));
                itemObjects.add(promoObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
