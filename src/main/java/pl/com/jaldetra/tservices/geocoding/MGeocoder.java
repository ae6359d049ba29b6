/*
 * Converts addresses to coordinates and back, and builds city and street autocomplete lists, using
 * either Android's Geocoder or Google web services fetched over HTTP. The Geocoder-based methods
 * fall back to the HTTP methods when the platform lookup throws IOException, and the forward
 * lookup also falls back when it finds nothing. Geocoding results reach the caller through
 * OnGeocodeReceivedListener callbacks, run synchronously on the calling thread before the method
 * returns, while autocomplete results are returned as lists. All members are static and share no
 * mutable state. Every method blocks on network I/O, so callers must stay off Android's main
 * thread.
 */
package pl.com.jaldetra.tservices.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.HttpConnManager;
import pl.com.jaldetra.tservices_client.listener.OnGeocodeReceivedListener;

public class MGeocoder {

	private static final String TAG = MGeocoder.class.getSimpleName();

	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String OUT_JSON = "/json";

	/**
	 * Sent as the Places "key" query parameter and masked with "***" wherever a request URL is
	 * logged.
	 */
	private static final String API_KEY = "YOUR_PLACES_API_KEY";

	/**
	 * Forward geocoding over HTTP: the address is URI-encoded, fetched with HttpConnManager, and
	 * the first result's geometry.location is reported through onGeocodeLocationReceived, or any
	 * failure through onGeocodeReceivedFailed.
	 */
	public static void getLocationFromAddress(String address, OnGeocodeReceivedListener listener) {
		
		
		String str = "http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=false";
		
		ConnResult result;
		try {
			result = HttpConnManager.gets(str);
		} catch (IllegalStateException e){
			result = new ConnResult(700, "IllegalStateException: wrong URL");
		}
		
		if (!result.isCorrect()){
			listener.onGeocodeReceivedFailed(result);
			return;
		}
		
		JSONObject jsonObject = new JSONObject();



		try {
			jsonObject = new JSONObject(result.getResult());

			// Only results[0] is used. An empty "results" array makes getJSONObject(0) throw
			// JSONException, which goes to the failure callback along with the raw response.
			double lng = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");

			double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");

			// "google_prov" is only the provider label on the new Location, which carries latitude
			// and longitude alone.
			Location loc = new Location("google_prov");
			loc.setLatitude(lat);
			loc.setLongitude(lng);
			
			Log.d("latitude", lat + "");
			Log.d("longitude", lng + "");
			
			listener.onGeocodeLocationReceived(loc);
			
		} catch (JSONException e) {
			listener.onGeocodeReceivedFailed(result);
			e.printStackTrace();           
		}

	}

	/**
	 * Reverse geocoding over HTTP. Unlike the forward lookup, exceptions from HttpConnManager.gets
	 * are not caught here, and when the response body is null no callback runs at all.
	 */
	public static void getAddressFromLocation(Location loc, OnGeocodeReceivedListener listener) {


		String str = "http://maps.google.com/maps/api/geocode/json?latlng=" + loc.getLatitude() + "," + loc.getLongitude();
		
		ConnResult result = HttpConnManager.gets(str);

		if (!result.isCorrect()){
			listener.onGeocodeReceivedFailed(result);
			return;
		}

		if (result.getResult() != null) {
			
			String numVal = null;
			String streetVal = null;
			String cityVal = null;


			JSONObject jsonObject = new JSONObject();


			try {
				jsonObject = new JSONObject(result.getResult());

				JSONArray jArr = (JSONArray)jsonObject.get("results");
				JSONObject addr = jArr.getJSONObject(0);
				JSONArray arr = addr.getJSONArray("address_components");
				// Only the first entry of each component's "types" array is compared. A later
				// matching component overwrites an earlier one, and any value not found stays null
				// when passed to the listener.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject subObj = arr.getJSONObject(i);

					JSONArray arr_by_type = subObj.getJSONArray("types");
					if (arr_by_type.getString(0).equals("street_number")) {
						numVal = subObj.getString("long_name");
					} else if (arr_by_type.getString(0).equals("route")) {
						streetVal = subObj.getString("long_name");
					} else if (arr_by_type.getString(0).equals("locality")) {
						cityVal = subObj.getString("long_name");
					}
				}
				
				for (int n = 0; n < jArr.length(); n++) {
					
					if (n == 0)
						continue;
					
					addr = jArr.getJSONObject(n);
					
					arr = addr.getJSONArray("address_components");
					
					for (int i = 0; i < arr.length(); i++) {
						JSONObject subObj = arr.getJSONObject(i);

						JSONArray arr_by_type = subObj.getJSONArray("types");
						
						if (arr_by_type.getString(0).equals("postal_code")) {
							subObj.getString("long_name");
							break;
						} 
					}
				}
				
				// Argument order is city, street, number, followed by the location that was
				// queried.
				listener.onGeocodeAddressReceived(cityVal, streetVal, numVal, loc);

			} catch (JSONException e) {
				listener.onGeocodeReceivedFailed(result);
				e.printStackTrace();           
			}               
		} 
	}

	/**
	 * Returns every Places prediction description unchanged, e.g. "Springfield, IL, USA". A
	 * MalformedURLException or IOException returns null. A JSONException returns null if it
	 * happens before the list exists, or otherwise the entries added before the error.
	 */
	public static  ArrayList<String> autocompleteCity(String input, String countryCode) {
		ArrayList<String> resultList = null;    

		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {

			StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);

			sb.append("?key=" + API_KEY);
			sb.append("&region=" + countryCode);
			sb.append("&types=(cities)");
			sb.append("&input=" + URLEncoder.encode(input, "utf8"));
			
			// The API key is replaced with "***" before the URL reaches the log.
			Log.d(TAG, sb.toString().replace(API_KEY, "***"));
			
			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			// Reads the body in chunks of up to 1024 chars. read() returns -1 at end of stream,
			// and only the chars actually read are appended.
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error processing Places API URL", e);
			return resultList;
		} catch (IOException e) {
			Log.e(TAG, "Error connecting to Places API", e);
			return resultList;
		} finally {
			// Runs on both the success and the error-return paths, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			// Create a JSON object hierarchy from the results

			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList<String>(predsJsonArray.length());
			
			for (int i = 0; i < predsJsonArray.length(); i++) {
				String tempString = predsJsonArray.getJSONObject(i).getString("description");
				tempString.split(",");
				resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Cannot process JSON results", e);
		}

		return resultList;
	}
	
	/**
	 * Sends "city,street" as the query with types=geocode and keeps only the text before the first
	 * comma of each description. For example, "Main Street, Springfield, USA" becomes "Main
	 * Street". Null and partial results follow the same rules as autocompleteCity.
	 */
	public static ArrayList<String> autocompleteStreet(String street, String city, String countryCode) {
		ArrayList<String> resultList = null;    

		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {

			StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);

			sb.append("?key=" + API_KEY);
			sb.append("&region=" + countryCode);
			sb.append("&types=geocode");
			sb.append("&input=" + URLEncoder.encode(city + "," +street, "utf8"));
			
			Log.d(TAG, sb.toString().replace(API_KEY, "***"));
			
			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error processing Places API URL", e);
			return resultList;
		} catch (IOException e) {
			Log.e(TAG, "Error connecting to Places API", e);
			return resultList;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			// Create a JSON object hierarchy from the results

			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList<String>(predsJsonArray.length());
			
			for (int i = 0; i < predsJsonArray.length(); i++) {
				String tempString = predsJsonArray.getJSONObject(i).getString("description");
				String tab[] = tempString.split(",");
				// split never returns null, but a description made only of commas gives an empty
				// array, and such entries are skipped.
				if (tab != null && tab.length > 0){
					resultList.add(tab[0]);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Cannot process JSON results", e);
		}

		return resultList;
	}
	
	/**
	 * Asks the platform Geocoder for up to 5 matches and keeps the first address line of each
	 * match whose country code equals countryCode, ignoring case. A null countryCode throws
	 * NullPointerException. On IOException the result comes from autocompleteCity and may be null.
	 */
	public static ArrayList<String> autocompleteCityGeocoder(Context context, String city, String countryCode) {
		ArrayList<String> resultList = new ArrayList<String>();  
		
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<android.location.Address> listAddress = geocoder.getFromLocationName(city, 5);
			
			int i = 0;
			for (Address a: listAddress) {
				
				
				if (countryCode.equalsIgnoreCase(a.getCountryCode())) {
					Log.d(TAG, "--------------" + i++);
					Log.d(TAG, Locale.getDefault().getCountry());
					for (int j = 0; j < a.getMaxAddressLineIndex(); j++)
						Log.d(TAG, "" + a.getAddressLine(j));
					Log.d(TAG, "" + a.getAdminArea());
		            Log.d(TAG, "" + a.getCountryCode());
		            Log.d(TAG, "" + a.getCountryName());
		            Log.d(TAG, "" + a.getFeatureName());
		            Log.d(TAG, "" + a.getLatitude());
		            Log.d(TAG, "" + a.getLongitude());
		            Log.d(TAG, "" + a.getPostalCode());
		            Log.d(TAG, "--------------");
		            
		            if (a.getMaxAddressLineIndex() >= 0)
		            	resultList.add(a.getAddressLine(0));
		            
		            
				}
			}
		} catch (IOException e) {
			// fall back to the Places API
			
			resultList = autocompleteCity(city, countryCode);
			e.printStackTrace();
		}
		
		
		return resultList;
	}
	
	/**
	 * Same flow as autocompleteCityGeocoder but for streets. The Places fallback gets an empty
	 * city, so its query becomes "," followed by the street.
	 */
	public static ArrayList<String> autocompleteStreetGeocoder(Context context, String street, String countryCode) {
		ArrayList<String> resultList = new ArrayList<String>();  
		
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<android.location.Address> listAddress = geocoder.getFromLocationName(street, 5);
			
			int i = 0;
			for (Address a: listAddress) {
				
				
				if (countryCode.equalsIgnoreCase(a.getCountryCode())) {
					Log.d(TAG, "--------------" + i++);
					Log.d(TAG, Locale.getDefault().getCountry());
					for (int j = 0; j < a.getMaxAddressLineIndex(); j++)
						Log.d(TAG, "" + a.getAddressLine(j));
					Log.d(TAG, "" + a.getAdminArea());
		            Log.d(TAG, "" + a.getCountryCode());
		            Log.d(TAG, "" + a.getCountryName());
		            Log.d(TAG, "" + a.getFeatureName());
		            Log.d(TAG, "" + a.getLatitude());
		            Log.d(TAG, "" + a.getLongitude());
		            Log.d(TAG, "" + a.getPostalCode());
		            Log.d(TAG, "--------------");
		            
		            if (a.getMaxAddressLineIndex() >= 0)
		            	resultList.add(a.getAddressLine(0));
		            
		            
				}
			}
		} catch (IOException e) {
			// fall back to the Places API
			
			resultList = autocompleteStreet(street, "", countryCode);
			e.printStackTrace();
		}
		
		
		return resultList;
	}
	
	
	/**
	 * The country comparison below only controls logging. The location comes from the first
	 * Geocoder match whatever its country. An empty result list or an IOException hands the
	 * request to the HTTP getLocationFromAddress instead.
	 */
	public static void getLocationFromAddressGeocoder(Context context, String address, OnGeocodeReceivedListener listener) 
	{
		
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// maxResults is 1, so the list holds at most one address.
			List<android.location.Address> listAddress = geocoder.getFromLocationName(address, 1);
			
			int i = 0;
			for (Address a: listAddress) {
				
				
				if (Locale.getDefault().getCountry().equals(a.getCountryCode())) {
					Log.d(TAG, "--------------" + i++);
					Log.d(TAG, Locale.getDefault().getCountry());
					for (int j = 0; j < a.getMaxAddressLineIndex(); j++)
						Log.d(TAG, "" + a.getAddressLine(j));
					Log.d(TAG, "" + a.getAdminArea());
		            Log.d(TAG, "" + a.getCountryCode());
		            Log.d(TAG, "" + a.getCountryName());
		            Log.d(TAG, "" + a.getFeatureName());
		            Log.d(TAG, "" + a.getLatitude());
		            Log.d(TAG, "" + a.getLongitude());
		            Log.d(TAG, "" + a.getPostalCode());
		            Log.d(TAG, "--------------");
				}
			}
			
			if (listAddress.size() > 0) {
				Address a = listAddress.get(0);
			
				if (a != null) {
					Location loc = new Location("geocode_prov");
					loc.setLatitude(a.getLatitude());
					loc.setLongitude(a.getLongitude());
					
					listener.onGeocodeLocationReceived(loc);
				} else {
					getLocationFromAddress(address, listener);
				}
			} else {
				getLocationFromAddress(address, listener);
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
			getLocationFromAddress(address, listener);
			
		}
		
		
	}

	public static void getAddressFromLocationGeocoder(Context context, Location loc, OnGeocodeReceivedListener listener) 
	{
		
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<android.location.Address> listAddress = geocoder.getFromLocation(
					loc.getLatitude(), loc.getLongitude(), 1);
			
			int i = 0;
			for (Address a: listAddress) {
				
				
				if (Locale.getDefault().getCountry().equals(a.getCountryCode())) {
					Log.d(TAG, "--------------" + i++);
					Log.d(TAG, Locale.getDefault().getCountry());
					for (int j = 0; j < a.getMaxAddressLineIndex(); j++)
						Log.d(TAG, "" + a.getAddressLine(j));
					Log.d(TAG, "" + a.getAdminArea());
		            Log.d(TAG, "" + a.getCountryCode());
		            Log.d(TAG, "" + a.getCountryName());
		            Log.d(TAG, "" + a.getFeatureName());
		            Log.d(TAG, "" + a.getLatitude());
		            Log.d(TAG, "" + a.getLongitude());
		            Log.d(TAG, "" + a.getPostalCode());
		            Log.d(TAG, "--------------");
				}
			}
			
			if (listAddress.size() > 0) {
				Address a = listAddress.get(0);
			
				if (a != null) {
					
					if (a.getMaxAddressLineIndex() > 0)
						listener.onGeocodeAddressReceived(a.getAddressLine(1), a.getAddressLine(0), "", loc);
					else if (a.getMaxAddressLineIndex() >= 0)
						listener.onGeocodeAddressReceived("", a.getAddressLine(0), "", loc);
						
				} else {
					listener.onGeocodeReceivedFailed(null);
				}
			} else {
				listener.onGeocodeReceivedFailed(null);
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
			getAddressFromLocation(loc, listener);
			
		}
		
		
	}

}
