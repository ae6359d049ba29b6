/*
 * Holds one user address with two numeric ids, contact fields and coordinates, and converts lists
 * of them to and from a JSON object whose "user_address" key holds one element per address. toJson
 * writes each non-null field, sending the two ids as strings and every other field in its own JSON
 * type. fromJson reads back only the keys that are present and non-null. The single-object toJson
 * delegates to the list form.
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
 * The user's own address, sent as {"user_address":[...]}; every field is optional and may be
 * null.
 */
public class UserAddress implements Serializable {
		
	/**
	 * Both ids are Longs, so an unset id stays null and toJson leaves it out rather than writing
	 * 0.
	 */
	private Long   uda_id;
	private Long   u_guid;
	private String uname;
	private String country;
	private String city;
	private String street;
	private String post_code;
	private String post_city;
	private String phone;
	private Double lat;
	private Double lon;

	public Long getUda_id() {
		return uda_id;
	}

	public void setUda_id(Long uda_id) {
		this.uda_id = uda_id;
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
	
	public String toJson() {
		// A one-element list gives the same envelope as the list form.
		ArrayList<UserAddress> item = new ArrayList<UserAddress>(Arrays.asList(this));
		return toJson(item);
	}

	/**
	 * Null fields are omitted. On JSONException the trace is printed and the partial result is
	 * returned.
	 */
	public static String toJson(ArrayList<UserAddress> deliveryAddresses) {
		JSONObject resultJson = new JSONObject();

		JSONArray  addressesJson = new JSONArray();
		try {
			// The array is placed in the result before it is filled, so addresses appended before
			// an exception are still in the returned text.
			resultJson.put("user_address", addressesJson);
			
			UserAddress adr;
			// A null list throws NullPointerException here and is not caught; an empty list gives
			// {"user_address":[]}.
			Iterator<UserAddress> iter = deliveryAddresses.iterator();
			while (iter.hasNext()) {
				adr = iter.next();
				
				// Each address is appended only after all its fields are set, so a failing put
				// leaves this address out entirely, along with every later one.
				JSONObject item = new JSONObject();

				Long uda_id = adr.getUda_id();
				if (uda_id != null) {
					// Ids are written as JSON strings, so 42 becomes "42". fromJson reads them
					// with getLong, which also accepts numeric strings, so the round trip gives
					// back 42L.
					item.put("uda_id", String.valueOf(uda_id));
				}
				
				Long u_guid = adr.getU_guid();
				if (u_guid != null) {
					// Sent in the same string form as uda_id, so 7 becomes "7".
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
				
				String phone = adr.getPhone();
				if (phone != null) {
					item.put("phone", phone);
				}

				Double lat = adr.getLat();
				if (lat != null) {
					// put throws JSONException for a NaN or infinite Double, which ends the loop
					// at this address.
					item.put("lat", lat);
				}

				Double lon = adr.getLon();
				if (lon != null) {
					item.put("lon", lon);
				}

				addressesJson.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultJson.toString();
	}
	
	/**
	 * Returns null when the text is not JSON or lacks "user_address". A failing item ends
	 * the loop, and the addresses read before it are returned.
	 */
	public static ArrayList<UserAddress> fromJson(String json){
		JSONObject jsonResp;
		ArrayList<UserAddress> itemObjects = null;
		try {
			jsonResp = new JSONObject(json);
			JSONArray addressItems = jsonResp.getJSONArray("user_address");

			// Created only after the envelope parses, so a null result and an empty list mean
			// different things to the caller.
			itemObjects = new ArrayList<UserAddress>();
			for (int i = 0; i < addressItems.length(); i++) {
				// getJSONObject throws if an element is not an object, which ends the loop like
				// any other failing item.
				JSONObject addressJson = addressItems.getJSONObject(i);

			    UserAddress udaObject = new UserAddress();

			    if (!addressJson.isNull("uda_id")) {
			    	// Accepts both a number and a numeric string. A non-numeric string raises
			    	// JSONException and stops the parse at this address.
			    	udaObject.setUda_id(addressJson.getLong("uda_id"));
			    }
			    
			    if (!addressJson.isNull("u_guid")) {
			    	// Read the same way as uda_id, so the string that toJson writes comes back as
			    	// a Long.
			    	udaObject.setU_guid(addressJson.getLong("u_guid"));
			    }

			    if (!addressJson.isNull("uname")) {
			    	udaObject.setUname(addressJson.getString("uname"));
			    }

			    if (!addressJson.isNull("country")) {
			    	udaObject.setCountry(addressJson.getString("country"));
			    }

			    if (!addressJson.isNull("city")) {
			    	udaObject.setCity(addressJson.getString("city"));
			    }

			    if (!addressJson.isNull("street")) {
			    	udaObject.setStreet(addressJson.getString("street"));
			    }

			    if (!addressJson.isNull("post_code")) {
			    	udaObject.setPost_code(addressJson.getString("post_code"));
			    }

			    if (!addressJson.isNull("post_city")) {
			    	udaObject.setPost_city(addressJson.getString("post_city"));
			    }

			    if (!addressJson.isNull("phone")) {
			    	udaObject.setPhone(addressJson.getString("phone"));
			    }

			    if (!addressJson.isNull("lat")) {
			    	// getDouble accepts a number or a numeric string, here and for lon; any other
			    	// value throws.
			    	udaObject.setLat(addressJson.getDouble("lat"));
			    }

			    if (!addressJson.isNull("lon")) {
			    	udaObject.setLon(addressJson.getDouble("lon"));
			    }

			    itemObjects.add(udaObject);
			}
		} catch (JSONException e1) {
		    e1.printStackTrace();
		}
		return itemObjects;
	}

}
