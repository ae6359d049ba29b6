/*
 * Converts records holding an int code, a Long total and a list of UserOrder to and from JSON
 * wrapped as {"user_order_rate_total": [...]}. The instance toJson passes a one-element list to
 * the static toJson. Nested orders are written through UserOrder.toJson and read back one by one
 * through UserOrder.fromJson. Null fields are dropped on write and left null on read.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderRateTotal implements Serializable {
    /**
     * This field is a primitive, so it is never null: toJson always writes it, here as a number,
     * and fromJson leaves 0 when the key is missing or null.
     */
    private int code;
    private Long total;
    private ArrayList<UserOrder> user_orders;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public ArrayList<UserOrder> getUser_orders() {
        return user_orders;
    }

    public void setUser_orders(ArrayList<UserOrder> user_orders) {
        this.user_orders = user_orders;
    }

    public String toJson() {
        ArrayList<UserOrderRateTotal> item = new ArrayList<UserOrderRateTotal>(Arrays.asList(this));
        return toJson(item);
    }

    /**
     * Precondition: the list must not be null. An empty list gives {"user_order_rate_total":[]}. A
     * record with code 1, total 5 and no orders becomes an item holding just code and total.
     */
    public static String toJson(ArrayList<UserOrderRateTotal> ulrObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray orderItemJson = new JSONArray();
        try {
            resultJson.put("user_order_rate_total", orderItemJson);
            //Iterate through the elements of the array i.
            Iterator<UserOrderRateTotal> iter = ulrObjects.iterator();
            while (iter.hasNext()) {
                UserOrderRateTotal ulr_item = iter.next();
                JSONObject item = new JSONObject();

                Integer code = ulr_item.getCode();
                if (code != null) {
                    item.put("code", code);
                }

                Long total = ulr_item.getTotal();
                if (total != null) {
                    item.put("total", total);
                }

                ArrayList<UserOrder> user_orders = ulr_item.getUser_orders();
                if (user_orders != null) {
                    // The orders are written as the bare array taken out of UserOrder's own
                    // envelope, so the item holds user_order directly rather than a nested
                    // wrapper.
                    JSONArray sarray = (new JSONObject(UserOrder.toJson(user_orders))).getJSONArray("user_order");
                    item.put("user_order", sarray);
                }

                orderItemJson.put(item);

            }
        } catch (JSONException e) {
            // The error is only printed. Any items added before the failure are still returned.
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null when the input is not an object or has no user_order_rate_total array. If a
     * later element fails, the records read so far are returned.
     */
    public static ArrayList<UserOrderRateTotal> fromJson(String json) {

        ArrayList<UserOrderRateTotal> itemObjects = null;
        try {
            JSONObject ulr = new JSONObject(json);
            JSONArray ulrItems = ulr.getJSONArray("user_order_rate_total");
            itemObjects = new ArrayList<UserOrderRateTotal>();
            //Iterate through the elements of the array i.
            for (int i = 0; i < ulrItems.length(); i++) {
                JSONObject u = ulrItems.getJSONObject(i);

                UserOrderRateTotal ulrObject = new UserOrderRateTotal();
                if (!u.isNull("code")) {
                    ulrObject.setCode(u.getInt("code"));
                }

                if (!u.isNull("total")) {
                    ulrObject.setTotal(u.getLong("total"));
                }

                if (!u.isNull("user_order")) {
                    ArrayList<UserOrder> slist = new ArrayList();
                    JSONArray userOrderItem = new JSONArray(u.getString("user_order"));
                    // Each order is wrapped in its own {"user_order": [...]} so UserOrder.fromJson can parse it
                    for(int ii = 0; ii < userOrderItem.length();ii++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("user_order", objarr);
                        objarr.put(userOrderItem.get(ii));
                        // Each wrapper holds exactly one order, so the first result is that order.
                        UserOrder p = UserOrder.fromJson(obj.toString()).get(0);
                        slist.add(p);
                    }
                    ulrObject.setUser_orders(slist);
                }
                itemObjects.add(ulrObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }
}
