/*
 * Converts summary records, each a Long total, a Double sum_cost and a list of UserOrder, to and
 * from JSON wrapped as {"user_order_total": [...]}. The instance toJson passes a one-element list
 * to the static toJson, which writes only the non-null fields. It embeds the orders as the array
 * taken from UserOrder.toJson. fromJson reverses this, rebuilding each order through
 * UserOrder.fromJson. Neither method carries the http_status field.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderTotal implements Serializable {

    private Long total;
    private Double sum_cost;
    private ArrayList<UserOrder> user_orders;
    /**
     * This field is read and written only through its getter and setter. Neither toJson nor
     * fromJson includes it, so it is lost in a JSON round trip and is 0 after fromJson.
     */
    private int http_status;
 
    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
    
    public Double getSum_cost() {
        return sum_cost;
    }

    public void setSum_cost(Double sum_cost) {
        this.sum_cost = sum_cost;
    }
    
    public ArrayList<UserOrder> getUser_orders() {
        return user_orders;
    }

    public void setUser_orders(ArrayList<UserOrder> user_orders) {
        this.user_orders = user_orders;
    }    
    
    public int getHttp_status() {
        return http_status;
    }

    public void setHttp_status(int http_status) {
        this.http_status = http_status;
    }            
    
    public String toJson() {
    	ArrayList<UserOrderTotal> item = new ArrayList<UserOrderTotal>(Arrays.asList(this));        
    	return UserOrderTotal.toJson(item);
    }    
    
    /**
     * Precondition: the list must not be null. For example, total 4 and sum_cost 12.5 with null
     * orders give one item holding just those two keys. An empty list gives
     * {"user_order_total":[]}.
     */
    public static String toJson(ArrayList<UserOrderTotal> userOrderItemObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray orderItemJson = new JSONArray();
        try {
            // The array is attached first and filled afterwards. The object holds that same array,
            // so the items appear in the returned text.
            resultJson.put("user_order_total", orderItemJson);
            //Iterate through the elements of the array i.
            //Only fields that are set are added to json.
            Iterator<UserOrderTotal> iter = userOrderItemObjects.iterator();
            while (iter.hasNext()) {
            	UserOrderTotal user_order_total_item = iter.next();
                JSONObject item = new JSONObject();

                Long total = user_order_total_item.getTotal();
                if (total != null) {
                    item.put("total", total);
                }
                            
                Double sum_cost = user_order_total_item.getSum_cost();
                if (sum_cost != null) {
                    item.put("sum_cost", sum_cost);
                }
                
                ArrayList<UserOrder> user_orders = user_order_total_item.getUser_orders();
                if (user_orders != null) {
                	// UserOrder.toJson returns its own envelope, so that text is parsed again and
                	// only its user_order array is kept.
                	JSONArray sarray = (new JSONObject(UserOrder.toJson(user_orders))).getJSONArray("user_order");
                	item.put("user_order", sarray);
                }  
                
                orderItemJson.put(item);

            }
        } catch (JSONException e) {
            // The error is only printed. Items added before the failure are still returned.
            e.printStackTrace();
        }
        
        return resultJson.toString();
    }
    
    /**
     * Returns null if the text is not an object or has no user_order_total array. If a later
     * element fails, the records parsed before it are returned.
     */
    public static ArrayList<UserOrderTotal> fromJson(String json) {


        ArrayList<UserOrderTotal> itemObjects = null;
        try {
            JSONObject user_order_total = new JSONObject(json);
            JSONArray userOrderTotalItems = user_order_total.getJSONArray("user_order_total");
            itemObjects = new ArrayList<UserOrderTotal>();
            //Iterate through the elements of the array i.
            for (int i = 0; i < userOrderTotalItems.length(); i++) {
                JSONObject u = userOrderTotalItems.getJSONObject(i);

                UserOrderTotal userOrderTotalObject = new UserOrderTotal();
                if (!u.isNull("total")) {
                    userOrderTotalObject.setTotal(u.getLong("total"));
                }
                
                if (!u.isNull("sum_cost")) {
                    // getDouble also accepts an integer value, so 12 is read as 12.0.
                    userOrderTotalObject.setSum_cost(u.getDouble("sum_cost"));
                }  
                
                if (!u.isNull("user_order")) {                	
                	ArrayList<UserOrder> slist = new ArrayList();
                    JSONArray userOrderItem = new JSONArray(u.getString("user_order"));
                    // Each order is wrapped in its own {"user_order": [...]} so UserOrder.fromJson can parse it
                    for(int ii = 0; ii < userOrderItem.length();ii++){
                    	JSONObject obj = new JSONObject();
                    	JSONArray objarr = new JSONArray();
                    	obj.put("user_order", objarr);
                    	objarr.put(userOrderItem.get(ii));
	                    // The wrapper holds one order, so the first parsed result is that order.
	                    UserOrder p = UserOrder.fromJson(obj.toString()).get(0);
	                    slist.add(p);	                    	
	                }                	
                	userOrderTotalObject.setUser_orders(slist);
                }          
                                
                itemObjects.add(userOrderTotalObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return itemObjects;
    }    
    
}
