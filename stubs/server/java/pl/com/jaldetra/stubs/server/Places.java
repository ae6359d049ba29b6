/*
 * Stands in for Google's geocoding (http://maps.google.com/maps/api/geocode/json: forward by
 * address, reverse by latlng) and places autocomplete
 * (https://maps.googleapis.com/maps/api/place/autocomplete/json: cities, and streets of a city),
 * answering in the shapes MGeocoder reads from the table of places in stubs/server/data.json. A
 * street's house numbers lie evenly along the line from its "from" to its "to" point.
 */
package pl.com.jaldetra.stubs.server;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.com.jaldetra.stubs.server.StubServer.Reply;

class Places {
	static final Pattern NUMBER = Pattern.compile("^(.*?) ?(\\d+[a-z]?)$");
	final List<JSONObject> towns;

	Places(JSONObject data) throws JSONException {
		towns = Backend.list(data, "places");
	}

	/**
	 * Only latlng, address, input and types are read; key, language and the other parameters are
	 * ignored, so a request without an API key gets answers here, where Google answers
	 * REQUEST_DENIED.
	 */
	Reply answer(String path, Map<String, String> p) throws JSONException {
		if (path.endsWith("/geocode/json"))
			return p.containsKey("latlng") ? reverse(p.get("latlng")) : forward(p.getOrDefault("address", ""));
		if (path.endsWith("/place/autocomplete/json"))
			return autocomplete(p.getOrDefault("input", ""), "(cities)".equals(p.get("types")));
		return Reply.text(404, "Not Found");
	}

	/** Lower case, no diacritics, words split by single spaces, padded with a space each side. */
	static String norm(String s) {
		String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace('ł', 'l'), Normalizer.Form.NFD)
				.replaceAll("\\p{M}", "");
		return " " + n.replaceAll("[^a-z0-9]+", " ").trim() + " ";
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** The point of house number n (1 .. numbers) of a street: {lat, lon}. */
	static double[] point(JSONObject street, int n) throws JSONException {
		JSONArray f = street.getJSONArray("from"), t = street.getJSONArray("to");
		double u = (n - 1) / (double) Math.max(1, street.getInt("numbers") - 1);
		return new double[] {f.getDouble(0) + (t.getDouble(0) - f.getDouble(0)) * u,
				f.getDouble(1) + (t.getDouble(1) - f.getDouble(1)) * u};
	}

	/**
	 * A missing or empty address gives ZERO_RESULTS here, where Google answers INVALID_REQUEST.
	 */
	Reply forward(String address) throws JSONException {
		String a = norm(address);
		JSONObject town = null, bestTown = null, best = null;
		String number = null;
		boolean bestInTown = false;
		for (JSONObject t : towns) {
			boolean inTown = a.contains(norm(t.getString("city")));
			if (inTown && town == null)
				town = t;
			for (JSONObject s : Backend.list(t, "streets")) {
				int at = a.indexOf(norm(s.getString("street")));
				if (at >= 0 && (best == null || inTown && !bestInTown)) {
					best = s;
					bestTown = t;
					bestInTown = inTown;
					String rest = a.substring(at + norm(s.getString("street")).length()).trim() + " ";
					Matcher m = Pattern.compile("^(\\d+[a-z]?) ").matcher(rest);
					number = m.find() ? m.group(1) : null;
				}
			}
		}
		if (best != null)
			return results(address(bestTown, best, number), postal(bestTown, best));
		if (town != null)
			return results(address(town, null, null));
		return results();
	}

	/**
	 * Only points within 2 km of a street's house number or 15 km of a town centre get a result;
	 * any other point gets ZERO_RESULTS, where Google still finds an address for most points.
	 */
	Reply reverse(String latlng) throws JSONException {
		String[] ll = latlng.split(",");
		double lat = Backend.num(ll[0]), lon = ll.length > 1 ? Backend.num(ll[1]) : Double.NaN;
		JSONObject bestTown = null, best = null, nearTown = null;
		int bestN = 0;
		double bestKm = 2, townKm = 15;
		for (JSONObject t : towns) {
			if (km(lat, lon, t.getDouble("lat"), t.getDouble("lon")) < townKm) {
				townKm = km(lat, lon, t.getDouble("lat"), t.getDouble("lon"));
				nearTown = t;
			}
			for (JSONObject s : Backend.list(t, "streets")) {
				// The nearest house number: the point projected on the street's line.
				double[] f = point(s, 1), e = point(s, s.getInt("numbers"));
				double kx = Math.cos(Math.toRadians(lat)), dx = (e[1] - f[1]) * kx, dy = e[0] - f[0];
				double u = ((lon - f[1]) * kx * dx + (lat - f[0]) * dy) / Math.max(1e-12, dx * dx + dy * dy);
				int n = 1 + (int) Math.round(Math.max(0, Math.min(1, u)) * (s.getInt("numbers") - 1));
				double[] q = point(s, n);
				if (km(lat, lon, q[0], q[1]) < bestKm) {
					bestKm = km(lat, lon, q[0], q[1]);
					best = s;
					bestTown = t;
					bestN = n;
				}
			}
		}
		if (best != null)
			return results(address(bestTown, best, "" + bestN), postal(bestTown, best));
		if (nearTown != null)
			return results(address(nearTown, null, null));
		return results();
	}

	/**
	 * A missing or empty input gives ZERO_RESULTS here, where Google answers INVALID_REQUEST.
	 */
	Reply autocomplete(String input, boolean cities) throws JSONException {
		JSONArray preds = new JSONArray();
		int cut = input.lastIndexOf(',');
		String typed = norm(input.substring(cut + 1)).trim(), city = norm(cut < 0 ? "" : input.substring(0, cut));
		String number = null;
		Matcher m = NUMBER.matcher(typed);
		if (!cities && m.find()) {
			typed = m.group(1);
			number = m.group(2);
		}
		for (JSONObject t : towns) {
			String name = norm(t.getString("city")).trim();
			if (cities) {
				if (!typed.isEmpty() && name.startsWith(typed))
					preds.put(prediction(t.getString("city"), "locality"));
				continue;
			}
			if (city.trim().length() > 0 && !city.contains(" " + name + " ") && !name.startsWith(city.trim()))
				continue;
			for (JSONObject s : Backend.list(t, "streets")) {
				String street = norm(s.getString("street"));
				if (!typed.isEmpty() && street.contains(" " + typed))
					preds.put(prediction(s.getString("street") + (number != null ? " " + number : "") + ", "
							+ t.getString("city") + ", Polska", "route"));
			}
		}
		return Reply.json(new JSONObject().put("predictions", preds)
				.put("status", preds.length() > 0 ? "OK" : "ZERO_RESULTS"));
	}

	/**
	 * A prediction carries only description and types, with no place_id, matched_substrings or
	 * structured_formatting as in Google's answers.
	 */
	static JSONObject prediction(String description, String type) throws JSONException {
		return new JSONObject().put("description", description).put("types", Backend.arr(type));
	}

	static JSONObject component(String name, String... types) throws JSONException {
		JSONArray t = new JSONArray();
		for (String s : types)
			t.put(s);
		return new JSONObject().put("long_name", name).put("short_name", name).put("types", t);
	}

	/** A geocoder result: the street and number when given, else the town's centre. */
	static JSONObject address(JSONObject town, JSONObject street, String number) throws JSONException {
		JSONArray c = new JSONArray();
		double[] at = {town.getDouble("lat"), town.getDouble("lon")};
		String formatted = town.getString("city") + ", Polska";
		if (street != null) {
			int n = number == null ? 1 : Math.max(1, Math.min(street.getInt("numbers"),
					Integer.parseInt(number.replaceAll("\\D", ""))));
			at = point(street, n);
			if (number != null)
				c.put(component(number, "street_number"));
			c.put(component(street.getString("street"), "route"));
			formatted = street.getString("street") + (number != null ? " " + number : "") + ", "
					+ street.getString("post_code") + " " + formatted;
		}
		c.put(component(town.getString("city"), "locality", "political"));
		if (street != null)
			c.put(component(street.getString("post_code"), "postal_code"));
		c.put(component("Polska", "country", "political"));
		return new JSONObject().put("formatted_address", formatted).put("address_components", c)
				.put("types", Backend.arr(street == null ? "locality" : number != null ? "street_address" : "route"))
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", at[0]).put("lng", at[1])));
	}

	/** The postal code area as a second result, where the client looks for postal_code. */
	static JSONObject postal(JSONObject town, JSONObject street) throws JSONException {
		double[] at = point(street, 1);
		return new JSONObject().put("formatted_address", street.getString("post_code") + " " + town.getString("city"))
				.put("address_components", Backend.arr(component(street.getString("post_code"), "postal_code"),
						component(town.getString("city"), "locality", "political"), component("Polska", "country", "political")))
				.put("types", Backend.arr("postal_code"))
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", at[0]).put("lng", at[1])));
	}

	/**
	 * Results carry no place_id, unlike Google's geocoding results.
	 */
	static Reply results(JSONObject... results) throws JSONException {
		return Reply.json(new JSONObject().put("results", Backend.arr((Object[]) results))
				.put("status", results.length > 0 ? "OK" : "ZERO_RESULTS"));
	}
}
