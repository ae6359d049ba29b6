/*
 * Holds one customer order and converts lists of orders to and from a JSON envelope of the form
 * {"user_order":[...]}. The instance toJson wraps the order in a one-element list and hands it to
 * the static toJson, so single orders and lists share one output format. Each scalar field goes
 * under a key named like the field and is left out when null. Each nested member is converted by
 * its own class's toJson or fromJson and travels in JSON as an array under a singular key. Both
 * conversions catch JSONException, print it and return whatever they had built up to that point.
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
 * A plain data holder. Object fields start null and primitives start false or 0, and are filled by
 * setters or by fromJson. Nothing here checks fields against each other, so cost, delivery_cost
 * and total_cost are stored independently rather than derived from one another.
 */
public class UserOrder implements Serializable {
	private Long order_id;
	private Long order_date;
	private Integer quantity;
	private Double cost;
	/**
	 * baseCost is neither written by toJson nor read by fromJson, so its value is lost when an
	 * order passes through JSON.
	 */
	private Double baseCost;
	private Integer status_id;
	private String status_name;
	private String status_comment;
	/**
	 * Kept as Boolean rather than boolean so null can mean "not set". toJson then leaves the key
	 * out instead of writing false.
	 */
	private Boolean extra;
	private String comment;
	private String payment_type_name;
	private Long promotion_id;
	private String location_name;
	private Double delivery_cost;
	private Double total_cost;
	private String email;
	/**
	 * Holds whatever Integer is set or parsed. The shown code never compares it with the
	 * EXECUTION_ constants below, so any value passes through toJson and fromJson unchanged.
	 */
	private Integer execution_type;
	private String device;
	
	/**
	 * A single object in memory, but in JSON it travels as an array under "service_location", and
	 * fromJson keeps only that array's first element.
	 */
	private ServiceLocation service_location;
	private User user;
	/**
	 * Stored in JSON under the singular key "service_item". The other list members likewise use
	 * "delivery_date", "pickup_date", "order_status_history" and "order_image".
	 */
	private ArrayList<ServiceItem> service_items;
	private DeliveryAddress delivery_address;
	private PickupAddress pickup_address;
	private InvoiceAddress invoice_address;
	private Promotion promotion;
	private ExtraService extra_service;
	private OrderRate order_rate;
	private ArrayList<DeliveryDate> delivery_dates;
	private ArrayList<PickupDate> pickup_dates;
	private ArrayList<OrderStatusHistory> order_status_history;
	private ArrayList<OrderImage> order_images;
	
	/**
	 * These three values live only in memory: neither toJson nor fromJson touches them, so a
	 * parsed order always has false, false and 0 here.
	 */
	private boolean promoOrder;
	private boolean favoriteOrder;
	private int http_status;

	/**
	 * Named values for execution_type; they are not enforced by any code in this class.
	 */
	public final static int EXECUTION_STANDARD = 0;
	public final static int EXECUTION_MIXED = 1;
	public final static int EXECUTION_AT_CUSTOMER = 2;

	public Long getOrder_id() {
		return order_id;
	}
	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}
	public Long getOrder_date() {
		return order_date;
	}
	public void setOrder_date(Long order_date) {
		this.order_date = order_date;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public Double getCost() {
		return cost;
	}
	public void setCost(Double cost) {
		this.cost = cost;
	}
	public Double getBaseCost() {
		return baseCost;
	}
	public void setBaseCost(Double baseCost) {
		this.baseCost = baseCost;
	}
	public Integer getStatus_id() {
		return status_id;
	}
	public void setStatus_id(Integer status_id) {
		this.status_id = status_id;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	public String getStatus_comment() {
		return status_comment;
	}
	public void setStatus_comment(String status_comment) {
		this.status_comment = status_comment;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Boolean getExtra() {
		return extra;
	}
	public void setExtra(Boolean extra) {
		this.extra = extra;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getPayment_type_name() {
		return payment_type_name;
	}
	public void setPayment_type_name(String payment_type_name) {
		this.payment_type_name = payment_type_name;
	}
	public ServiceLocation getService_location() {
		return service_location;
	}
	public void setService_location(ServiceLocation service_location) {
		this.service_location = service_location;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public ArrayList<ServiceItem> getService_items() {
		return service_items;
	}
	public void setService_items(ArrayList<ServiceItem> service_items) {
		this.service_items = service_items;
	}
	public DeliveryAddress getDelivery_address() {
		return delivery_address;
	}
	public void setDelivery_address(DeliveryAddress delivery_address) {
		this.delivery_address = delivery_address;
	}
	public InvoiceAddress getInvoice_address() {
		return invoice_address;
	}
	public void setInvoice_address(InvoiceAddress invoice_address) {
		this.invoice_address = invoice_address;
	}
	public PickupAddress getPickup_address() {
		return pickup_address;
	}
	public void setPickup_address(PickupAddress pickup_address) {
		this.pickup_address = pickup_address;
	}
	public Promotion getPromotion() {
		return promotion;
	}
	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}
	public ExtraService getExtra_service() {
		return extra_service;
	}
	public void setExtra_service(ExtraService extra_service) {
		this.extra_service = extra_service;
	}
	public OrderRate getOrder_rate() {
		return order_rate;
	}
	public void setOrder_rate(OrderRate order_rate) {
		this.order_rate = order_rate;
	}
	public String getLocation_name() {
		return location_name;
	}
	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}
	public Double getDelivery_cost() {
		return delivery_cost;
	}
	public void setDelivery_cost(Double delivery_cost) {
		this.delivery_cost = delivery_cost;
	}
	
	public ArrayList<DeliveryDate> getDelivery_dates() {
		return delivery_dates;
	}
	public void setDelivery_dates(ArrayList<DeliveryDate> delivery_dates) {
		this.delivery_dates = delivery_dates;
	}

	public ArrayList<PickupDate> getPickup_dates() {
		return pickup_dates;
	}
	public void setPickup_dates(ArrayList<PickupDate> pickup_dates) {
		this.pickup_dates = pickup_dates;
	}
	public ArrayList<OrderStatusHistory> getOrder_status_history() {
		return order_status_history;
	}
	public void setOrder_status_history(ArrayList<OrderStatusHistory> order_status_history) {
		this.order_status_history = order_status_history;
	}
	public ArrayList<OrderImage> getOrder_images() {
		return order_images;
	}
	public void setOrder_images(ArrayList<OrderImage> order_images) {
		this.order_images = order_images;
	}

	public Long getPromotion_id() {
		return promotion_id;
	}
	public void setPromotion_id(Long promotion_id) {
		this.promotion_id = promotion_id;
	}
	public Double getTotal_cost() {
		return total_cost;
	}
	public void setTotal_cost(Double total_cost) {
		this.total_cost = total_cost;
	}
	
	
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public Integer getExecution_type() {
		return execution_type;
	}
	public void setExecution_type(Integer execution_type) {
		this.execution_type = execution_type;
	}
	
	public int getHttp_status() {
		return http_status;
	}

	public void setHttp_status(int http_status) {
		this.http_status = http_status;
	}

	public String toJson(){
		// Arrays.asList returns a List, not an ArrayList, so it is copied into a new ArrayList to
		// match the static method's parameter type. The output therefore has the same envelope as
		// the list form, and fromJson reads it back as a one-element list.
		ArrayList<UserOrder> item = new ArrayList<UserOrder>(Arrays.asList(this));
		return toJson(item);
	}
	
	/**
	 * An empty list gives {"user_order":[]}. A null list, or a null element inside it, throws
	 * NullPointerException, which the JSONException catch below does not handle.
	 */
	public static String toJson(ArrayList<UserOrder> userOrderItemObjects){
        JSONObject resultJson = new JSONObject();
        JSONArray orderItemJson = new JSONArray();
		try {
	        
	        // The array is put into the envelope before it is filled. org.json keeps the
	        // reference, so orders appended later still appear, and if a JSONException stops the
	        // loop the result holds every order finished before it.
	        resultJson.put("user_order", orderItemJson);
	        
			// Iteration follows list order, so the output array keeps the caller's order of
			// orders.
			Iterator<UserOrder> iter = userOrderItemObjects.iterator();
			while(iter.hasNext()){
				UserOrder user_order_item = iter.next();
				
				JSONObject item = new JSONObject();
				Long order_id = user_order_item.getOrder_id();
				// A null scalar produces no key at all rather than a JSON null. fromJson's isNull
				// check treats a missing key and a null value the same way, so both round-trip to
				// null.
				if( order_id != null )
					item.put("order_id", order_id);
				
				Long order_date = user_order_item.getOrder_date();
				if( order_date != null )
					item.put("order_date", order_date);
				
				Integer quantity = user_order_item.getQuantity();
				if( quantity != null )
					item.put("quantity", quantity);
				
				Double cost = user_order_item.getCost();
				// org.json rejects NaN and infinite doubles with a JSONException. That would
				// abandon this order and all later ones; the same holds for delivery_cost and
				// total_cost.
				if( cost != null )
					item.put("cost", cost);
				
				Integer status_id = user_order_item.getStatus_id();
				if( status_id != null )
					item.put("status_id", status_id);

				String status_name = user_order_item.getStatus_name();
				if( status_name != null )
					item.put("status_name", status_name);

				String status_comment = user_order_item.getStatus_comment();
				if( status_comment != null )
					item.put("status_comment", status_comment);
					
				Boolean extra = user_order_item.getExtra();
				if( extra != null )
					item.put("extra", extra);
				
				String comment = user_order_item.getComment();
				if( comment != null )
					item.put("comment", comment);
				
				String payment_type_name = user_order_item.getPayment_type_name();
				if( payment_type_name != null )
					item.put("payment_type_name", payment_type_name);

				
				Long promotion_id = user_order_item.getPromotion_id();
				if( promotion_id != null )
					item.put("promotion_id", promotion_id);
				
				String location_name = user_order_item.getLocation_name();
				if( location_name != null )
					item.put("location_name", location_name);
				
				Double delivery_cost = user_order_item.getDelivery_cost();
				if( delivery_cost != null )
					item.put("delivery_cost", delivery_cost);
				
				Double total_cost = user_order_item.getTotal_cost();
				if( total_cost != null )
					item.put("total_cost", total_cost);
				
				Integer execution_type = user_order_item.getExecution_type();
				if( execution_type != null )
					item.put("execution_type", execution_type);
				
				String email = user_order_item.getEmail();
				if( email != null )
					item.put("email", email);
				
				String device = user_order_item.getDevice();
				if( device != null )
					item.put("device", device);

				
				// The child's toJson text is parsed back, the array under its key is pulled out,
				// and that array is stored here as is. If the child's output lacks that key or
				// holds a non-array there, getJSONArray throws JSONException. The same pattern
				// repeats for each nested member below.
				ServiceLocation service_location = user_order_item.getService_location();
				if( service_location != null ){
					JSONObject sobject = new JSONObject(service_location.toJson());
					JSONArray sarray = sobject.getJSONArray("service_location");
					item.put("service_location", sarray);
				}

				User user = user_order_item.getUser();
				if( user != null ){
					JSONObject sobject = new JSONObject(user.toJson());
					JSONArray sarray = sobject.getJSONArray("user");
					item.put("user", sarray);
				}
				
				// A list is converted in one call to the element class's static toJson, not
				// element by element, and the array it returns is copied under "service_item".
				ArrayList<ServiceItem> service_items = user_order_item.getService_items();
				if( service_items != null ){
					JSONObject sobject = new JSONObject(ServiceItem.toJson(service_items));
					JSONArray sarray = sobject.getJSONArray("service_item");
					item.put("service_item", sarray);
				}

				DeliveryAddress da = user_order_item.getDelivery_address();
				if( da != null ){
					JSONObject sobject = new JSONObject(da.toJson());
					JSONArray sarray = sobject.getJSONArray("delivery_address");
					item.put("delivery_address", sarray);
				}
				
				PickupAddress pa = user_order_item.getPickup_address();
				if( pa != null ){
					JSONObject sobject = new JSONObject(pa.toJson());
					JSONArray sarray = sobject.getJSONArray("pickup_address");
					item.put("pickup_address", sarray);
				}
				
				InvoiceAddress ia = user_order_item.getInvoice_address();
				if( ia != null ){
					JSONObject sobject = new JSONObject(ia.toJson());
					JSONArray sarray = sobject.getJSONArray("invoice_address");
					item.put("invoice_address", sarray);
				}
				
				Promotion p = user_order_item.getPromotion();
				// The promotion object and promotion_id are written independently when each is
				// non-null; nothing checks that they refer to the same promotion.
				if( p != null ){
					JSONObject sobject = new JSONObject(p.toJson());
					JSONArray sarray = sobject.getJSONArray("promotion");
					item.put("promotion", sarray);
				}
				
				ExtraService extra_service = user_order_item.getExtra_service();
				if( extra_service != null ){
					JSONObject sobject = new JSONObject(extra_service.toJson());
					JSONArray sarray = sobject.getJSONArray("extra_service");
					item.put("extra_service", sarray);
				}
				
				OrderRate order_rate = user_order_item.getOrder_rate();
				if( order_rate != null ){
					JSONObject sobject = new JSONObject(order_rate.toJson());
					JSONArray sarray = sobject.getJSONArray("order_rate");
					item.put("order_rate", sarray);
				}
				
				ArrayList<DeliveryDate> dd_items = user_order_item.getDelivery_dates();
				if( dd_items != null ){
					JSONObject sobject = new JSONObject(DeliveryDate.toJson(dd_items));
					JSONArray sarray = sobject.getJSONArray("delivery_date");
					item.put("delivery_date", sarray);
				}
				
				ArrayList<PickupDate> pd_items = user_order_item.getPickup_dates();
				if( pd_items != null ){
					JSONObject sobject = new JSONObject(PickupDate.toJson(pd_items));
					JSONArray sarray = sobject.getJSONArray("pickup_date");
					item.put("pickup_date", sarray);
				}
				
				ArrayList<OrderStatusHistory> osh_items = user_order_item.getOrder_status_history();
				if( osh_items != null ){
					JSONObject sobject = new JSONObject(OrderStatusHistory.toJson(osh_items));
					JSONArray sarray = sobject.getJSONArray("order_status_history");
					item.put("order_status_history", sarray);
				}
				
				ArrayList<OrderImage> oi_items = user_order_item.getOrder_images();
				if( oi_items != null ){
					JSONObject sobject = new JSONObject(OrderImage.toJson(oi_items));
					JSONArray sarray = sobject.getJSONArray("order_image");
					item.put("order_image", sarray);
				}

				// The order is appended only after all its members converted, so a failure part
				// way through never leaves a half-built order in the output.
				orderItemJson.put(item);
				
			}
	        
		} catch (JSONException e) {
			// The exception is printed and swallowed, so the returned text does not reveal whether
			// some orders were dropped.
			e.printStackTrace();
		}
		
		return resultJson.toString();
	}
	
	/**
	 * Rebuilds one UserOrder per element of the "user_order" array, in array order, reversing the
	 * key mapping used by toJson.
	 */
	public static ArrayList<UserOrder> fromJson(String json){
		// Stays null if the text does not parse as a JSON object or has no "user_order" array.
		// Callers therefore get null for a bad envelope but an empty list for {"user_order":[]}.
		ArrayList<UserOrder> itemObjects = null;
		try{
			JSONObject location = new JSONObject(json);
			JSONArray userOrderItems = location.getJSONArray("user_order");
			// Created only after the envelope has been read. A JSONException inside the loop
			// returns the orders completed so far, without the one that failed, because an order
			// is added only after all its members have parsed.
			itemObjects = new ArrayList<UserOrder>();
			for( int i = 0; i < userOrderItems.length(); i++ ){
				JSONObject u = userOrderItems.getJSONObject(i);
				UserOrder userOrderObject = new UserOrder();
				 
				// isNull is true both for a missing key and for an explicit JSON null. Either way
				// the field stays null on the freshly created object.
				if(!u.isNull("order_id") )
					userOrderObject.setOrder_id(u.getLong("order_id"));
	
				if(!u.isNull("order_date") )
					userOrderObject.setOrder_date(u.getLong("order_date"));
	
				if(!u.isNull("quantity") )
					userOrderObject.setQuantity(u.getInt("quantity"));
	
				if(!u.isNull("cost") )
					userOrderObject.setCost(u.getDouble("cost"));
				
				if(!u.isNull("status_id") )
					userOrderObject.setStatus_id(u.getInt("status_id"));
	
				if(!u.isNull("status_name") )
					userOrderObject.setStatus_name(u.getString("status_name"));
				
				if(!u.isNull("status_comment") )
					userOrderObject.setStatus_comment(u.getString("status_comment"));
	
				if(!u.isNull("extra") )
					userOrderObject.setExtra(u.getBoolean("extra"));
				
				if(!u.isNull("comment") )
					userOrderObject.setComment(u.getString("comment"));
				
				if(!u.isNull("payment_type_name") )
					userOrderObject.setPayment_type_name(u.getString("payment_type_name"));
	
				
				if(!u.isNull("promotion_id") )
					userOrderObject.setPromotion_id(u.getLong("promotion_id"));
				
				if(!u.isNull("location_name") )
					userOrderObject.setLocation_name(u.getString("location_name"));

	
				if(!u.isNull("delivery_cost") )
					userOrderObject.setDelivery_cost(u.getDouble("delivery_cost"));
	
				if(!u.isNull("total_cost") )
					userOrderObject.setTotal_cost(u.getDouble("total_cost"));

				if(!u.isNull("execution_type") )
					userOrderObject.setExecution_type(u.getInt("execution_type"));
				
				if(!u.isNull("email") )
					userOrderObject.setEmail(u.getString("email"));

				if(!u.isNull("device") )
					userOrderObject.setDevice(u.getString("device"));

	
				// Every nested member is read the same way: the value is taken as text, re-parsed
				// as a JSONArray, and each element is rewrapped so the child class's list-based
				// fromJson can read it one element at a time.
				if(!u.isNull("service_location") ){
					ArrayList<ServiceLocation> slist = new ArrayList<ServiceLocation>();
					JSONArray slItem =  new JSONArray(u.getString("service_location"));
					for(int ii=0; ii<slItem.length(); ++ii) {
						// Builds a one-element envelope, {"service_location":[element]}, which
						// matches the form the child parser expects.
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("service_location", objarr);
						objarr.put(slItem.get(ii));
						// Takes the first object the child parser returns for that one-element
						// envelope.
						ServiceLocation p = ServiceLocation.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					// Every element is parsed, but only the first is kept. For
					// "service_location":[A,B], the loop builds {"service_location":[A]} and
					// {"service_location":[B]}, slist becomes [A', B'], and A' is stored. An empty
					// array makes get(0) throw IndexOutOfBoundsException, which is not a
					// JSONException and so escapes this method.
					userOrderObject.setService_location(slist.get(0));

				}
				
				if(!u.isNull("user") ){
					ArrayList<User> ulist = new ArrayList<User>();
					JSONArray uItem =  new JSONArray(u.getString("user"));
					for(int ii=0; ii<uItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("user", objarr);
						objarr.put(uItem.get(ii));
						User p = User.fromJson(obj.toString()).get(0);
						ulist.add(p);
					}
					// Same first-element rule and same empty-array exception as service_location.
					// This holds for every single-valued member below.
					userOrderObject.setUser(ulist.get(0));

				}
				
				if(!u.isNull("service_item") ){
					ArrayList<ServiceItem> slist = new ArrayList<ServiceItem>();
					JSONArray serviceItem =  new JSONArray(u.getString("service_item"));
					for(int ii=0; ii<serviceItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("service_item", objarr);
						objarr.put(serviceItem.get(ii));
						// Unlike the other members, addAll keeps every object the child parser
						// returns for one element, not just the first.
						slist.addAll(ServiceItem.fromJson(obj.toString()));
					}
					// List-valued members keep every element in order (here, every item ServiceItem
					// can read). An empty JSON array gives an empty list, not null.
					userOrderObject.setService_items(slist);
					
				}

				if(!u.isNull("delivery_address") ){
					ArrayList<DeliveryAddress> dalist = new ArrayList<DeliveryAddress>();
					JSONArray daItem =  new JSONArray(u.getString("delivery_address"));
					for(int ii=0; ii<daItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("delivery_address", objarr);
						objarr.put(daItem.get(ii));
						DeliveryAddress p = DeliveryAddress.fromJson(obj.toString()).get(0);
						dalist.add(p);
					}
					userOrderObject.setDelivery_address(dalist.get(0));
				}
				
				if(!u.isNull("pickup_address") ){
					ArrayList<PickupAddress> dalist = new ArrayList<PickupAddress>();
					JSONArray daItem =  new JSONArray(u.getString("pickup_address"));
					for(int ii=0; ii<daItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("pickup_address", objarr);
						objarr.put(daItem.get(ii));
						PickupAddress p = PickupAddress.fromJson(obj.toString()).get(0);
						dalist.add(p);
					}
					userOrderObject.setPickup_address(dalist.get(0));
				}
				
				if(!u.isNull("invoice_address") ){
					ArrayList<InvoiceAddress> ialist = new ArrayList<InvoiceAddress>();
					JSONArray iaItem =  new JSONArray(u.getString("invoice_address"));
					for(int ii=0; ii<iaItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("invoice_address", objarr);
						objarr.put(iaItem.get(ii));
						InvoiceAddress p = InvoiceAddress.fromJson(obj.toString()).get(0);
						ialist.add(p);
					}
					userOrderObject.setInvoice_address(ialist.get(0));

				}
				if(!u.isNull("promotion") ){
					ArrayList<Promotion> p = new ArrayList<Promotion>();
					JSONArray iaItem =  new JSONArray(u.getString("promotion"));
					for(int ii=0; ii<iaItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("promotion", objarr);
						objarr.put(iaItem.get(ii));
						Promotion pi = Promotion.fromJson(obj.toString()).get(0);
						p.add(pi);
					}
					// The parsed promotion is set independently of promotion_id read earlier; a
					// mismatch between them is not detected.
					userOrderObject.setPromotion(p.get(0));
				}
					
				if(!u.isNull("extra_service") ){
					ArrayList<ExtraService> slist = new ArrayList<ExtraService>();
					JSONArray esItem =  new JSONArray(u.getString("extra_service"));
					for(int ii=0; ii<esItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("extra_service", objarr);
						objarr.put(esItem.get(ii));
						ExtraService p = ExtraService.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					userOrderObject.setExtra_service(slist.get(0));

				}

				if(!u.isNull("order_rate") ){
					ArrayList<OrderRate> slist = new ArrayList<OrderRate>();
					JSONArray esItem =  new JSONArray(u.getString("order_rate"));
					for(int ii=0; ii<esItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("order_rate", objarr);
						objarr.put(esItem.get(ii));
						OrderRate p = OrderRate.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					userOrderObject.setOrder_rate(slist.get(0));

				}
				
				if(!u.isNull("delivery_date") ){
					ArrayList<DeliveryDate> slist = new ArrayList<DeliveryDate>();
					JSONArray ddItem =  new JSONArray(u.getString("delivery_date"));
					for(int ii=0; ii<ddItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("delivery_date", objarr);
						objarr.put(ddItem.get(ii));
						DeliveryDate p = DeliveryDate.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					// Each array element contributes exactly one entry: the first object the child
					// parser returns for it. The result is a full list rather than a single picked
					// element.
					userOrderObject.setDelivery_dates(slist);

				}
				
				if(!u.isNull("pickup_date") ){
					ArrayList<PickupDate> slist = new ArrayList<PickupDate>();
					JSONArray pdItem =  new JSONArray(u.getString("pickup_date"));
					for(int ii=0; ii<pdItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("pickup_date", objarr);
						objarr.put(pdItem.get(ii));
						PickupDate p = PickupDate.fromJson(obj.toString()).get(0);
						slist.add(p);
					}
					// Same one-entry-per-element rule as delivery_date.
					userOrderObject.setPickup_dates(slist);

				}
				
				if(!u.isNull("order_status_history") ){
					ArrayList<OrderStatusHistory> slist = new ArrayList<OrderStatusHistory>();
					JSONArray oshItem =  new JSONArray(u.getString("order_status_history"));
					for(int ii=0; ii<oshItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("order_status_history", objarr);
						objarr.put(oshItem.get(ii));
						OrderStatusHistory o = OrderStatusHistory.fromJson(obj.toString()).get(0);
						slist.add(o);
					}
					// Entries keep the order of the JSON array; no sorting is applied here, so the
					// history order is whatever the sender wrote.
					userOrderObject.setOrder_status_history(slist);

				}
				
				if(!u.isNull("order_image") ){
					ArrayList<OrderImage> slist = new ArrayList<OrderImage>();
					JSONArray oiItem =  new JSONArray(u.getString("order_image"));
					for(int ii=0; ii<oiItem.length(); ++ii) {
						JSONObject obj = new JSONObject();
						JSONArray objarr = new JSONArray();
						obj.put("order_image", objarr);
						objarr.put(oiItem.get(ii));
						OrderImage o = OrderImage.fromJson(obj.toString()).get(0);
						slist.add(o);
					}
					// Same one-entry-per-element rule as the date lists.
					userOrderObject.setOrder_images(slist);

				}

				itemObjects.add(userOrderObject);

			}
			
		} catch (JSONException e) {
			// Printed and swallowed. A null return signals a bad envelope, while a shortened list
			// signals a failure inside one of the orders.
			e.printStackTrace();
		}
		
		return itemObjects;
	}
	
	/**
	 * Like promoOrder, this flag is set only in memory and is reset to false whenever an order is
	 * rebuilt by fromJson.
	 */
	public void setFavoriteOrder(boolean favoriteOrder) {
		this.favoriteOrder = favoriteOrder;
	}
	public void setPromoOrder(boolean promoOrder) {
		this.promoOrder = promoOrder;
	}
	
	public boolean isPromoOrder() {
		return promoOrder;
	}
	public boolean isFavoriteOrder() {
		return favoriteOrder;
	}


}
