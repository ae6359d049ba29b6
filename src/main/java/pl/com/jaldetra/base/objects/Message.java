/*
 * Holds a message record (id, type, title, description and a date_added number) and converts lists
 * of these to and from JSON shaped as {"message":[...]}. The instance toJson wraps this object in
 * a one-element list and delegates to the static toJson. All five fields are object types, so an
 * unset field is null. It is left out on output and stays null on input when its key is absent or
 * JSON null.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable{
    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    private Integer msg_id;
    private String type;
    private String title;
    private String description;
    /**
     * A Long written with put and read with getLong; its unit is not defined here.
     */
    private Long date_added;
    
    public Integer getMsg_id() {
        return msg_id;
    }
    public void setMsg_id(Integer msg_id) {
        this.msg_id = msg_id;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Long getDate_added() {
        return date_added;
    }
    public void setDate_added(Long date_added) {
        this.date_added = date_added;
    }
    public String toJson() {
        ArrayList<Message> item = new ArrayList<Message>(
                Arrays.asList(new Message[] {this}) );
        return Message.toJson(item);
    }

    public static String toJson(ArrayList<Message> messageObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray lsJson = new JSONArray();
        try {
            // The array is attached before the loop; items put into it later still appear, because
            // the result holds the same array object.
            resultJson.put("message", lsJson);
            Iterator<Message> iter = messageObjects.iterator();
            while( iter.hasNext() ) {
                Message message = iter.next();
                JSONObject item = new JSONObject();
                Integer msg_id = message.getMsg_id();
                if (msg_id != null) item.put("msg_id", msg_id);
                String type = message.getType();
                if (type != null) item.put("type", type);
                String title = message.getTitle();
                if (title != null) item.put("title", title);
                String description = message.getDescription();
                if (description != null) item.put("description", description);
                Long date_added = message.getDate_added();
                if (date_added != null) item.put("date_added", date_added);
                // A message with every field null still adds an empty object {}, so output length
                // equals the list size.
                lsJson.put(item);
            }
        } catch (JSONException e) {
            // Printed only; the JSON built up to the failure is still returned.
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    public static ArrayList<Message> fromJson(String json) {
        // Null when the text is not valid JSON or has no "message" array, which callers must tell
        // apart from an empty list.
        ArrayList<Message> itemObjects = null;
        try {
            JSONArray lsItems;
            JSONObject ls = new JSONObject(json);
            lsItems = ls.getJSONArray("message");
            itemObjects = new ArrayList<Message>();
            for(int i=0;i<lsItems.length();i++){
                JSONObject messageJson = lsItems.getJSONObject(i);
                Message messageObject = new Message();
                // Each key is checked with isNull, so an absent key and an explicit JSON null both
                // leave the field null.
                if ( ! messageJson.isNull("msg_id") ) {
                    messageObject.setMsg_id(messageJson.getInt("msg_id"));
                } 
                if ( ! messageJson.isNull("type") ) {
                    messageObject.setType(messageJson.getString("type"));
                }
                if ( ! messageJson.isNull("title") ) {
                    messageObject.setTitle(messageJson.getString("title"));
                }
                if ( ! messageJson.isNull("description") ) {
                    messageObject.setDescription(messageJson.getString("description"));
                }
                if ( ! messageJson.isNull("date_added") ) {
                    messageObject.setDate_added(messageJson.getLong("date_added"));
                }
                // Example: [{"msg_id":7,"title":"Hi"}] gives one message with msg_id 7, title "Hi"
                // and the other three fields null.
                itemObjects.add(messageObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a failure inside the loop, only the messages parsed before it are returned.
        return itemObjects;
    }
}
