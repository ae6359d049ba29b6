/*
 * Holds a user's invoice address (id, owner guid, name, location fields, nip and phone) and
 * converts lists of these to and from JSON under the key "user_invoice_address". The instance
 * toJson wraps this object in a one-element list for the static serializer, which writes only the
 * non-null fields. fromJson reads back the fields that are present and not JSON null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInvoiceAddress implements Serializable {
		
	private Long   uia_id;
	private Long   u_guid;
	private String uname;
	private String country;
	private String city;
	private String street;
	private String post_code;
	private String post_city;
	private String nip;
	private String phone;
	
	public Long getUia_id() {
		return uia_id;
	}

	public void setUia_id(Long uia_id) {
		this.uia_id = uia_id;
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
	
	public String toJson() {
		ArrayList<UserInvoiceAddress> item = new ArrayList<UserInvoiceAddress>(Arrays.asList(this));
		return toJson(item);
	}

	/**
	 * Null fields are omitted, so a freshly built address serializes to
	 * {"user_invoice_address":[{}]}. If a JSONException occurs, the items written so far are still
	 * returned, because the array was attached to the result before the loop.
	 */
	public static String toJson(ArrayList<UserInvoiceAddress> invoiceAddresses) {
		JSONObject resultJson = new JSONObject();

		JSONArray  addressesJson = new JSONArray();
		try {
			resultJson.put("user_invoice_address", addressesJson);
			
			UserInvoiceAddress adr;
			Iterator<UserInvoiceAddress> iter = invoiceAddresses.iterator();
			while (iter.hasNext()) {
				adr = iter.next();
				
				JSONObject item = new JSONObject();

				Long uia_id = adr.getUia_id();
				if (uia_id != null) {
					// String.valueOf turns 42 into "42", so the id travels as a quoted string;
					// fromJson reads it with getLong, which in org.json also accepts numeric
					// strings.
					item.put("uia_id", String.valueOf(uia_id));
				}
				
				Long u_guid = adr.getU_guid();
				if (u_guid != null) {
					item.put("u_guid", String.valueOf(u_guid));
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

				String nip = adr.getNip();
				if (nip != null) {
					item.put("nip", nip);
				}

				String phone = adr.getPhone();
				if (phone != null) {
					item.put("phone", phone);
				}

				addressesJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultJson.toString();
	}
	
	/**
	 * Returns null when the text is not a JSON object or has no "user_invoice_address" array. An
	 * error on a later item, such as a non-numeric id, ends the loop and returns the addresses
	 * already parsed.
	 */
	public static ArrayList<UserInvoiceAddress> fromJson(String json){
		JSONObject jsonResp;
		ArrayList<UserInvoiceAddress> itemObjects = null;
		try {
			jsonResp = new JSONObject(json);
			JSONArray addressItems = jsonResp.getJSONArray("user_invoice_address");

			itemObjects = new ArrayList<UserInvoiceAddress>();
			for (int i = 0; i < addressItems.length(); i++) {
				JSONObject addressJson = addressItems.getJSONObject(i);

			    UserInvoiceAddress uiaObject = new UserInvoiceAddress();

			    // A missing key and a JSON null both leave the id null, matching how toJson omits
			    // null ids.
			    if (!addressJson.isNull("uia_id")) {
			    	uiaObject.setUia_id(addressJson.getLong("uia_id"));
			    }
			    
			    if (!addressJson.isNull("u_guid")) {
			    	uiaObject.setU_guid(addressJson.getLong("u_guid"));
			    }

			    if (!addressJson.isNull("uname")) {
			    	uiaObject.setUname(addressJson.getString("uname"));
			    }

			    if (!addressJson.isNull("country")) {
			    	uiaObject.setCountry(addressJson.getString("country"));
			    }

			    if (!addressJson.isNull("city")) {
			    	uiaObject.setCity(addressJson.getString("city"));
			    }

			    if (!addressJson.isNull("street")) {
			    	uiaObject.setStreet(addressJson.getString("street"));
			    }

			    if (!addressJson.isNull("post_code")) {
			    	uiaObject.setPost_code(addressJson.getString("post_code"));
			    }

			    if (!addressJson.isNull("post_city")) {
			    	uiaObject.setPost_city(addressJson.getString("post_city"));
			    }

			    // The nip is read as text, so leading zeros or separators written by toJson come
			    // back unchanged.
			    if (!addressJson.isNull("nip")) {
			    	uiaObject.setNip(addressJson.getString("nip"));
			    }

			    if (!addressJson.isNull("phone")) {
			    	uiaObject.setPhone(addressJson.getString("phone"));
			    }

			    itemObjects.add(uiaObject);
			}
		} catch (JSONException e1) {
		    e1.printStackTrace();
		}
		return itemObjects;	
	}

}
