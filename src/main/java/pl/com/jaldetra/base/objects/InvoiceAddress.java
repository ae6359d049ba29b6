/*
 * Converts invoice address records, each with nine optional fields, to and from JSON of the form
 * {"invoice_address":[{...},...]}. Writing goes through the static toJson, which the instance
 * toJson reaches by wrapping the object in a one-element list; a field is emitted only when it is
 * non-null. fromJson walks the same array and sets a field only when its key is present and not
 * JSON null, so unset fields come back as null after a round trip. org.json errors are caught and
 * printed, so callers get a partial string or list, or null from fromJson.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceAddress implements Serializable {

    /**
     * Written and read as a JSON number through getLong, unlike the other eight fields, which are
     * all strings.
     */
    private Long u_guid;
    private String uname;
    private String country;
    private String city;
    private String street;
    /**
     * post_code, nip and phone are text fields. toJson writes them as JSON strings, so a value
     * such as "01-234" keeps its leading zero through a round trip.
     */
    private String post_code;
    private String post_city;
    private String nip;
    private String phone;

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

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * A single address is still written inside the array, as {"invoice_address":[{...}]}, so
     * fromJson reads it back as a list of one.
     */
    public String toJson() {
        ArrayList<InvoiceAddress> item = new ArrayList<>(Arrays.asList(new InvoiceAddress[]{this}));
        return toJson(item);
    }

    public static  String toJson(ArrayList<InvoiceAddress> OrderInvoiceAddressObjects){

        JSONObject resultJson = new JSONObject();

        JSONArray OrderInvoiceAddressItemJson = new JSONArray();
        try {

            // This key is shared with fromJson; renaming it on only one side breaks the round
            // trip.
            resultJson.put("invoice_address",OrderInvoiceAddressItemJson);
            JSONObject item;
            InvoiceAddress adr;
            Iterator<InvoiceAddress> iter = OrderInvoiceAddressObjects.iterator();
            // Addresses are appended in iteration order, so the JSON array keeps the list order. A
            // null element in the list throws NullPointerException at its first getter, and that
            // exception is not caught.
            while (iter.hasNext()) {
                adr = iter.next();
                item = new JSONObject();
                Long u_guid = adr.getU_guid();
                if(null!=u_guid )
                    item.put("u_guid",u_guid);
                String uname = adr.getUname();
                if(null!=uname )
                    item.put("uname",uname);
                String country = adr.getCountry();
                if(null!=country )
                    item.put("country",country);
                String city = adr.getCity();
                if(null!=city )
                    item.put("city",city);
                String street = adr.getStreet();
                if(null!=street )
                    item.put("street",street);
                String post_code = adr.getPost_code();
                if(null!=post_code )
                    item.put("post_code",post_code);
                String post_city = adr.getPost_city();
                if(null!=post_city )
                    item.put("post_city",post_city);
                String nip = adr.getNip();
                if(null!=nip )
                    item.put("nip",nip);
                String phone = adr.getPhone();
                if(null!=phone )
                    item.put("phone",phone);
                OrderInvoiceAddressItemJson.put(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null if json is not valid JSON or lacks the "invoice_address" array. If element i is
     * not a JSON object, getJSONObject throws and the list holding elements 0 to i-1 is returned.
     */
    public static  ArrayList<InvoiceAddress> fromJson(String json){
        ArrayList<InvoiceAddress> itemObjects = null;
        try {
            JSONObject reader = new JSONObject(json);
            JSONArray OrderInvoiceAddressItems = reader.getJSONArray("invoice_address");
            itemObjects = new ArrayList<InvoiceAddress>();
            InvoiceAddress uiaObject;
            for (int i = 0; i < OrderInvoiceAddressItems.length(); i++) {
                JSONObject s = OrderInvoiceAddressItems.getJSONObject(i);
                uiaObject = new InvoiceAddress();
                if (!s.isNull( "u_guid" )) {
                    uiaObject.setU_guid(
                            s.getLong( "u_guid" )
                    );
                }
                if (!s.isNull( "uname" )) {
                    uiaObject.setUname(
                            s.getString( "uname" )
                    );
                }
                if (!s.isNull( "country" )) {
                    uiaObject.setCountry(
                            s.getString( "country" )
                    );
                }
                if (!s.isNull( "city" )) {
                    uiaObject.setCity(
                            s.getString( "city" )
                    );
                }

                // Each field is checked on its own, so an element carrying only "city" gives an
                // address whose other eight fields are null.
                if (!s.isNull( "street" )) {
                    uiaObject.setStreet(
                            s.getString( "street" )
                    );
                }
                if (!s.isNull( "post_code" )) {
                    uiaObject.setPost_code(
                            s.getString( "post_code" )
                    );
                }
                if (!s.isNull( "post_city" )) {
                    uiaObject.setPost_city(
                            s.getString( "post_city" )
                    );
                }
                if (!s.isNull( "nip" )) {
                    uiaObject.setNip(
                            s.getString( "nip" )
                    );
                }
                if (!s.isNull( "phone" )) {
                    uiaObject.setPhone(
                            s.getString( "phone" )
                    );
                }
                itemObjects.add( uiaObject );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
