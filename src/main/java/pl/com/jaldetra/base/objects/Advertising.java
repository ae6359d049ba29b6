/*
 * Models an advertisement with a title, description, active flag, date range, photo name,
 * notification flag and an optional nested service location, and converts lists of them to and
 * from JSON under an "advertising" array. The instance toJson wraps this object in a one-element
 * list for the static toJson, which writes only non-null fields. fromJson sets only fields that
 * are present and not JSON null, so absent fields come back as null. The nested location goes
 * through ServiceLocation's own toJson and fromJson, each time inside a "service_location" array.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertising implements Serializable {
    private Long ad_id;
    private Long service_location_id;
    private ServiceLocation service_location;
    private String title;
    private String description;
    private Boolean active;
    private Long date_from;
    private Long date_to;
    private String photo_name;
    private Boolean notification;
    /**
     * Not part of the JSON form: neither toJson nor fromJson touches it, so it is set only through
     * its setter.
     */
    private Integer httpStatus;

    public Advertising() {

    }

    public Long getAd_id() {
        return ad_id;
    }

    public void setAd_id(Long ad_id) {
        this.ad_id = ad_id;
    }

    public Long getService_location_id() {
        return service_location_id;
    }

    public void setService_location_id(Long service_location_id) {
        this.service_location_id = service_location_id;
    }

    public ServiceLocation getService_location() {
        return service_location;
    }

    public void setService_location(ServiceLocation service_location) {
        this.service_location = service_location;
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

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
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

    public String getPhoto_name() {
        return photo_name;
    }

    public void setPhoto_name(String photo_name) {
        this.photo_name = photo_name;
    }

    public Boolean getNotification() {
        return notification;
    }

    public void setNotification(Boolean notification) {
        this.notification = notification;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String toJson() {
        ArrayList<Advertising> item = new ArrayList<>(Arrays.asList(this));
        return toJson(item);
    }

    public static String toJson(ArrayList<Advertising> PromotionObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray PromotionItemJson = new JSONArray();

        try {
            // The array is attached before it is filled; org.json keeps the reference, so items
            // put into it later still appear in the returned text.
            resultJson.put("advertising", PromotionItemJson);
            // A null list throws NullPointerException here, which the JSONException catch does not
            // handle; an empty list yields an empty "advertising" array.
            Iterator<Advertising> iter = PromotionObjects.iterator();

            while (iter.hasNext()) {
                Advertising promo = iter.next();
                JSONObject item = new JSONObject();

                Long ad_id = promo.getAd_id();
                if (ad_id != null) {
                    item.put("ad_id", ad_id);
                }

                Long service_location_id = promo.getService_location_id();
                if (service_location_id != null) {
                    item.put("service_location_id", service_location_id);
                }

                String title = promo.getTitle();
                if (title != null) {
                    item.put("title", title);
                }

                String description = promo.getDescription();
                if (description != null) {
                    item.put("description", description);
                }

                Boolean active = promo.getActive();
                if (active != null) {
                    item.put("active", active);
                }

                Long date_from = promo.getDate_from();
                if (date_from != null) {
                    item.put("date_from", date_from);
                }

                Long date_to = promo.getDate_to();
                if (date_to != null) {
                    item.put("date_to", date_to);
                }

                String photo_name = promo.getPhoto_name();
                if (photo_name != null) {
                    item.put("photo_name", photo_name);
                }

                Boolean notification = promo.getNotification();
                if (notification != null) {
                    item.put("notification", notification);
                }

                ServiceLocation service_location = promo.getService_location();
                if (service_location != null) {
                    // Round-trips the location through its own JSON text and keeps only the array
                    // under its "service_location" key, so the nested value is an array, not a
                    // single object; fromJson expects that array form.
                    JSONObject sobject = new JSONObject(service_location.toJson());
                    JSONArray sarray = sobject.getJSONArray("service_location");
                    item.put("service_location", sarray);
                }

                // Every list element produces one item, even when all its fields are null, in
                // which case the item is an empty object.
                PromotionItemJson.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    public static ArrayList<Advertising> fromJson(String json) {
        ArrayList<Advertising> itemObjects = null;

        try {
            JSONObject promoItems = new JSONObject(json);
            JSONArray promotionItems = promoItems.getJSONArray("advertising");

            // Stays null, and null is returned, when the text isn't valid JSON or has no
            // "advertising" array, since the list is created only after that lookup; an error
            // partway through returns the ads read so far.
            itemObjects = new ArrayList<Advertising>();

            for (int i = 0; i < promotionItems.length(); i++) {
                JSONObject promoJson = promotionItems.getJSONObject(i);
                Advertising promoObject = new Advertising();

                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the field null.
                if (!promoJson.isNull("ad_id"))
                    promoObject.setAd_id(promoJson.getLong("ad_id"));

                if (!promoJson.isNull("service_location_id"))
                    promoObject.setService_location_id(promoJson.getLong("service_location_id"));

                if (!promoJson.isNull("title"))
                    promoObject.setTitle(promoJson.getString("title"));

                if (!promoJson.isNull("description"))
                    promoObject.setDescription(promoJson.getString("description"));

                if (!promoJson.isNull("active"))
                    promoObject.setActive(promoJson.getBoolean("active"));

                if (!promoJson.isNull("date_from"))
                    promoObject.setDate_from(promoJson.getLong("date_from"));

                if (!promoJson.isNull("date_to"))
                    promoObject.setDate_to(promoJson.getLong("date_to"));

                if (!promoJson.isNull("photo_name"))
                    promoObject.setPhoto_name(promoJson.getString("photo_name"));

                if (!promoJson.isNull("notification"))
                    promoObject.setNotification(promoJson.getBoolean("notification"));

                if (!promoJson.isNull("service_location")) {
                    //1 of several
                    ArrayList<ServiceLocation> slist = new ArrayList<ServiceLocation>();
                    // The nested value is read as a string and parsed again as an array, one
                    // element per location.
                    JSONArray slItem = new JSONArray(promoJson.getString("service_location"));
                    for (int j = 0; j < slItem.length(); j++) {
                        //move service_location to service_location (the same) json array
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("service_location", objarr);
                        objarr.put(slItem.get(j));
                        ServiceLocation location = ServiceLocation.fromJson(obj.toString()).get(0); //an object from json with one ServiceLocation Object
                        slist.add(location);
                    }
                    // Only the first location is kept; later ones are parsed and dropped. An empty
                    // array makes get(0) throw IndexOutOfBoundsException, which escapes the
                    // JSONException catch.
                    promoObject.setService_location(slist.get(0));
                }

                itemObjects.add(promoObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
