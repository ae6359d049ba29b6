/*
 * Converts extra-service records between Java objects and JSON text of the form
 * {"extra_service":[{...},...]}. The instance toJson wraps the object in a one-element list and
 * hands it to the static toJson, so even a single record is written inside the array. fromJson
 * reads that same wrapper back into a list. Null fields are left out on writing, and absent or
 * JSON-null keys leave the field null on reading, so nulls survive a round trip. JSON errors are
 * caught and printed, not thrown.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraService implements Serializable {
    private Long extra_service_id;
    private String type_name;
    private Double price_from;
    private Double price_to;
    private Double value;

    public Long getExtra_service_id() {
        return extra_service_id;
    }

    public void setExtra_service_id(Long extra_service_id) {
        this.extra_service_id = extra_service_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public Double getPrice_from() {
        return price_from;
    }

    public void setPrice_from(Double price_from) {
        this.price_from = price_from;
    }

    public Double getPrice_to() {
        return price_to;
    }

    public void setPrice_to(Double price_to) {
        this.price_to = price_to;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * Returns the list form, not a bare object: an instance with id 5, value 2.5 and everything
     * else null gives {"extra_service":[{"extra_service_id":5,"value":2.5}]}.
     */
    public String toJson() {
        ArrayList<ExtraService> item = new ArrayList<>(Arrays.asList(new ExtraService[]{this}));
        return ExtraService.toJson(item);
    }

    public static  String toJson(ArrayList<ExtraService> ExtraServiceObjects){

        JSONObject resultJson = new JSONObject();

        JSONArray ExtraServiceItemJson = new JSONArray();
        try {

            // The array is placed in the result before it is filled. org.json keeps a reference to
            // it, so items appended in the loop still appear when resultJson is turned into text
            // at the end.
            resultJson.put("extra_service",ExtraServiceItemJson);
            JSONObject item;
            ExtraService es;
            // A null list fails here with NullPointerException, which the JSONException handler
            // does not catch. An empty list yields {"extra_service":[]}.
            Iterator<ExtraService> iter = ExtraServiceObjects.iterator();
            while (iter.hasNext()) {
                es = iter.next();
                item = new JSONObject();
                Long extra_service_id = es.getExtra_service_id();
                // Each key is written only when its getter returns non-null, so an unset field
                // shows up as a missing key, not as a JSON null.
                if(null!=extra_service_id)
                    item.put("extra_service_id", extra_service_id);
                String type_name = es.getType_name();
                if(null!=type_name)
                    item.put("type_name", type_name);
                Double price_from = es.getPrice_from();
                if(null!=price_from)
                    item.put("price_from", price_from);
                Double price_to = es.getPrice_to();
                if(null!=price_to)
                    item.put("price_to", price_to);
                Double value = es.getValue();
                if(null!=value)
                    item.put("value", value);
                ExtraServiceItemJson.put(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Expects the wrapper object produced by toJson. Returns null if the text is not valid JSON or
     * has no "extra_service" array, because the list is created only after that array is found. If
     * a later element is not an object, the items read so far are returned.
     */
    public static  ArrayList<ExtraService> fromJson(String json){
        ArrayList<ExtraService> itemObjects = null;
        try {
            JSONObject reader = new JSONObject(json);
            JSONArray ExtraServiceItems = reader.getJSONArray("extra_service");
            itemObjects = new ArrayList<ExtraService>();
            ExtraService ExtraServiceObject;
            for (int i = 0; i < ExtraServiceItems.length(); i++) {
                JSONObject s = ExtraServiceItems.getJSONObject(i);
                ExtraServiceObject = new ExtraService();
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field at null.
                if (!s.isNull( "extra_service_id" )) {
                    ExtraServiceObject.setExtra_service_id(
                            s.getLong( "extra_service_id" )
                    );
                }
                if (!s.isNull( "type_name" )) {
                    ExtraServiceObject.setType_name(
                            s.getString( "type_name" )
                    );
                }
                if (!s.isNull( "price_from" )) {
                    // getDouble also accepts integral numbers, so a stored 12 comes back as 12.0.
                    ExtraServiceObject.setPrice_from(
                            s.getDouble( "price_from" )
                    );
                }
                if (!s.isNull( "price_to" )) {
                    ExtraServiceObject.setPrice_to(
                            s.getDouble( "price_to" )
                    );
                }
                if (!s.isNull( "value" )) {
                    ExtraServiceObject.setValue(
                            s.getDouble( "value" )
                    );
                }
                itemObjects.add( ExtraServiceObject );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }

}
