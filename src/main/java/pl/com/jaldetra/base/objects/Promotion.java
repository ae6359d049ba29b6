/*
 * Holds one promotion with its nested list of PromotionDetail entries and converts lists of
 * promotions to and from JSON text shaped as {"promotion":[...]}. Serialisation writes only
 * non-null fields and hands the nested list to PromotionDetail.toJson, keeping just the array from
 * the envelope it returns. Parsing reverses this by feeding each nested element back to
 * PromotionDetail.fromJson one at a time. The instance toJson wraps the object in a one-element
 * list, so a single promotion and a list share one format. httpStatus is carried on the object but
 * is not written to or read from JSON.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotion implements Serializable {

    private Long service_location_id;
    private Long promotion_id;
    private String title;
    private String description;
    private Long date_from;
    private Long date_to;
    /**
     * Null and empty stay distinct across JSON: null is written as an absent promotion_detail key
     * and read back as null, while an empty list is written as [] and read back as an empty list.
     */
    private ArrayList<PromotionDetail> promotion_details;
    private Integer httpStatus;

    public Long getService_location_id() {
        return service_location_id;
    }

    public void setService_location_id(Long service_location_id) {
        this.service_location_id = service_location_id;
    }

    public Long getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(Long promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public ArrayList<PromotionDetail> getPromotion_details() {
        return promotion_details;
    }

    public void setPromotion_details(ArrayList<PromotionDetail> promotion_details) {
        this.promotion_details = promotion_details;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String toJson() {
        // Arrays.asList returns its own fixed-size List type, not java.util.ArrayList, so it is
        // copied to match the static toJson parameter.
        ArrayList<Promotion> item = new ArrayList<Promotion>(Arrays.asList(this));
        return toJson(item);
    }

    public static String toJson(ArrayList<Promotion> PromotionObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray PromotionItemJson = new JSONArray();
        try {
            // The array is attached before it is filled; the object keeps this same JSONArray
            // reference, so items put into it later appear in the output, and an empty input list
            // gives {"promotion":[]}.
            resultJson.put("promotion", PromotionItemJson);
            Iterator<Promotion> iter = PromotionObjects.iterator();
            while (iter.hasNext()) {
                Promotion promo = iter.next();
                JSONObject item = new JSONObject();
                Long service_location_id = promo.getService_location_id();
                if (service_location_id != null) {
                    item.put("service_location_id", service_location_id);
                }
                Long promotion_id = promo.getPromotion_id();
                if (promotion_id != null) {
                    item.put("promotion_id", promotion_id);
                }
                String title = promo.getTitle();
                if (title != null) {
                    item.put("title", title);
                }
                String description = promo.getDescription();
                if (description != null) {
                    item.put("description", description);
                }
                Long date_from = promo.getDate_from();
                if (date_from != null) {
                    item.put("date_from", date_from);
                }
                Long date_to = promo.getDate_to();
                if (date_to != null) {
                    item.put("date_to", date_to);
                }
                ArrayList<PromotionDetail> p = promo.getPromotion_details();
                if (p != null) {
                    // PromotionDetail.toJson returns {"promotion_detail":[...]} as text, so that
                    // text is parsed again and only the inner array is kept, placing the entries
                    // directly under this promotion.
                    JSONArray sarray = new JSONObject(PromotionDetail.toJson(p)).getJSONArray("promotion_detail");
                    item.put("promotion_detail", sarray);
                }
                PromotionItemJson.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<Promotion> fromJson(String json) {
        // Stays null when the text is not a JSON object or lacks a "promotion" array, since both
        // are read before the list is created.
        ArrayList<Promotion> itemObjects = null;
        try {
            JSONObject promoItems = new JSONObject(json);
            JSONArray promotionItems = promoItems.getJSONArray("promotion");
            itemObjects = new ArrayList<Promotion>();
            for (int i = 0; i < promotionItems.length(); i++) {
                JSONObject src = promotionItems.getJSONObject(i);
                Promotion promoObject = new Promotion();
                // isNull is true for a missing key and for an explicit JSON null, so either leaves
                // the field null instead of reaching getLong.
                if (!src.isNull("service_location_id"))
                    promoObject.setService_location_id(src.getLong("service_location_id"));
                if (!src.isNull("promotion_id"))
                    promoObject.setPromotion_id(src.getLong("promotion_id"));
                if (!src.isNull("title"))
                    promoObject.setTitle(src.getString("title"));
                if (!src.isNull("description"))
                    promoObject.setDescription(src.getString("description"));
                if (!src.isNull("date_from"))
                    promoObject.setDate_from(src.getLong("date_from"));
                if (!src.isNull("date_to"))
                    promoObject.setDate_to(src.getLong("date_to"));
                if (!src.isNull("promotion_detail")) {
                    ArrayList<PromotionDetail> ua_list = new ArrayList<>();
                    JSONArray uaItem = new JSONArray(src.getString("promotion_detail"));
                    for (int ii = 0; ii < uaItem.length(); ii++) {
                        // Each element is wrapped in a one-element envelope,
                        // {"promotion_detail":[element]}, because PromotionDetail.fromJson only
                        // reads that shape; get(0) takes its single result, so two nested elements
                        // mean two envelopes and two calls.
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("promotion_detail", objarr);
                        objarr.put(uaItem.get(ii));
                        PromotionDetail uu = PromotionDetail.fromJson(obj.toString()).get(0);
                        ua_list.add(uu);
                    }
                    promoObject.setPromotion_details(ua_list);
                }
                itemObjects.add(promoObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
