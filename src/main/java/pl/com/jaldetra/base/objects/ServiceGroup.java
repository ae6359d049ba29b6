/*
 * Describes a service group with an optional super_group_id and converts lists of groups to and
 * from JSON. The two directions use different shapes: toJson yields a top-level array of group
 * objects, while fromJson reads an object holding such an array under the "service_group" key.
 * Null fields are left out on output and stay null on input, and toString gives a one-line text
 * view.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGroup implements Serializable{

    private Integer group_id;
    private String group_name;
    private String description;
    /**
     * Null when unset: the key is then omitted on output, and a missing or null key leaves it null
     * on input.
     */
    private Integer super_group_id;

    public Integer getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSuper_group_id() {
        return super_group_id;
    }

    public void setSuper_group_id(Integer super_group_id) {
        this.super_group_id = super_group_id;
    }

    public String toString(){
        // Null fields print as null; a group with only id 3 set gives "ServiceGroup Object:
        // [group_id = 3, group_name=null, description=null, super_group_id=null]", with spaces
        // around the first equals sign only.
        String strGroupId    = "group_id = " + this.getGroup_id();
        String strGroupName  = ", group_name=" + this.getGroup_name();
        String strDescription= ", description=" + this.getDescription();
        String strSuper_GroupId = ", super_group_id=" + this.getSuper_group_id();

        return "ServiceGroup Object: [" + strGroupId + strGroupName + strDescription + strSuper_GroupId + "]";
    }

    public String toJson() {
        // Copied into a java.util.ArrayList because Arrays.asList returns a different fixed-size
        // List type.
        ArrayList<ServiceGroup> item = new ArrayList<ServiceGroup>(Arrays.asList(this));

        return toJson(item);
    }

    public static String toJson(ArrayList<ServiceGroup> ServiceGroupObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray ServiceGroupItemJson = new JSONArray();
        try {
            resultJson.put("service_group", ServiceGroupItemJson);
            Iterator<ServiceGroup> iter = ServiceGroupObjects.iterator();
            while(iter.hasNext()) {
                ServiceGroup group = iter.next();
                JSONObject item = new JSONObject();

                Integer group_id = group.getGroup_id();
                // group_id is written as a JSON number, so a group with only id 3 set gives
                // [{"group_id":3}].
                if (group_id != null) {
                    item.put("group_id", group_id);
                }
                String group_name = group.getGroup_name();
                if (group_name != null) {
                    item.put("group_name", group_name);
                }
                String description = group.getDescription();
                if (description != null) {
                    item.put("description", description);
                }
                Integer super_group_id = group.getSuper_group_id();
                if (super_group_id != null) {
                    item.put("super_group_id", super_group_id);
                }
                ServiceGroupItemJson.put(item);
            }
        } catch (JSONException e) {
            // The exception is only printed; groups added before it are still in the returned
            // array.
            e.printStackTrace();
        }

        // Returns the bare array, not the wrapping object
        return ServiceGroupItemJson.toString();
    }

    public static ArrayList<ServiceGroup> fromJson(String json) {
        ArrayList<ServiceGroup> itemObjects = null;
        try {
            // A text that is not a JSON object, a bare array included, fails here; like a missing
            // "service_group" key, that leaves the list null.
            JSONObject ServiceGroupItems = new JSONObject(json);
            JSONArray ServiceGroupItemArr = ServiceGroupItems.getJSONArray("service_group");
            itemObjects = new ArrayList<ServiceGroup>();
            for(int i=0; i<ServiceGroupItemArr.length(); i++) {

                JSONObject src = ServiceGroupItemArr.getJSONObject(i);

                ServiceGroup serviceGroupObject = new ServiceGroup();
                // isNull is true for a missing key or a JSON null, so either leaves the field
                // unset.
                if (!src.isNull("group_id"))
                    serviceGroupObject.setGroup_id(src.getInt("group_id"));
                if (!src.isNull("group_name"))
                    serviceGroupObject.setGroup_name(src.getString("group_name"));
                if (!src.isNull("description"))
                    serviceGroupObject.setDescription(src.getString("description"));
                if (!src.isNull("super_group_id"))
                    serviceGroupObject.setSuper_group_id((src.getInt("super_group_id")));

                itemObjects.add(serviceGroupObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObjects;
    }
}
