/*
 * Holds one provider account's identity, contact and address data and converts lists of providers
 * to and from JSON held under the "provider" key. toJson writes each non-null field, turning the
 * id and the active flag into strings. fromJson reads the values back and rewrites both date
 * fields by parsing and formatting them with the shared BaseObjectSupport.dateFormat pattern.
 * toString gives a one-line text view of the scalar fields. The service_items list is not written,
 * read or printed by any method of this class.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Provider implements Serializable{
    private Integer provider_id;
    private String email;
    /**
     * A Boolean rather than a boolean, so an unset flag stays null and is left out of the JSON
     * instead of being written as false.
     */
    private Boolean active;
    /**
     * Both date fields are plain text; only fromJson checks them, by parsing, so values given
     * through the setters are stored unchecked.
     */
    private String register_date;
    private String last_logged;
    private String country;
    private String city;
    private String street;
    private String post_code;
    private String phone;
    private String nip;

    private ArrayList<ServiceItem> service_items;

    public Integer getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(Integer provider_id) {
        this.provider_id = provider_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }


    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getLast_logged() {
        return last_logged;
    }

    public void setLast_logged(String last_logged) {
        this.last_logged = last_logged;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }


    public String toString()
    {
        // Null fields appear as the word null through string concatenation; an empty Provider
        // gives "Provider Object: [ provider_id= null, email=null, active=null, ...]", with the
        // leading space coming from this literal.
        String strProviderId = " provider_id= " + this.getProvider_id();
        String strEmail      = ", email="       + this.getEmail();
        String strActive     = ", active="      + this.getActive();
        String strRegisterDate = ", register_date=" + this.getRegister_date();
        String strLastLogged   = ", last_logged=" + this.getLast_logged();
        String strCountry      = ", country="     + this.getCountry();
        String strCity         = ", city="        + this.getCity();
        String strStreet       = ", street="      + this.getStreet();
        String strPostCode     = ", post_code="     + this.getPost_code();
        String strPhone        = ", phone="       + this.getPhone();
        String strNip          = ", nip="         + this.getNip();

        return "Provider Object: [" + strProviderId + strEmail + strActive + strRegisterDate + strLastLogged + strCountry +
                strCity + strStreet + strPostCode + strPhone + strNip +
                "]";
    }


    public String toJson() {
        // Arrays.asList returns a fixed-size List of its own type, so it is copied into the
        // ArrayList the static method takes.
        ArrayList<Provider> item = new ArrayList<Provider>(Arrays.asList(this));

        return toJson(item);
    }

    /**
     * provider_id, active and nip are written as JSON strings. For example, provider_id 42 becomes
     * "provider_id":"42" and active true becomes "active":"true". fromJson still reads them,
     * because org.json's getInt and getBoolean accept such strings; nip is kept as text, as a
     * ten-digit tax number does not fit an int. Dates are written exactly as stored. Null fields
     * are omitted.
     */
    public static String toJson(ArrayList<Provider> providerItemObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray providerItemJson = new JSONArray();
        try {
            // Attached before the loop; the object holds this same array, so providers added
            // afterwards are part of the output, and an empty list gives {"provider":[]}.
            resultJson.put("provider", providerItemJson);
            Iterator<Provider> iter = providerItemObjects.iterator();
            while(iter.hasNext()) {
                Provider provider_item = iter.next();
                JSONObject item = new JSONObject();

                Integer provider_id = provider_item.getProvider_id();
                if (provider_id != null) {
                    item.put("provider_id", String.valueOf(provider_id));
                }
                String email = provider_item.getEmail();
                if (email != null) {
                    item.put("email", email);
                }
                Boolean active = provider_item.getActive();
                if (active != null) {
                    item.put("active", String.valueOf(active));
                }
                String register_date = provider_item.getRegister_date();
                if (register_date != null) {
                    item.put("register_date", register_date);
                }
                String last_logged = provider_item.getLast_logged();
                if (last_logged != null) {
                    item.put("last_logged", last_logged);
                }
                String country = provider_item.getCountry();
                if (country != null) {
                    item.put("country", country);
                }
                String city = provider_item.getCity();
                if (city != null) {
                    item.put("city", city);
                }
                String street = provider_item.getStreet();
                if (street != null) {
                    item.put("street", street);
                }
                String post_code = provider_item.getPost_code();
                if (post_code != null) {
                    item.put("post_code", post_code);
                }
                String phone = provider_item.getPhone();
                if (phone != null) {
                    item.put("phone", phone);
                }
                String nip = provider_item.getNip();
                if (nip != null) {
                    item.put("nip", String.valueOf(nip));
                }
                providerItemJson.put(item);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the text built so far is returned, possibly
            // with fewer providers than were passed in.
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    public static ArrayList<Provider> fromJson(String json) {
        // Stays null when the text is not a JSON object or holds no "provider" array, since both
        // are read before the list exists.
        ArrayList<Provider> itemObjects = null;
        try {
            JSONObject providerItems = new JSONObject(json);
            JSONArray providerItemArr = providerItems.getJSONArray("provider");
            itemObjects = new ArrayList<Provider>();
            for(int i=0; i < providerItemArr.length(); i++) {
                JSONObject src = providerItemArr.getJSONObject(i);
                Provider providerObject = new Provider();
                // isNull covers both a missing key and an explicit JSON null, so either leaves the
                // field null.
                if (!src.isNull("provider_id"))
                    providerObject.setProvider_id(src.getInt("provider_id"));
                if (!src.isNull("email"))
                    providerObject.setEmail(src.getString("email"));
                if (!src.isNull("active"))
                    providerObject.setActive(src.getBoolean("active"));
                // Dates are normalised to BaseObjectSupport.dateFormat
                DateFormat formatter = new SimpleDateFormat(BaseObjectSupport.dateFormat);
                // Parsing then formatting turns any text the pattern accepts into its canonical
                // form. SimpleDateFormat is lenient by default and parse(String) may stop before
                // the end of the text, so out-of-range parts roll over into the next unit and
                // trailing characters are dropped rather than rejected.
                if (!src.isNull("register_date")) {
                    providerObject.setRegister_date(formatter.format(formatter.parse(src.getString("register_date"))));
                }
                if (!src.isNull("last_logged")) {
                    providerObject.setLast_logged(formatter.format(formatter.parse(src.getString("last_logged"))));
                }
                if (!src.isNull("country"))
                    providerObject.setCountry(src.getString("country"));
                if (!src.isNull("city"))
                    providerObject.setCity(src.getString("city"));
                if (!src.isNull("street"))
                    providerObject.setStreet(src.getString("street"));
                if (!src.isNull("post_code"))
                    providerObject.setPost_code(src.getString("post_code"));
                if (!src.isNull("phone"))
                    providerObject.setPhone(src.getString("phone"));
                if (!src.isNull("nip"))
                    providerObject.setNip(src.getString("nip"));

                itemObjects.add(providerObject);
            }
        } catch (JSONException e) {
            // A JSONException, for example a non-numeric provider_id or an active value other than
            // true or false, ends the loop; the exception is printed and the providers finished
            // before it are returned.
            e.printStackTrace();
        } catch (ParseException e) {
            // A date the pattern cannot parse raises ParseException with the same effect: the
            // current provider and all later ones are dropped, and earlier ones are kept.
            e.printStackTrace();
        }

        return itemObjects;
    }


}
