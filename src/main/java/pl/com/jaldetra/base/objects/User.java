/*
 * Holds a user account record with an optional address and lists of order promotions and
 * promotions, and converts lists of users to and from JSON under the key "user". The instance
 * toJson wraps this object in a list and delegates to the static serializer. That serializer
 * writes each non-null field and embeds nested objects by serializing them with their own classes
 * and copying out their arrays. fromJson reads each present field and normalizes the two date
 * strings through BaseObjectSupport.dateFormat. It rebuilds nested objects by passing each array
 * element back through the nested class's fromJson.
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

public class User implements Serializable {
		
	private Long    u_guid;
	private String  token;
	private String  email;
	private String  new_email;
	private String  uname;
	private String  phone;
	private Boolean active;
	private String  register_date;
	private String  last_logged;
	private String  pwd;
	private String  device_id;
	private String  new_password;
	private Boolean register;
	private String google_reg_id;
    private Double x;
    private Double y;
    
	private UserAddress user_address;

	private ArrayList<UserOrderPromotion> user_order_promotions;
    private ArrayList<Promotion> promotions;

    /**
     * Only reached through setHttpStatus and getHttpStatus; neither JSON method writes or reads
     * it, so it does not survive a round trip through JSON.
     */
    private Integer http_status;

	public Long getU_guid() {
		return u_guid;
	}

	public void setU_guid(Long u_guid) {
		this.u_guid = u_guid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNew_email() {
		return new_email;
	}

	public void setNew_email(String new_email) {
		this.new_email = new_email;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public UserAddress getUser_address() {
		return user_address;
	}

	public void setUser_address(UserAddress user_address) {
		this.user_address = user_address;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public Boolean getRegister() {
		return register;
	}

	public void setRegister(Boolean register) {
		this.register = register;
	}
	
	public String getGoogle_reg_id() {
		return google_reg_id;
	}

	public void setGoogle_reg_id(String google_reg_id) {
		this.google_reg_id = google_reg_id;
	}
	
	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public ArrayList<UserOrderPromotion> getUser_order_promotions() {
		return user_order_promotions;
	}

	public void setUser_order_promotions(
			ArrayList<UserOrderPromotion> user_order_promotions) {
		this.user_order_promotions = user_order_promotions;
	}

	public ArrayList<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(ArrayList<Promotion> promotions) {
		this.promotions = promotions;
	}

	
    public Integer getHttpStatus() {
		return http_status;
	}

	public void setHttpStatus(Integer http_status) {
		this.http_status = http_status;
	}

	/**
	 * The output is still wrapped as {"user":[...]}, so passing it to fromJson yields a
	 * one-element list.
	 */
	public String toJson() {
			ArrayList<User> user = new ArrayList<User>(Arrays.asList(this));
			return toJson(user);
	}



	/**
	 * Each user becomes one object in the "user" array, with null fields omitted. On a
	 * JSONException the loop stops, but the array was attached to the result before the loop, so
	 * the returned string holds the users finished before the failure.
	 */
	public static String toJson(ArrayList<User> userObjects) {
			JSONObject resultJson = new JSONObject();



			JSONArray  usersJson = new JSONArray();
			try {
				resultJson.put("user", usersJson);
				User item;
				Iterator<User> iter = userObjects.iterator();
				while (iter.hasNext()) {
					item = iter.next();
					
					JSONObject userItem = new JSONObject();
	
					// The guid is put as a JSON number, whereas UserInvoiceAddress writes its ids
					// as strings.
					Long u_guid = item.getU_guid();
					if (u_guid != null) {
						userItem.put("u_guid", u_guid);
					}

					String token = item.getToken();
					if (token != null) {
						userItem.put("token", token);
					}
					
					String email = item.getEmail();
					if (email != null) {
						userItem.put("email", email);
					}

					String new_email = item.getNew_email();
					if (new_email != null) {
						userItem.put("new_email", new_email);
					}

					String uname = item.getUname();
					if (uname != null) {
						userItem.put("uname", uname);
					}

					String phone = item.getPhone();
					if (phone != null) {
						userItem.put("phone", phone);
					}

					Boolean active = item.getActive();
					if (active != null) {
						userItem.put("active", active);
					}

					String register_date = item.getRegister_date();
					if (register_date != null) {
						userItem.put("register_date", register_date);
					}

					String last_logged = item.getLast_logged();
					if (last_logged != null) {
						userItem.put("last_logged", last_logged);
					}
					
					String pwd = item.getPwd();
					if (pwd != null) {
						userItem.put("pwd", pwd);
					}
					
					String device_id = item.getDevice_id();
					if (device_id != null) {
						userItem.put("device_id", device_id);
					}

					String new_password = item.getNew_password();
					if (new_password != null) {
						userItem.put("new_password", new_password);
					}

					Boolean register = item.getRegister();
					if (register != null) {
						userItem.put("register", register);
					}

					String google_reg_id = item.getGoogle_reg_id();
					if (google_reg_id != null) {
						userItem.put("google_reg_id", google_reg_id);
					}

					Double x = item.getX();
					if (x != null) {
						userItem.put("x", x);
					}
					
					Double y = item.getY();
					if (y != null) {
						userItem.put("y", y);
					}
					
					/* get UserAddress */
	                UserAddress user_address = item.getUser_address();
	                // The address is serialized by UserAddress.toJson and only the array under its
	                // "user_address" key is copied in, so the output holds an array even for this
	                // single address. If that key is missing, getJSONArray throws and the rest of
	                // the serialization stops.
	                if (user_address != null) {
		                    JSONObject sobject = new JSONObject(user_address.toJson());
		                    JSONArray sarray = sobject.getJSONArray("user_address");
		            		userItem.put("user_address", sarray);
	                	
	                }

					/* get UserOrderPromotion */
	                ArrayList<UserOrderPromotion> user_order_promotions = item.getUser_order_promotions();
	                // Uses the same extraction as the address: the whole list is serialized by the
	                // nested class and only its inner array is kept, under the singular key
	                // "user_order_promotion".
	                if (user_order_promotions != null) {
		                    JSONObject sobject = new JSONObject(UserOrderPromotion.toJson(user_order_promotions));
		                    JSONArray sarray = sobject.getJSONArray("user_order_promotion");
		            		userItem.put("user_order_promotion", sarray);
	                }

					/* get Promotions */
	                ArrayList<Promotion> promotions = item.getPromotions();
	                // The array lands under "promotion", the key fromJson reads back.
	                if (promotions != null) {
		                    JSONObject sobject = new JSONObject(Promotion.toJson(promotions));
		                    JSONArray sarray = sobject.getJSONArray("promotion");
		            		userItem.put("promotion", sarray);
	                }
   
					usersJson.put(userItem);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			return resultJson.toString();
	}
		
	/**
	 * Returns null when the text is not a JSON object or lacks the "user" array. A JSONException,
	 * or a ParseException on a date, aborts the whole loop and returns the users completed before
	 * it, so one bad record drops itself and every later record.
	 */
	public static ArrayList<User> fromJson(String json) {
		JSONObject users;
		ArrayList<User> userObjects = null;
		try {
			users     = new JSONObject(json);
			JSONArray userItems = users.getJSONArray("user");

			userObjects = new ArrayList<User>();
			for (int i = 0; i < userItems.length(); i++) {
				JSONObject userJson = userItems.getJSONObject(i);

			    User userItemObject = new User();

			    // isNull is true both for a missing key and for an explicit JSON null, so either
			    // case leaves the field null.
			    if (!userJson.isNull("u_guid")) {
			    	userItemObject.setU_guid(userJson.getLong("u_guid"));
			    }
			    
			    if (!userJson.isNull("token")) {
			    	userItemObject.setToken(userJson.getString("token"));
			    }
			    
			    if (!userJson.isNull("email")) {
			    	userItemObject.setEmail(userJson.getString("email"));
			    }

			    if (!userJson.isNull("new_email")) {
			    	userItemObject.setNew_email(userJson.getString("new_email"));
			    }

			    if (!userJson.isNull("uname")) {
			    	userItemObject.setUname(userJson.getString("uname"));
			    }

			    if (!userJson.isNull("phone")) {
			    	userItemObject.setPhone(userJson.getString("phone"));
			    }

			    if (!userJson.isNull("active")) {
			    	userItemObject.setActive(userJson.getBoolean("active"));
			    }

			    if (!userJson.isNull("pwd")) {
			    	userItemObject.setPwd(userJson.getString("pwd"));
			    }

			    if (!userJson.isNull("x")) {
			    	userItemObject.setX(userJson.getDouble("x"));
			    }

			    if (!userJson.isNull("y")) {
			    	userItemObject.setY(userJson.getDouble("y"));
			    }


			    if (!userJson.isNull("new_password")) {
			    	userItemObject.setNew_password(userJson.getString("new_password"));
			    }

			    if (!userJson.isNull("register")) {
			    	userItemObject.setRegister(userJson.getBoolean("register"));
			    }

			    if (!userJson.isNull("google_reg_id")) {
			    	userItemObject.setGoogle_reg_id(userJson.getString("google_reg_id"));
			    }

			    // A fresh formatter for each user stays local to this call; SimpleDateFormat keeps
			    // mutable state while parsing and formatting.
			    DateFormat dateFormat = new SimpleDateFormat(BaseObjectSupport.dateFormat);
			    
			    if (!userJson.isNull("register_date")) {
			    	// Parsing and then reformatting normalizes the stored text to the
			    	// BaseObjectSupport.dateFormat pattern. A string the pattern cannot parse
			    	// throws ParseException, which ends the whole parse.
			    	userItemObject.setRegister_date(dateFormat.format(dateFormat.parse(userJson.getString("register_date"))));
			    }

			    if (!userJson.isNull("last_logged")) {
			    	userItemObject.setLast_logged(dateFormat.format(dateFormat.parse(userJson.getString("last_logged"))));
			    }
			    
			    if (!userJson.isNull("device_id")) {
			    	userItemObject.setDevice_id(userJson.getString("device_id"));
			    }

			    // The value is read as text and reparsed as an array. Each element is then wrapped
			    // in a one-element {"user_address":[element]} envelope, the same shape that toJson
			    // copies out of UserAddress.toJson, and element 0 of the parsed result is used.
			    if (!userJson.isNull("user_address")) {	

		           	ArrayList<UserAddress> ua_list = new ArrayList<UserAddress>(); 

	                JSONArray uaItem = new JSONArray(userJson.getString("user_address"));
	                
	                for (int ii = 0; ii < uaItem.length(); ii++) {
	                    JSONObject obj = new JSONObject();
	                    JSONArray objarr = new JSONArray();
	                    obj.put("user_address", objarr);
	                    objarr.put(uaItem.get(ii));
		            	// If the nested fromJson returns null or an empty list, get(0) throws an
		            	// unchecked exception that neither catch clause below handles, so it
		            	// leaves this method.
		            	UserAddress uu = UserAddress.fromJson(obj.toString()).get(0);
		            	ua_list.add(uu);
	                }
	                // Only the first address is kept. An empty array leaves it null.
	                userItemObject.setUser_address(ua_list.isEmpty() ? null : ua_list.get(0));	              
			    }
			    
			    // Uses the same per-element envelope as the address, but every element is kept in
			    // array order; an empty array yields an empty list rather than null.
			    if (!userJson.isNull("user_order_promotion")) {	
			        // parsing user_order_promotion from string to objects
			    	ArrayList<UserOrderPromotion> uop_list = new ArrayList<UserOrderPromotion>(); 

	                JSONArray uopItem = new JSONArray(userJson.getString("user_order_promotion"));
	                
	                for (int ii = 0; ii < uopItem.length(); ii++) {
	                    JSONObject obj = new JSONObject();
	                    JSONArray objarr = new JSONArray();
	                    obj.put("user_order_promotion", objarr);
	                    objarr.put(uopItem.get(ii));
		            	UserOrderPromotion uu = UserOrderPromotion.fromJson(obj.toString()).get(0);
		            	uop_list.add(uu);
	                }
	                userItemObject.setUser_order_promotions(uop_list);
			    }
			    
			    // Mirrors the order-promotion block, using the "promotion" key and
			    // Promotion.fromJson.
			    if (!userJson.isNull("promotion")) {	
			        // parsing promotion from string to objects
			    	ArrayList<Promotion> slist = new ArrayList<Promotion>(); 

	                JSONArray promotionItem = new JSONArray(userJson.getString("promotion"));
	                
	                for (int ii = 0; ii < promotionItem.length(); ii++) {
	                    JSONObject obj = new JSONObject();
	                    JSONArray objarr = new JSONArray();
	                    obj.put("promotion", objarr);
	                    objarr.put(promotionItem.get(ii));
		            	Promotion p = Promotion.fromJson(obj.toString()).get(0);
		            	slist.add(p);
	                }
	                userItemObject.setPromotions(slist);
			    }
				
				userObjects.add(userItemObject);
			}
		} catch (JSONException e1) {
		    e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return userObjects;
	}
	
}
