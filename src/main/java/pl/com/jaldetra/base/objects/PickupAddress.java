/*
 * Holds one pickup point's address, phone and coordinates, and converts lists of them to and from
 * a JSON object whose "pickup_address" key holds one element per address. toJson(list) builds each
 * element field by field and leaves out null fields. fromJson sets only the fields whose keys are
 * present and non-null, so a round trip keeps unset fields null. The single-object toJson passes a
 * one-element list to the list form, so its output uses the same array envelope. Both directions
 * catch JSONException, print its trace and return what was built so far.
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
 * The order's pickup address: the fields of DeliveryAddress plus the point's lat/lon, as JSON of
 * the form {"pickup_address":[{...}]}.
 */
public class PickupAddress implements Serializable {
    private String uname;
    private String country;
    private String city;
    private String street;
    private String post_code;
    private String post_city;
    private String phone;
    /**
     * Coordinates are Doubles so a missing point stays null instead of becoming 0.0; toJson writes
     * them as JSON numbers.
     */
    private Double lat;
    private Double lon;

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

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * Gives {"pickup_address":[{...}]} with exactly one element, the same shape the list form and
     * fromJson use.
     */
    public String toJson() {
        ArrayList<PickupAddress> item = new ArrayList<>(Arrays.asList(this));

        return toJson(item);
    }

    /**
     * A null list throws NullPointerException at iterator(), and a null element throws at its
     * first getter; only JSONException is caught. An empty list gives {"pickup_address":[]}.
     */
    public static String toJson(ArrayList<PickupAddress> pickupAddressObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray pickupAddressItemJson = new JSONArray();

        try {
            // The empty array is attached before it is filled. The object holds the array itself,
            // so items appended later appear in the output, and items appended before a failure
            // survive it.
            resultJson.put("pickup_address", pickupAddressItemJson);
            Iterator<PickupAddress> iter = pickupAddressObjects.iterator();

            while (iter.hasNext()) {
                PickupAddress adr = iter.next();
                // Each item is filled completely and only then appended, so an item whose put
                // fails is dropped whole rather than written in part.
                JSONObject item = new JSONObject();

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

                Double lat = adr.getLat();
                if (lat != null) {
                    // put throws JSONException for a NaN or infinite Double, which drops this
                    // address and every later one from the output.
                    item.put("lat", lat);
                }

                Double lon = adr.getLon();
                if (lon != null) {
                    item.put("lon", lon);
                }

                pickupAddressItemJson.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    public static ArrayList<PickupAddress> fromJson(String json) {
        // Stays null if the text does not parse or has no "pickup_address" array; an empty array
        // instead gives an empty list.
        ArrayList<PickupAddress> itemObjects = null;

        try {
            JSONArray pickupAddressItems = new JSONObject(json).getJSONArray("pickup_address");

            itemObjects = new ArrayList<PickupAddress>();

            for (int i = 0; i < pickupAddressItems.length(); i++) {
                JSONObject addressJson = pickupAddressItems.getJSONObject(i);
                PickupAddress paObject = new PickupAddress();

                // isNull is true both for a missing key and for JSON null, so either case leaves
                // the field null.
                if (!addressJson.isNull("uname"))
                    paObject.setUname(addressJson.getString("uname"));

                if (!addressJson.isNull("country"))
                    paObject.setCountry(addressJson.getString("country"));

                if (!addressJson.isNull("city"))
                    paObject.setCity(addressJson.getString("city"));

                if (!addressJson.isNull("street"))
                    paObject.setStreet(addressJson.getString("street"));

                if (!addressJson.isNull("post_code"))
                    paObject.setPost_code(addressJson.getString("post_code"));

                if (!addressJson.isNull("post_city"))
                    paObject.setPost_city(addressJson.getString("post_city"));

                if (!addressJson.isNull("phone"))
                    paObject.setPhone(addressJson.getString("phone"));

                // getDouble accepts a number or a numeric string such as "52.1". Any other value
                // throws, which ends the loop and keeps the addresses read so far.
                if (!addressJson.isNull("lat"))
                    paObject.setLat(addressJson.getDouble("lat"));

                if (!addressJson.isNull("lon"))
                    paObject.setLon(addressJson.getDouble("lon"));

                itemObjects.add(paObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemObjects;
    }
}
