/*
 * Converts rating records to and from JSON wrapped as {"location_rate":[...]}. Each record has an
 * integer rate plus optional comment, order id, date_rate and uname. The instance toJson routes a
 * single object through the static list toJson, and fromJson reads that array back into a list.
 * Null fields are omitted when writing and left null when reading. JSON errors are printed rather
 * than thrown, so a failed parse returns null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRate implements Serializable {
    private Integer rate;
    private String comment;
    private Long order_id;
    /**
     * A Long passed through unchanged as a JSON number; the code attaches no unit to it.
     */
    private Long date_rate;
    private String uname;

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    public Long getDate_rate() {
        return date_rate;
    }

    public void setDate_rate(Long date_rate) {
        this.date_rate = date_rate;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String toJson() {
        ArrayList<LocationRate> item = new ArrayList<>(Arrays.asList(new LocationRate[]{this}));
        return toJson(item);
    }

    /**
     * Builds the array inside the result object, then serialises the whole object once at the end.
     * An empty list gives {"location_rate":[]}.
     */
    public static  String toJson(ArrayList<LocationRate> aObjects){

        JSONObject resultJson = new JSONObject();

        JSONArray lsJson = new JSONArray();
        try {

            resultJson.put("location_rate",lsJson);
            JSONObject item;
            LocationRate lsi;
            Iterator<LocationRate> iter = aObjects.iterator();
            while (iter.hasNext()) {
                lsi = iter.next();
                item = new JSONObject();
                Integer rate = lsi.getRate();
                if(null!=rate)
                    item.put("rate",rate);
                String comment = lsi.getComment();
                if(null!=comment)
                    item.put("comment",comment);
                // order_id and date_rate are written from Long and read back with getLong, so
                // values beyond the int range survive a round trip.
                Long order_id = lsi.getOrder_id();
                if(null!=order_id)
                    item.put("order_id",order_id);
                Long date_rate = lsi.getDate_rate();
                if(null!=date_rate)
                    item.put("date_rate",date_rate);
                String uname = lsi.getUname();
                if(null!=uname)
                    item.put("uname",uname);

                lsJson.put(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }
    /**
     * Returns null if the text is not valid JSON or lacks "location_rate". Otherwise it returns
     * one LocationRate per array element, in array order.
     */
    public static  ArrayList<LocationRate> fromJson(String json){
        ArrayList<LocationRate> itemObjects = null;
        try {
            JSONObject reader = new JSONObject(json);

            JSONArray lsItems;
            lsItems = reader.getJSONArray("location_rate");


            LocationRate aObject;
            itemObjects = new ArrayList<LocationRate>();

            for (int i = 0; i < lsItems.length(); i++) {
                JSONObject u = lsItems.getJSONObject(i);

                aObject = new LocationRate();
                // rate is read with getInt to match its Integer field; a missing rate leaves the
                // field null rather than 0.
                if (!u.isNull("rate")) {
                    aObject.setRate(u.getInt("rate"));
                }
                if (!u.isNull("comment")) {
                    aObject.setComment(u.getString("comment"));
                }
                if (!u.isNull("order_id")) {
                    aObject.setOrder_id(u.getLong("order_id"));
                }
                if (!u.isNull("date_rate")) {
                    aObject.setDate_rate(u.getLong("date_rate"));
                }
                if (!u.isNull("uname")) {
                    aObject.setUname(u.getString("uname"));
                }


                itemObjects.add(aObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }
}
