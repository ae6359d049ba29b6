/*
 * Holds the string fields uname, country, city, street, post_code, post_city and phone plus a Long
 * u_guid, and converts lists of these to and from JSON text under a "delivery_address" array.
 * toJson writes a field only when it is non-null, and fromJson sets one only when its key is
 * present and not JSON null, so null fields survive a round trip as null. The instance toJson
 * reuses the static version through a one-element list.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddress implements Serializable {
    private Long u_guid;
    private String uname;
    private String country;
    private String city;
    private String street;
    private String post_code;
    private String post_city;
    private String phone;

    public DeliveryAddress() {

    }

    public Long getU_guid() {
        return u_guid;
    }

    public void setU_guid(Long u_guid) {
        this.u_guid = u_guid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getPost_city() {
        return post_city;
    }

    public void setPost_city(String post_city) {
        this.post_city = post_city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String toJson() {
        ArrayList<DeliveryAddress> item = new ArrayList<>(Arrays.asList(this));

        return toJson(item);
    }

    public static String toJson(ArrayList<DeliveryAddress> OrderDeliveryAddressObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray OrderDeliveryAddressItemJson = new JSONArray();

        try {
            // Attaching the array first works because org.json stores the reference; items put
            // into it afterwards appear in the output.
            resultJson.put("delivery_address", OrderDeliveryAddressItemJson);
            // A null list throws NullPointerException here, outside the JSONException catch; an
            // empty list gives {"delivery_address":[]}.
            Iterator<DeliveryAddress> iter = OrderDeliveryAddressObjects.iterator();

            while (iter.hasNext()) {
                DeliveryAddress adr = iter.next();
                JSONObject item = new JSONObject();

                // u_guid is written as a JSON number, and fromJson reads it back with getLong.
                Long u_guid = adr.getU_guid();
                // Fields are written under the same keys that fromJson reads, so the two methods
                // must change together.
                if (u_guid != null) {
                    item.put("u_guid", u_guid);
                }

                String uname = adr.getUname();
                if (uname != null) {
                    item.put("uname", uname);
                }

                String country = adr.getCountry();
                if (country != null) {
                    item.put("country", country);
                }

                String city = adr.getCity();
                if (city != null) {
                    item.put("city", city);
                }

                String street = adr.getStreet();
                if (street != null) {
                    item.put("street", street);
                }

                String post_code = adr.getPost_code();
                if (post_code != null) {
                    item.put("post_code", post_code);
                }

                String post_city = adr.getPost_city();
                if (post_city != null) {
                    item.put("post_city", post_city);
                }

                String phone = adr.getPhone();
                if (phone != null) {
                    item.put("phone", phone);
                }

                // Each address becomes one item, which is an empty object when every field is
                // null.
                OrderDeliveryAddressItemJson.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    public static ArrayList<DeliveryAddress> fromJson(String json) {
        // Returned as null when the text isn't valid JSON or has no "delivery_address" array,
        // because getJSONArray then throws before the list is made; an error partway through
        // yields the addresses read so far.
        ArrayList<DeliveryAddress> itemObjects = null;

        try {
            JSONArray OrderDeliveryAddressItems = new JSONObject(json).getJSONArray("delivery_address");

            itemObjects = new ArrayList<DeliveryAddress>();

            for (int i = 0; i < OrderDeliveryAddressItems.length(); i++) {
                JSONObject addressJson = OrderDeliveryAddressItems.getJSONObject(i);
                DeliveryAddress uiaObject = new DeliveryAddress();

                // isNull covers both a missing key and an explicit JSON null; either leaves the
                // field null.
                if (!addressJson.isNull("u_guid"))
                    uiaObject.setU_guid(addressJson.getLong("u_guid"));

                if (!addressJson.isNull("uname"))
                    uiaObject.setUname(addressJson.getString("uname"));

                if (!addressJson.isNull("country"))
                    uiaObject.setCountry(addressJson.getString("country"));

                if (!addressJson.isNull("city"))
                    uiaObject.setCity(addressJson.getString("city"));

                if (!addressJson.isNull("street"))
                    uiaObject.setStreet(addressJson.getString("street"));

                if (!addressJson.isNull("post_code"))
                    uiaObject.setPost_code(addressJson.getString("post_code"));

                if (!addressJson.isNull("post_city"))
                    uiaObject.setPost_city(addressJson.getString("post_city"));

                if (!addressJson.isNull("phone"))
                    uiaObject.setPhone(addressJson.getString("phone"));

                itemObjects.add(uiaObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
