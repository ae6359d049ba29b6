/*
 * Converts result records, each an int code plus a list of UserOrder, to and from JSON wrapped as
 * {"user_order_rate": [...]}. Nested orders are written by delegating to UserOrder.toJson and
 * lifting the array out of its envelope. They are read back one at a time through
 * UserOrder.fromJson. The instance toJson passes a one-element list to the static toJson.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderRate implements Serializable {
    /**
     * This field is a primitive, so it defaults to 0 and toJson always writes it. A record read
     * without a code keeps 0.
     */
    private int code;
    private ArrayList<UserOrder> user_orders;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<UserOrder> getUser_orders() {
        return user_orders;
    }

    public void setUser_orders(ArrayList<UserOrder> user_orders) {
        this.user_orders = user_orders;
    }

    public String toJson() {
        ArrayList<UserOrderRate> item = new ArrayList<UserOrderRate>(Arrays.asList(this));
        return toJson(item);
    }

    public static String toJson(ArrayList<UserOrderRate> ulrObjects) {

        JSONObject resultJson = new JSONObject();
        JSONArray orderItemJson = new JSONArray();
        try {
            resultJson.put("user_order_rate", orderItemJson);
            //Iterate through the elements of the array i.
            Iterator<UserOrderRate> iter = ulrObjects.iterator();
            while (iter.hasNext()) {
                UserOrderRate ulr_item = iter.next();
                JSONObject item = new JSONObject();

                // Boxing the int means this check always passes. The code is written as a JSON
                // string, so 200 becomes "200" rather than a number.
                Integer code = ulr_item.getCode();
                if (code != null) {
                    item.put("code", String.valueOf(code));
                }

                ArrayList<UserOrder> user_orders = ulr_item.getUser_orders();
                if (user_orders != null) {
                    // UserOrder.toJson returns a whole envelope. Parsing it and keeping its
                    // user_order array puts the orders directly under this item's user_order key.
                    JSONArray sarray = (new JSONObject(UserOrder.toJson(user_orders))).getJSONArray("user_order");
                    item.put("user_order", sarray);
                }

                orderItemJson.put(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null if the text is not an object or lacks the user_order_rate array. If a later
     * element fails, the records parsed before it are returned.
     */
    public static ArrayList<UserOrderRate> fromJson(String json) {

        ArrayList<UserOrderRate> itemObjects = null;
        try {
            JSONObject ulr = new JSONObject(json);
            JSONArray ulrItems = ulr.getJSONArray("user_order_rate");
            itemObjects = new ArrayList<UserOrderRate>();
            //Iterate through the elements of the array i.
            for (int i = 0; i < ulrItems.length(); i++) {
                JSONObject u = ulrItems.getJSONObject(i);

                UserOrderRate ulrObject = new UserOrderRate();
                if (!u.isNull("code")) {
                    ulrObject.setCode(u.getInt("code"));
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
                        // get(0) takes the one order parsed from the single-element wrapper.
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
