/*
 * Holds one user record (lu_guid, token, login, name, description, pwd, timestamps, device id,
 * role and location names, the su flag, and a list of LocationUserRole entries) and converts lists
 * of users to and from JSON shaped as {"location_user":[{...}]}. toJson writes each non-null field
 * under its own key and nests the roles by calling LocationUserRole.toJson and lifting out its
 * location_user_role array. fromJson reads scalars directly and rebuilds the roles by passing each
 * nested element back through LocationUserRole.fromJson. LocationUserTotal calls both static
 * methods for its own nested list.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUser implements Serializable {
    public LocationUser() {
    }

    private Long lu_guid;
    private String token;
    private String uname;
    private String description;
    /**
     * date_added and last_logged are copied as plain Long numbers; no unit or time zone is applied
     * anywhere here.
     */
    private Long date_added;
    private Long last_logged;
    private String pwd;
    private String device_id;
    private String login;
    private String role_name;
    private String location_name;
    private ArrayList<LocationUserRole> location_user_roles;
    /**
     * Boxed, so null means unset and is left out of the JSON, while false is written as false.
     */
    private Boolean su;
    /**
     * Written by toJson when non-null but not read by fromJson, so a user parsed here always has
     * it null.
     */
    private Integer http_status;

    public Long getLu_guid() {
        return lu_guid;
    }

    public void setLu_guid(Long lu_guid) {
        this.lu_guid = lu_guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDate_added() {
        return date_added;
    }

    public void setDate_added(Long date_added) {
        this.date_added = date_added;
    }

    public Long getLast_logged() {
        return last_logged;
    }

    public void setLast_logged(Long last_logged) {
        this.last_logged = last_logged;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public ArrayList<LocationUserRole> getLocation_user_roles() {
        return location_user_roles;
    }

    public void setLocation_user_roles(ArrayList<LocationUserRole> location_user_roles) {
        this.location_user_roles = location_user_roles;
    }

    public Boolean getSu() {
        return su;
    }

    public void setSu(Boolean su) {
        this.su = su;
    }

    public Integer getHttpStatus() {
        return http_status;
    }

    public void setHttpStatus(Integer http_status) {
        this.http_status = http_status;
    }


    /**
     * Single-user form of the list serializer; the result is still a one-element array under
     * location_user.
     */
    public String toJson() {
        ArrayList<LocationUser> location_user =
            new ArrayList<>(Arrays.asList(this));
        return toJson(location_user);
    }

    /**
     * The list must not be null. Null fields are skipped, so a user with only login "x" and su
     * false yields {"location_user":[{"login":"x","su":false}]}. A JSONException is printed, and
     * the text built so far is returned.
     */
    public static String toJson(ArrayList<LocationUser> locationUserObjects) {
        JSONObject resultJson = new JSONObject();
        JSONArray usersJson = new JSONArray();

        try {
            resultJson.put("location_user", usersJson);
            Iterator<LocationUser> iter = locationUserObjects.iterator();
            while (iter.hasNext()) {
                LocationUser item = iter.next();
                JSONObject userItem = new JSONObject();

                Long lu_guid = item.getLu_guid();
                if (lu_guid != null) {
                    userItem.put("lu_guid", lu_guid);
                }
                String token = item.getToken();
                if (token != null) {
                    userItem.put("token", token);
                }
                String login = item.getLogin();
                if (login != null) {
                    userItem.put("login", login);
                }
                String description = item.getDescription();
                if (description != null) {
                    userItem.put("description", description);
                }
                String uname = item.getUname();
                if (uname != null) {
                    userItem.put("uname", uname);
                }
                Long date_added = item.getDate_added();
                if (date_added != null) {
                    userItem.put("date_added", date_added);
                }
                Long last_logged = item.getLast_logged();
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
                String role_name = item.getRole_name();
                if (role_name != null) {
                    userItem.put("role_name", role_name);
                }
                String location_name = item.getLocation_name();
                if (location_name != null) {
                    userItem.put("location_name", location_name);
                }
                Boolean su = item.getSu();
                if (su != null) {
                    userItem.put("su", su);
                }
                Integer http_status = item.getHttpStatus();
                if (http_status != null) {
                    userItem.put("http_status", http_status);
                }
                ArrayList<LocationUserRole> lur = item.getLocation_user_roles();
                if (lur != null) {
                    // The roles are serialized by LocationUserRole and parsed back, and only the
                    // inner array is stored, so they appear as a plain array rather than a wrapped
                    // object. An empty list still writes an empty array.
                    JSONObject sobject = new JSONObject(LocationUserRole.toJson(lur));
                    JSONArray sarray = sobject.getJSONArray("location_user_role");
                    userItem.put("location_user_role", sarray);
                }
                usersJson.put(userItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }

    /**
     * Returns null if the input is not an object with a location_user array. An element that is
     * not an object, or a field of the wrong type, throws JSONException; it is printed, and the
     * users added before it are returned.
     */
    public static ArrayList<LocationUser> fromJson(String json) {
        ArrayList<LocationUser> userObjects = null;
        try {
            JSONObject users = new JSONObject(json);
            JSONArray userItems = users.getJSONArray("location_user");
            userObjects = new ArrayList<>();

            for (int i = 0; i < userItems.length(); i++) {
                JSONObject u = userItems.getJSONObject(i);

                LocationUser userItemObject = new LocationUser();
                if (!u.isNull("lu_guid")) {
                    userItemObject.setLu_guid(u.getLong("lu_guid"));
                }
                if (!u.isNull("token")) {
                    userItemObject.setToken(u.getString("token"));
                }
                if (!u.isNull("login")) {
                    userItemObject.setLogin(u.getString("login"));
                }
                if (!u.isNull("uname")) {
                    userItemObject.setUname(u.getString("uname"));
                }
                if (!u.isNull("description")) {
                    userItemObject.setDescription(u.getString("description"));
                }
                if (!u.isNull("pwd")) {
                    userItemObject.setPwd(u.getString("pwd"));
                }
                if (!u.isNull("date_added")) {
                    userItemObject.setDate_added(u.getLong("date_added"));
                }
                if (!u.isNull("last_logged")) {
                    userItemObject.setLast_logged(u.getLong("last_logged"));
                }
                if (!u.isNull("device_id")) {
                    userItemObject.setDevice_id(u.getString("device_id"));
                }
                if (!u.isNull("role_name")) {
                    userItemObject.setRole_name(u.getString("role_name"));
                }
                if (!u.isNull("location_name")) {
                    userItemObject.setLocation_name(u.getString("location_name"));
                }
                if (!u.isNull("su")) {
                    userItemObject.setSu(u.getBoolean("su"));
                }

                // Each nested role is rewrapped as {"location_user_role":[element]} and parsed
                // alone. Because the wrapper holds exactly one element, the first entry of the
                // result is that role, and input order is kept.
                if (!u.isNull("location_user_role")) {
                    ArrayList<LocationUserRole> ua_list = new ArrayList<>();
                    // The nested value is taken as a string and parsed again into a JSONArray.
                    JSONArray uaItem = new JSONArray(u.getString("location_user_role"));
                    for (int ii = 0; ii < uaItem.length(); ii++) {
                        JSONObject obj = new JSONObject();
                        JSONArray objarr = new JSONArray();
                        obj.put("location_user_role", objarr);
                        objarr.put(uaItem.get(ii));
                        ArrayList<LocationUserRole> list =
                            LocationUserRole.fromJson(obj.toString());
                        LocationUserRole uu = list.get(0);
                        ua_list.add(uu);
                    }

                    // An empty array gives an empty list, while a missing or null key leaves the
                    // list null; toJson then writes an empty array or nothing, respectively.
                    userItemObject.setLocation_user_roles(ua_list);
                }
                userObjects.add(userItemObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userObjects;
    }
}
