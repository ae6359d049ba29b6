/*
 * Keeps two kinds of settings: read-only values parsed from an XML properties asset by load and
 * looked up through the Property enum, and user and session values held in the SETTINGS
 * preferences file. Every typed getter and setter opens that file afresh, so an instance keeps no
 * copy of its own and a value written through one instance is seen by the next read through
 * another. Writes go through commit, which stores them before returning. Doubles have no
 * preference type of their own, so they are kept as their 64-bit pattern in a long.
 */
package pl.com.jaldetra.tservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.InputStream;
import java.util.Properties;

public class AppProperties {	
	/**
	 * Constant names double as keys in the XML file, because getPropertyValue looks them up by
	 * toString().
	 */
	public enum Property {
		DATA_DIRECTORY
	};
	
	public enum Activities {
		SUMMARY_ACTIVITY, FINISH_ORDER_ACTIVITY, LOGIN_REGISTER_OFFER_ACTIVITY, BASKET_ACTIVITY, ORDER_ACTIVITY, MAIN_ACTIVITY, SL_DETAILS_ACTIVITY
	}

	
	public enum GlobalConstants {
		CANCELLED, SUCCESS
	}
	/**
	 * Keys into the SETTINGS file; a key must be read with the type it was stored with, since
	 * SharedPreferences throws ClassCastException on a mismatch.
	 */
	public static final String LOGIN_PREF = "login_pref";
	public static final String PASS_PREF = "pass_pref";
	public static final String SERVER_PREF = "server_pref";
	public static final String SERVER_IP_PREF = "server_ip_pref";
	public static final String SERVER_PORT_PREF = "server_port_pref";
	public static final String LOGGED_PREF = "logged_pref";
	public static final String USER_ID_PREF = "user_id_pref";
	/**
	 * Name of the preferences file; every read and write below opens it with mode 0, which is
	 * Context.MODE_PRIVATE.
	 */
	private static final String SETTINGS = "SETTINGS";
	public static final String STREET_PREF = "street_pref";
	public static final String CITY_PREF = "city_pref";
	public static final String NUMBER_PREF = "number_pref";
	public static final String TOKEN_PREF = "token_pref";
	public static final String GUID_PREF = "guid_pref";
	public static final String LAT_PREF = "lat_pref";
	public static final String LON_PREF = "lon_pref";
	public static final String LOCALIATION_MODE = "localization_mode";
	public static final String LOC_LAT_PREF = "loc_lat_pref";
	public static final String LOC_LONG_PREF = "loc_long_pref";
	public static final String WIDTH_SCREEN_PREF = "width_screen_pref";
	public static final String HEIGHT_SCREEN_PREF = "height_screen_pref";
	public static final String EMAIL_PREF = "email_pref";
	
	
	public static final String FICTION_MODE = "fiction_mode";
	public static final String FAV_ORDER_MODE = "fav_order_mode";
	
	public static final String LOGS = "logs";
	public static final String FOLLOW_LOC = "follow_loc_pref";
	
	public static final String MAP_CENTER_X = "map_center_x";
	public static final String MAP_CENTER_Y = "map_center_y";
	public static final String MAP_ZOOM = "map_zoom";
	
	private Properties properties;
	private Context context;

	/**
	 * Private, so instances come only from the load methods, which supply the parsed properties.
	 */
	private AppProperties(Context context, Properties properties) {
		this.context = context;
		this.properties = properties;
	}

	/**
	 * Parses the stream in the java.util.Properties XML format; the stream is left open for the
	 * caller, and parse or read errors propagate.
	 */
	public static AppProperties load(Context context, InputStream is)
			throws Exception {
		Properties result = new Properties();

		result.loadFromXML(is);

		return new AppProperties(context, result);
	}

	/**
	 * The finally block closes the asset whether parsing succeeded or threw, and swallows a close
	 * failure so it cannot replace the result or the original exception.
	 */
	public static AppProperties load(Context context, AssetManager assets,
			String filename) throws Exception {
		InputStream is = null;

		try {
			is = assets.open(filename);

			return load(context, is);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null when the XML file has no entry for the key.
	 */
	public String getPropertyValue(Property property) {

		return properties.getProperty(property.toString());
	}

	/**
	 * Falls back to defaultValue on any failure: a value of 1.5 gives 1.5f, while a missing key
	 * (null makes Float.valueOf throw NullPointerException) or text such as abc
	 * (NumberFormatException) returns the default.
	 */
	public float getPropertyFloatValue(Property property, float defaultValue) {
		float result = defaultValue;
		try {
			result = Float.valueOf(this.getPropertyValue(property));
		} catch (Exception e) {
			// could not parse float - return default
		}

		return result;
	}

	private boolean readBooleanSetting(String preference, boolean defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		return preferences.getBoolean(preference, defaultValue);
	}

	private void saveBooleanSetting(String preference, boolean value) {

		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(preference, value);
		editor.commit();
	}

	private int readIntSetting(String preference, int defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		return preferences.getInt(preference, defaultValue);
	}

	private void saveIntSetting(String preference, int value) {

		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(preference, value);
		editor.commit();
	}

	private String readStringSetting(String preference, String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		return preferences.getString(preference, defaultValue);
	}

	private void saveStringSetting(String preference, String value) {
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(preference, value);
		editor.commit();
	}

	/**
	 * Stores the raw IEEE 754 bits, so the double comes back bit for bit; for example 1.0 is kept
	 * as the long 4607182418800017408.
	 */
	private SharedPreferences.Editor putDouble(
			final SharedPreferences.Editor edit, final String key,
			final double value) {
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	/**
	 * The default is turned into bits the same way, so an absent key decodes back to exactly
	 * defaultValue.
	 */
	private double getDouble(final SharedPreferences prefs, final String key,
			final double defaultValue) {
		return Double.longBitsToDouble(prefs.getLong(key,
				Double.doubleToLongBits(defaultValue)));
	}

	private void saveDoubleSetting(String preference, double value) {
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		SharedPreferences.Editor editor = preferences.edit();
		putDouble(editor, preference, value);
		editor.commit();
	}

	private double readDoubleSetting(String preference, double defValue) {
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS,
				0);
		return getDouble(preferences, preference, defValue);
	}

	public boolean isAnyActiveAction() {
		return true;
	}

	public String getLogin() {
		// Returns the literal error when no login has been stored; the password getter does the
		// same.
		return readStringSetting(LOGIN_PREF, "error");
	}

	public String getPassword() {
		return readStringSetting(PASS_PREF, "error");
	}

	public boolean isLogged() {
		return readBooleanSetting(LOGGED_PREF, false);
	}

	public void setLogged(boolean flag) {
		saveBooleanSetting(LOGGED_PREF, flag);
	}

	/**
	 * Read as an int preference, -1 when never set, then widened to long.
	 */
	public long getUserId() {
		return readIntSetting(USER_ID_PREF, -1);
	}

	/**
	 * The cast keeps only the low 32 bits of id, because the value is stored as an int preference.
	 */
	public void setUserId(long id) {
		saveIntSetting(USER_ID_PREF, (int) id);
	}

	public void setLogsToSend(boolean flag) {
		saveBooleanSetting(LOGS, flag);
	}

	public boolean areLogsToSend() {
		return readBooleanSetting(LOGS, false);
	}

	public void setLatitude(double lat) {
		saveDoubleSetting(LAT_PREF, lat);
	}

	public void setLongitude(double lon) {
		saveDoubleSetting(LON_PREF, lon);
	}

	/**
	 * Latitude and longitude both read as 0 when nothing has been stored.
	 */
	public double getLatitude() {
		return readDoubleSetting(LAT_PREF, 0);
	}

	public double getLongitude() {
		return readDoubleSetting(LON_PREF, 0);
	}

	public void setCity(String city) {
		saveStringSetting(CITY_PREF, city);
	}

	public void setStreet(String street) {
		saveStringSetting(STREET_PREF, street);
	}

	public void setNumber(String number) {
		saveStringSetting(NUMBER_PREF, number);
	}

	/**
	 * Address parts default to the string 0, not null or empty, when never set.
	 */
	public String getCity() {
		return readStringSetting(CITY_PREF, "0");
	}

	public String getStreet() {
		return readStringSetting(STREET_PREF, "0");
	}

	public String getNumber() {
		return readStringSetting(NUMBER_PREF, "0");
	}

	/**
	 * The GUID defaults to -1 and the token to the string -1 when absent.
	 */
	public int getGUID() {
		return readIntSetting(GUID_PREF, -1);
	}

	public String getToken() {
		return readStringSetting(TOKEN_PREF, "-1");
	}

	public void setGUID(int guid) {
		saveIntSetting(GUID_PREF, guid);
	}

	public void setToken(String token) {
		saveStringSetting(TOKEN_PREF, token);
	}

	/**
	 * Joins the external storage root and the DATA_DIRECTORY property with exactly one slash: a
	 * root of /sdcard and a property of app/data give /sdcard/app/data, a root already ending in /
	 * gets no second one, and a missing property appends the text null.
	 */
	public String getLogPath() {

		String path = Environment.getExternalStorageDirectory().toString();

		StringBuilder dirPath = new StringBuilder(path);
		if (!path.endsWith("/")) {
			dirPath.append('/');
		}
		dirPath.append(getPropertyValue(Property.DATA_DIRECTORY));

		return dirPath.toString();
	}
	
	public void setFictionMode(boolean flag){
		saveBooleanSetting(FICTION_MODE, flag);
	}
	
	public boolean getFictionMode(){
		return readBooleanSetting(FICTION_MODE, false);
	}

	public void setFavOrderMode(boolean flag){
		saveBooleanSetting(FAV_ORDER_MODE, flag);
	}
	
	public boolean getFavOrderMode(){
		return readBooleanSetting(FAV_ORDER_MODE, false);
	}
	
	public void setScreenWidth(int pixels){
		saveIntSetting(WIDTH_SCREEN_PREF, pixels);
	}
	
	public int getScreenWidth(){
		return readIntSetting(WIDTH_SCREEN_PREF, 0);
	}
	
	public void setScreenHeight(int pixels){
		saveIntSetting(HEIGHT_SCREEN_PREF, pixels);
	}
	
	public int getScreenHeight(){
		return readIntSetting(HEIGHT_SCREEN_PREF, 0);
	}
	
	public String getEmail(){
		return readStringSetting(EMAIL_PREF, "");
	}
	
	public void setEmail(String email){
		saveStringSetting(EMAIL_PREF, email);
	}
}
