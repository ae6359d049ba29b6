/*
 * Stands in for the app's backend, http://app.tservices.example/TServices/rest, and for the calls
 * of a location's staff under /TServices/prov/rest (log in, their locations, orders, details, status
 * change). Users, staff, catalogue, service locations, orders, favourites, ratings and advertising
 * are kept in memory, seeded from stubs/server/data.json; every answer is computed from them.
 * Callers hold the instance's lock.
 */
package pl.com.jaldetra.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.com.jaldetra.stubs.server.StubServer.Reply;

class Backend {
	static final String C = "/TServices/rest", P = "/TServices/prov/rest";
	static final String[] STATUS = {"", "Oczekujące", "Anulowane", "Przyjęte do realizacji", "Odrzucone", "Odebrane",
			"Zrealizowane"};
	static final long HOUR = 3600000L;
	static final String[] SL_KEYS = {"service_location_id", "location_name", "description", "email", "phone", "street",
			"city", "post_code", "photo_name", "background_num", "ols_order_number", "real_location", "cash_payment",
			"credit_card_payment", "min_order_cost", "extra_service"};
	static final String[] USER_KEYS = {"u_guid", "email", "uname", "phone", "active", "register", "register_date",
			"last_logged", "device_id", "user_address"};
	static final String[] LIST_KEYS = {"order_id", "order_date", "status_id", "status_name", "location_name", "cost",
			"delivery_cost", "total_cost", "quantity", "execution_type", "payment_type_name"};
	static final List<String> SORT_KEYS = Arrays.asList("order_id", "order_date", "status_id", "total_cost");
	static final Set<String> SESSION = new HashSet<>(Arrays.asList("/user/info", "/user/order", "/user/order/detail",
			"/user/order/status/change", "/user/favourite/add", "/user/favourite/delete", "/user/favourite/list",
			"/user/order/rating", "/user/order/history/rating", "/user/order/rate", "/user/advertising"));

	final JSONObject data;
	final Calendar today = Calendar.getInstance();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	final Map<Integer, JSONObject> superGroups = new LinkedHashMap<>(), groups = new LinkedHashMap<>(),
			items = new LinkedHashMap<>();
	final Map<Long, JSONObject> locations = new LinkedHashMap<>(), users = new LinkedHashMap<>(),
			orders = new LinkedHashMap<>(), locationUsers = new LinkedHashMap<>();
	final Map<String, Long> tokens = new HashMap<>(), staffTokens = new HashMap<>();
	final Map<Long, Set<Long>> favourites = new HashMap<>();
	final Set<String> locationPhotos = new HashSet<>(), advertPhotos = new HashSet<>();
	long lastGuid = 0, lastOrder = 100;

	Backend(JSONObject data) throws JSONException {
		this.data = data;
		for (int f : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND})
			today.set(f, 0);
		for (JSONObject g : list(data, "super_group"))
			superGroups.put(g.getInt("super_group_id"), g);
		for (JSONObject g : list(data, "service_group"))
			groups.put(g.getInt("group_id"), g);
		for (JSONObject i : list(data, "service_item"))
			items.put(i.getInt("item_id"), i);
		for (JSONObject s : list(data, "service_location")) {
			locations.put(s.getLong("service_location_id"), s);
			locationPhotos.add(s.getString("photo_name"));
		}
		for (JSONObject a : list(data, "advertising"))
			advertPhotos.add(a.getString("photo_name"));
		for (JSONObject u : list(data, "user"))
			newUser(u.getString("email"), u.getString("uname"), u.getString("phone"), true).put("active", true)
					.put("password", u.getString("password")).put("user_address", arr(u.getJSONObject("user_address")));
		for (JSONObject lu : list(data, "location_user"))
			locationUsers.put(lu.put("lu_guid", locationUsers.size() + 1L).getLong("lu_guid"), lu);
	}

	Reply answer(String path, Map<String, String> p) throws JSONException {
		if (path.startsWith(P + "/"))
			return staff(path.substring(P.length()), p);
		String op = path.startsWith(C + "/") ? path.substring(C.length()) : "";
		JSONObject u = auth(p.get("u_guid"), p.get("token"));
		if (SESSION.contains(op) && u == null)
			return Reply.text(403, "Forbidden");
		switch (op) {
		case "/login":
			return login(p);
		case "/logout":
			if (u != null)
				tokens.remove(p.get("token"));
			return out("login_status", arr(new JSONObject().put("code", u != null ? 1 : 0)));
		case "/user/register":
			return register(first(new JSONObject(p.get("user")), "user"));
		case "/user/activate":
			return activate(p.get("code"));
		case "/user/resend/activation":
			return resendActivation(byEmail(p.get("email")));
		case "/user/pass/forgot":
			return forgotPassword(byEmail(p.get("email")));
		case "/user/pass/forgot/set":
			return setPassword(byEmail(p.get("email")), p.get("password"), p.get("code"));
		case "/user/update":
			return update(first(new JSONObject(p.get("user")), "user"));
		case "/version":
			JSONObject v = new JSONObject(data.getJSONObject("version").toString());
			if (System.getProperty(StubServer.VERSION) != null)
				v.put("app_android", System.getProperty(StubServer.VERSION));
			return out("version", arr(v));
		case "/group/super":
			return superGroups(num(p.get("latitude")), num(p.get("longitude")));
		case "/location/item":
			return locationItems(p);
		case "/location/info":
			JSONArray sls = new JSONArray();
			for (long id : ids(p.get("service_location")))
				if (locations.containsKey(id))
					sls.put(sl(locations.get(id), 0));
			return Reply.json(new JSONObject().put("service_location", sls)
					.put("service_location_item", arr(new JSONObject().put("service_location", sls))));
		case "/location/rating":
			List<JSONObject> rates = rates((long) num(p.get("service_location_id")));
			return out("location_rate_total",
					arr(new JSONObject().put("total", rates.size()).put("location_rate", page(rates, p))));
		case "/user/order/place":
			return place(first(new JSONObject(p.get("order")), "user_order"));
		case "/user/info":
			return out("user", arr(pick(u, USER_KEYS)));
		case "/user/order":
			return orderTotal(ordersOf(u), p);
		case "/user/order/detail":
			JSONObject o = order(u, p);
			return out("user_order", o == null ? new JSONArray() : arr(full(o)));
		case "/user/order/status/change":
			o = order(u, p);
			if (o == null || (int) num(p.get("status_id")) != 2 || o.getInt("status_id") != 1)
				return Reply.json(new JSONObject().put("msg", "Tego zamówienia nie można już anulować"));
			move(o, 2, null, "Anulowane przez klienta");
			return out("change_order_status", arr(new JSONObject().put("code", 1)));
		case "/user/favourite/add":
		case "/user/favourite/delete":
			long sl = (long) num(p.get("sl_id"));
			Set<Long> favs = favourites(u);
			if (!locations.containsKey(sl))
				return out("favourite_status", arr(new JSONObject().put("status", 0).put("msg", "Nieznana pralnia")));
			if (op.endsWith("add"))
				favs.add(sl);
			else
				favs.remove(sl);
			return out("favourite_status", arr(new JSONObject().put("status", 1)));
		case "/user/favourite/list":
			List<JSONObject> l = new ArrayList<>();
			for (long id : favourites(u))
				l.add(pick(locations.get(id), "service_location_id", "location_name"));
			return out("location_user_total",
					arr(new JSONObject().put("total", l.size()).put("service_location", page(l, p))));
		case "/user/order/rating":
		case "/user/order/history/rating":
			return rateList(u, op.contains("history"), p);
		case "/user/order/rate":
			return rate(order(u, p), (int) Math.round(num(p.get("rate"))), p.getOrDefault("comment", ""));
		case "/user/advertising":
			return advertising();
		default:
			return Reply.text(404, "Not Found");
		}
	}

	/* users */

	static String activationCode(String email) {
		return String.format("%08x", ("activate:" + StubServer.lower(email)).hashCode());
	}

	static String resetCode(String email) {
		return String.format("%06d", Math.floorMod(("reset:" + StubServer.lower(email)).hashCode(), 1000000));
	}

	JSONObject newUser(String email, String uname, String phone, boolean register) throws JSONException {
		JSONObject u = new JSONObject().put("u_guid", ++lastGuid).put("email", email).put("uname", uname)
				.put("phone", phone).put("register", register).put("active", !register)
				.put("register_date", dateFormat.format(new Date()));
		users.put(lastGuid, u);
		return u;
	}

	JSONObject byEmail(String email) {
		for (JSONObject u : users.values())
			if (u.optString("email").equalsIgnoreCase(email == null ? "" : email.trim()))
				return u;
		return null;
	}

	JSONObject auth(Object guid, String token) {
		Long g = token == null ? null : tokens.get(token);
		return g != null && g.toString().equals(String.valueOf(guid)) ? users.get(g) : null;
	}

	String newToken(JSONObject u) throws JSONException {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u.getLong("u_guid"));
		return t;
	}

	Reply userStatus(int status, String msg) throws JSONException {
		return out("user_status", arr(new JSONObject().put("status", status).put("msg", msg)));
	}

	Reply login(Map<String, String> p) throws JSONException {
		JSONObject u = byEmail(p.get("email"));
		int code = u == null || !u.getBoolean("register") || !u.optString("password").equals(p.get("password")) ? 0
				: u.getBoolean("active") ? 1 : 2;
		JSONObject ls = new JSONObject().put("code", code)
				.put("msg", code == 1 ? "OK" : code == 2 ? "Konto nieaktywne" : "Zły e-mail lub hasło");
		if (code == 1) {
			u.put("device_id", p.get("device_id")).put("google_reg_id", p.get("google_reg_id"))
					.put("last_logged", dateFormat.format(new Date()));
			ls.put("user", arr(new JSONObject().put("u_guid", u.getLong("u_guid")).put("token", newToken(u))));
		}
		return out("login_status", arr(ls));
	}

	Reply register(JSONObject in) throws JSONException {
		String email = in.optString("email").trim(), pwd = in.optString("pwd");
		if (email.isEmpty() || pwd.isEmpty())
			return userStatus(2, "Brak e-maila lub hasła");
		// An account made by an order (register false) becomes a full one, so its orders stay.
		JSONObject own = auth(in.opt("u_guid"), in.optString("token", null));
		if (own != null && own.getBoolean("register"))
			own = null;
		JSONObject other = byEmail(email);
		if (other != null && other != own) {
			if (other.getBoolean("register"))
				return userStatus(other.getBoolean("active") ? 3 : 4, "Konto z tym adresem już istnieje");
			if (own != null)
				return userStatus(2, "Adres należy do innego konta");
			own = other;
		}
		JSONObject u = own != null ? own : newUser(email, null, null, true);
		u.put("email", email).put("password", pwd).put("uname", in.optString("uname")).put("phone", in.optString("phone"))
				.put("device_id", in.opt("device_id")).put("register", true).put("active", false);
		if (nonEmpty(in, "user_address"))
			u.put("user_address", in.getJSONArray("user_address"));
		// Nothing is mailed in this stub: the activation link is only printed to the server's
		// console, although the reply tells the user to check their e-mail.
		System.out.println("[stubs] activation link for " + email + ": " + StubServer.activationLink(email));
		return userStatus(1, "Konto utworzone, sprawdź e-mail");
	}

	Reply activate(String code) throws JSONException {
		for (JSONObject u : users.values())
			if (u.getBoolean("register") && activationCode(u.getString("email")).equals(code)) {
				String was = u.getBoolean("active") ? " było już aktywne." : " jest aktywne. Można się zalogować.";
				u.put("active", true);
				return Reply.text(200, "Konto " + u.getString("email") + was + "\n");
			}
		return Reply.text(404, "Nieznany kod aktywacyjny\n");
	}

	Reply resendActivation(JSONObject u) throws JSONException {
		if (u == null || !u.getBoolean("register"))
			return userStatus(2, "Nie ma takiego konta");
		if (u.getBoolean("active"))
			return userStatus(3, "Konto jest już aktywne");
		// As in register, the link is only printed to the console and not mailed.
		System.out.println("[stubs] activation link for " + u.getString("email") + ": "
				+ StubServer.activationLink(u.getString("email")));
		return userStatus(1, "Wysłano link aktywacyjny");
	}

	Reply forgotPassword(JSONObject u) throws JSONException {
		if (u == null || !u.getBoolean("register"))
			return userStatus(2, "Nie ma takiego konta");
		u.put("reset", true);
		// The reset code is printed to the console rather than mailed, and resetCode derives it
		// from the e-mail alone, so an account gets the same six digits on each request.
		System.out.println("[stubs] password reset code for " + u.getString("email") + ": "
				+ resetCode(u.getString("email")));
		return userStatus(1, "Wysłano kod");
	}

	Reply setPassword(JSONObject u, String password, String code) throws JSONException {
		if (u == null || !u.getBoolean("register") || password == null || password.isEmpty())
			return userStatus(2, "Nie ma takiego konta");
		if (!u.optBoolean("reset") || !resetCode(u.getString("email")).equals(code))
			return userStatus(3, "Zły kod");
		u.put("password", password).remove("reset");
		return userStatus(1, "Hasło zmienione");
	}

	Reply update(JSONObject in) throws JSONException {
		JSONObject u = auth(in.opt("u_guid"), in.optString("token", null));
		if (u == null)
			return Reply.text(403, "Forbidden");
		if (!u.has("password") || !u.getString("password").equals(in.optString("pwd")))
			return userStatus(3, "Złe hasło");
		String email = in.optString("email", "").trim();
		JSONObject other = byEmail(email);
		if (other != null && other != u)
			return userStatus(2, "Adres należy do innego konta");
		if (!email.isEmpty())
			u.put("email", email);
		u.put("uname", in.optString("uname", u.optString("uname"))).put("phone", in.optString("phone", u.optString("phone")));
		if (!in.optString("new_password").isEmpty())
			u.put("password", in.getString("new_password"));
		if (nonEmpty(in, "user_address"))
			u.put("user_address", in.getJSONArray("user_address"));
		return userStatus(1, "Dane zapisane");
	}

	/* catalogue and locations */

	int superOf(int itemId) throws JSONException {
		JSONObject i = items.get(itemId);
		return i == null ? 0 : groups.get(i.getInt("group_id")).getInt("super_group_id");
	}

	boolean offers(JSONObject s, int superGroup) throws JSONException {
		for (Iterator<String> it = s.getJSONObject("prices").keys(); it.hasNext();)
			if (superOf(Integer.parseInt(it.next())) == superGroup)
				return true;
		return false;
	}

	static boolean serves(JSONObject s, double lat, double lon) throws JSONException {
		JSONArray a = s.getJSONArray("area");
		return Places.km(lat, lon, a.getDouble(0), a.getDouble(1)) <= a.getDouble(2);
	}

	long day(int offset) {
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTimeInMillis();
	}

	Reply superGroups(double lat, double lon) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject g : superGroups.values()) {
			JSONArray sls = new JSONArray();
			for (JSONObject s : locations.values())
				if (serves(s, lat, lon) && offers(s, g.getInt("super_group_id")))
					sls.put(pick(s, "service_location_id", "location_name"));
			if (sls.length() > 0)
				res.put(new JSONObject(g.toString()).put("count_location", sls.length()).put("service_location", sls));
		}
		return out("super_group", res);
	}

	Reply locationItems(Map<String, String> p) throws JSONException {
		int sg = (int) num(p.get("super_group"));
		double lat = num(p.get("latitude")), lon = num(p.get("longitude"));
		JSONArray sls = new JSONArray(), its = new JSONArray(), gs = new JSONArray();
		for (long id : ids(p.get("service_location"))) {
			JSONObject s = locations.get(id);
			if (s != null && offers(s, sg) && (Double.isNaN(lat) || serves(s, lat, lon)))
				sls.put(sl(s, sg));
		}
		for (int id : items.keySet())
			if (superOf(id) == sg)
				its.put(item(id));
		for (JSONObject g : groups.values())
			if (g.getInt("super_group_id") == sg)
				gs.put(g);
		return out("service_location_item",
				arr(new JSONObject().put("service_location", sls).put("service_item", its).put("service_group", gs)));
	}

	JSONObject item(int id) throws JSONException {
		JSONObject i = items.get(id), g = groups.get(i.getInt("group_id"));
		int sg = g.getInt("super_group_id");
		return new JSONObject(i.toString()).put("super_group_id", sg).put("group_name", g.getString("group_name"))
				.put("super_group_name", superGroups.get(sg).getString("group_name")).put("active", true)
				.put("at_customer", i.optBoolean("at_customer"));
	}

	/** The location as the app reads it; its prices only for superGroup (0: all). */
	JSONObject sl(JSONObject s, int superGroup) throws JSONException {
		long id = s.getLong("service_location_id");
		JSONObject o = pick(s, SL_KEYS).put("rate", averageRate(id));
		for (String k : new String[] {"standard_time", "standard_delay", "extra_time", "extra_delay"})
			o.put(k, s.getLong(k + "_h") * HOUR);
		JSONArray wt = new JSONArray(), sp = new JSONArray(), dl = new JSONArray(), prices = new JSONArray();
		for (JSONArray w : arrays(s, "worktime"))
			wt.put(new JSONObject().put("weekday", w.getInt(0)).put("hour_from", w.getLong(1) * HOUR)
					.put("hour_to", w.getLong(2) * HOUR));
		for (JSONArray w : arrays(s, "special_days"))
			sp.put(new JSONObject().put("workday", day(w.getInt(0))).put("hour_from", w.getLong(1) * HOUR)
					.put("hour_to", w.getLong(2) * HOUR));
		for (JSONArray t : arrays(s, "delivery"))
			dl.put(new JSONObject().put("ldr_id", id * 10 + dl.length() + 1).put("price_from", t.getDouble(0))
					.put("price_to", t.getDouble(1)).put("cost", t.getDouble(2)));
		o.put("location_worktime", wt).put("location_worktime_special", sp).put("location_delivery_detail", dl);
		JSONObject promo = promotion(s);
		if (promo != null)
			o.put("promotion", arr(promo));
		JSONObject pr = s.getJSONObject("prices");
		for (Iterator<String> it = pr.keys(); it.hasNext();) {
			String k = it.next();
			if (superGroup != 0 && superOf(Integer.parseInt(k)) != superGroup)
				continue;
			double price = pr.getDouble(k);
			JSONObject e = new JSONObject().put("item_id", Integer.parseInt(k)).put("price", price);
			if (promo != null && s.getJSONObject("promotion").getJSONObject("prices").has(k)) {
				double pp = s.getJSONObject("promotion").getJSONObject("prices").getDouble(k);
				e.put("price_promo", pp).put("promo_value", round2(price - pp))
						.put("promo_percent", Math.round(100 * (price - pp) / price));
			}
			prices.put(e);
		}
		return o.put("service_item", prices);
	}

	/** The location's promotion when its date window holds now, else null. */
	JSONObject promotion(JSONObject s) throws JSONException {
		JSONObject pr = s.optJSONObject("promotion");
		if (pr == null || !now(pr))
			return null;
		JSONArray det = new JSONArray();
		JSONObject pp = pr.getJSONObject("prices");
		for (Iterator<String> it = pp.keys(); it.hasNext();) {
			String k = it.next();
			det.put(new JSONObject().put("item_id", Integer.parseInt(k)).put("price_promo", pp.getDouble(k)));
		}
		return pick(pr, "promotion_id", "title", "description").put("service_location_id", s.getLong("service_location_id"))
				.put("date_from", day(pr.getInt("from_days"))).put("date_to", day(pr.getInt("to_days") + 1) - 1)
				.put("promotion_detail", det);
	}

	boolean now(JSONObject window) throws JSONException {
		long t = System.currentTimeMillis();
		return window.optBoolean("active", true) && day(window.getInt("from_days")) <= t
				&& t < day(window.getInt("to_days") + 1);
	}

	/** Ratings of a location, newest first: the seed's and those of its orders. */
	List<JSONObject> rates(long id) throws JSONException {
		List<JSONObject> r = new ArrayList<>();
		if (!locations.containsKey(id))
			return r;
		for (JSONArray a : arrays(locations.get(id), "ratings"))
			r.add(new JSONObject().put("rate", a.getInt(0)).put("comment", a.getString(1)).put("uname", a.getString(2))
					.put("date_rate", day(-a.getInt(3))));
		for (JSONObject o : orders.values())
			if (slOf(o) == id && o.has("order_rate")) {
				JSONObject rt = first(o, "order_rate");
				r.add(new JSONObject().put("rate", rt.getInt("rate")).put("comment", rt.optString("comment"))
						.put("order_id", o.getLong("order_id")).put("date_rate", rt.getLong("rate_date"))
						.put("uname", first(o, "user").optString("uname")));
			}
		r.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("date_rate")).reversed());
		return r;
	}

	double averageRate(long id) throws JSONException {
		double sum = 0;
		List<JSONObject> r = rates(id);
		for (JSONObject a : r)
			sum += a.getInt("rate");
		return r.isEmpty() ? 0 : Math.round(sum * 10 / r.size()) / 10.0;
	}

	Reply advertising() throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject a : list(data, "advertising"))
			if (now(a))
				res.put(pick(a, "ad_id", "service_location_id", "title", "description", "active", "photo_name",
						"notification").put("date_from", day(a.getInt("from_days")))
						.put("date_to", day(a.getInt("to_days") + 1) - 1)
						.put("service_location", arr(sl(locations.get(a.getLong("service_location_id")), 0))));
		return out("advertising", res);
	}

	/* orders */

	Reply place(JSONObject in) throws JSONException {
		JSONObject ref = first(in, "service_location"), ou = first(in, "user");
		JSONObject s = ref == null ? null : locations.get(ref.optLong("service_location_id"));
		int type = in.optInt("execution_type", 0);
		String pay = in.optString("payment_type_name");
		String fail = s == null ? "Nieznana pralnia"
				: !s.getBoolean("real_location") ? "Ta pralnia nie przyjmuje jeszcze zamówień"
				: !(pay.equals("CASH") && s.getBoolean("cash_payment")
						|| pay.equals("CREDIT_CARD") && s.getBoolean("credit_card_payment")) ? "Nieobsługiwana płatność"
				: !nonEmpty(in, "pickup_address") || !nonEmpty(in, "pickup_date") ? "Brak adresu lub terminu odbioru"
				: type != 2 && (!nonEmpty(in, "delivery_address") || !nonEmpty(in, "delivery_date"))
						? "Brak adresu lub terminu dostawy"
				: ou == null || ou.optString("email").trim().isEmpty() ? "Brak danych zamawiającego" : null;
		// Costs come from the location's own prices (promotional ones for its current promotion).
		JSONObject promo = s == null ? null : promotion(s);
		boolean usePromo = promo != null && promo.getLong("promotion_id") == in.optLong("promotion_id", -1);
		JSONArray its = new JSONArray(), req = in.optJSONArray("service_item");
		double cost = 0;
		int quantity = 0;
		for (int i = 0; fail == null && req != null && i < req.length(); i++) {
			int id = req.getJSONObject(i).optInt("item_id"), q = req.getJSONObject(i).optInt("quantity");
			JSONObject prices = s.getJSONObject("prices"), promoPrices = s.optJSONObject("promotion");
			if (q <= 0 || !prices.has("" + id)) {
				fail = "Pralnia nie wykonuje wybranej usługi";
				break;
			}
			double price = usePromo && promoPrices.getJSONObject("prices").has("" + id)
					? promoPrices.getJSONObject("prices").getDouble("" + id) : prices.getDouble("" + id);
			cost += q * price;
			quantity += q;
			its.put(item(id).put("quantity", q).put("price", price));
		}
		cost = round2(cost);
		if (fail == null && its.length() == 0)
			fail = "Puste zamówienie";
		if (fail == null && cost < s.getDouble("min_order_cost"))
			fail = "Minimalna wartość zamówienia to " + s.getDouble("min_order_cost") + " zł";
		if (fail != null)
			return out("order_place_status", arr(new JSONObject().put("status", 0).put("msg", fail)));

		// A known session orders as itself; otherwise the e-mail's account, or a new one made by the order.
		JSONObject u = auth(ou.opt("u_guid"), ou.optString("token", null));
		String email = ou.getString("email").trim(), token = null;
		if (u == null) {
			u = byEmail(email);
			if (u == null) {
				u = newUser(email, ou.optString("uname"), ou.optString("phone"), false);
				u.put("device_id", ou.opt("device_id")).put("google_reg_id", ou.opt("google_reg_id"))
						.put("user_address", arr(new JSONObject(first(in, "pickup_address").toString())));
			}
			if (!u.getBoolean("register"))
				token = newToken(u);
		}
		double delivery = 0;
		for (JSONArray t : arrays(s, "delivery"))
			if (t.getDouble(0) <= cost && cost <= t.getDouble(1)) {
				delivery = t.getDouble(2);
				break;
			}
		JSONObject o = new JSONObject().put("order_id", ++lastOrder).put("order_date", System.currentTimeMillis())
				.put("location_name", s.getString("location_name")).put("quantity", quantity).put("cost", cost)
				.put("delivery_cost", delivery).put("total_cost", round2(cost + delivery)).put("execution_type", type)
				.put("payment_type_name", pay).put("comment", in.optString("comment")).put("extra", false)
				.put("email", email).put("service_location", arr(pick(s, "service_location_id")))
				.put("user", arr(new JSONObject().put("u_guid", u.getLong("u_guid")).put("email", email)
						.put("uname", ou.optString("uname")).put("phone", ou.optString("phone"))))
				.put("service_item", its);
		for (String k : new String[] {"pickup_address", "pickup_date", "delivery_address", "delivery_date",
				"invoice_address"})
			if (nonEmpty(in, k) && (type != 2 || !k.startsWith("delivery")))
				o.put(k, in.getJSONArray(k));
		if (usePromo)
			o.put("promotion_id", promo.getLong("promotion_id")).put("promotion", arr(promo));
		orders.put(lastOrder, o);
		move(o, 1, null, "Zamówienie złożone");
		System.out.println("[stubs] order " + lastOrder + " placed by " + email + " at " + s.getString("location_name")
				+ ": " + o.getDouble("total_cost") + " zł");
		JSONObject st = new JSONObject().put("status", token != null ? 1 : 2).put("u_guid", u.getLong("u_guid"))
				.put("order_id", lastOrder).put("msg", "Zamówienie przyjęte");
		return out("order_place_status", arr(token != null ? st.put("token", token) : st));
	}

	static long slOf(JSONObject o) throws JSONException {
		return first(o, "service_location").getLong("service_location_id");
	}

	static long ownerOf(JSONObject o) throws JSONException {
		return first(o, "user").getLong("u_guid");
	}

	/** The user's order named by order_id, or null. */
	JSONObject order(JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = orders.get((long) num(p.get("order_id")));
		return o != null && ownerOf(o) == u.getLong("u_guid") ? o : null;
	}

	List<JSONObject> ordersOf(JSONObject u) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : orders.values())
			if (ownerOf(o) == u.getLong("u_guid"))
				l.add(0, o);
		return l;
	}

	JSONObject full(JSONObject o) throws JSONException {
		return new JSONObject(o.toString()).put("service_location", arr(sl(locations.get(slOf(o)), 0)));
	}

	/** Sets a new status and puts its history entry first; lu is the staff member who moves it, or null. */
	void move(JSONObject o, int to, JSONObject lu, String comment) throws JSONException {
		JSONObject h = new JSONObject().put("order_id", o.getLong("order_id")).put("new_status_id", to)
				.put("new_status_name", STATUS[to]).put("comment", comment).put("change_date", System.currentTimeMillis());
		if (o.has("status_id"))
			h.put("old_status_id", o.getInt("status_id")).put("old_status_name", o.getString("status_name"));
		if (lu != null)
			h.put("lu_guid", lu.getLong("lu_guid")).put("lu_login", lu.getString("login"));
		else
			h.put("u_guid", ownerOf(o));
		JSONArray hist = arr(h), old = o.optJSONArray("order_status_history");
		for (int i = 0; old != null && i < old.length(); i++)
			hist.put(old.get(i));
		o.put("order_status_history", hist).put("status_id", to).put("status_name", STATUS[to]);
	}

	Reply staffStatus(JSONObject lu, JSONObject o, Map<String, String> p) throws JSONException {
		int to = (int) num(p.get("status_id"));
		String fail = o == null ? "Nie ma takiego zamówienia" : to < 1 || to > 6 ? "Zły status"
				: Arrays.asList(2, 4, 6).contains(o.getInt("status_id")) ? "Zamówienie jest już zamknięte" : null;
		if (fail != null)
			return out("change_order_status", arr(new JSONObject().put("code", 0).put("msg", fail)));
		String comment = p.getOrDefault("comment", "");
		move(o, to, lu, comment.isEmpty() ? STATUS[to] : comment);
		System.out.println("[stubs] order " + o.getLong("order_id") + " is now " + to + " (" + STATUS[to] + ")");
		return out("change_order_status", arr(new JSONObject().put("code", 1)));
	}

	/** Of the given orders (newest first), those of the asked statuses and dates, sorted and paged. */
	Reply orderTotal(List<JSONObject> all, Map<String, String> p) throws JSONException {
		Set<Integer> st = new HashSet<>();
		for (long s : ids(p.get("status")))
			st.add((int) s);
		double from = num(p.get("fromdate")), to = num(p.get("todate")), sum = 0;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : all) {
			long date = o.getLong("order_date");
			if ((st.isEmpty() || st.contains(o.getInt("status_id"))) && !(date < from) && !(date > to)) {
				l.add(pick(o, LIST_KEYS));
				sum += o.getDouble("total_cost");
			}
		}
		String by = SORT_KEYS.contains(p.get("sortby")) ? p.get("sortby") : "order_id";
		l.sort(Comparator.comparingDouble((JSONObject o) -> o.optDouble(by)));
		if (!"asc".equalsIgnoreCase(p.get("sorttype")))
			Collections.reverse(l);
		return out("user_order_total", arr(new JSONObject().put("total", l.size()).put("sum_cost", round2(sum))
				.put("user_order", page(l, p))));
	}

	Reply rateList(JSONObject u, boolean rated, Map<String, String> p) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : ordersOf(u))
			if (o.getInt("status_id") == 6 && o.has("order_rate") == rated) {
				JSONObject e = pick(o, LIST_KEYS).put("service_location", arr(sl(locations.get(slOf(o)), 0)));
				l.add(rated ? e.put("order_rate", o.getJSONArray("order_rate")) : e);
			}
		return out("user_order_rate_total",
				arr(new JSONObject().put("code", 1).put("total", l.size()).put("user_order", page(l, p))));
	}

	Reply rate(JSONObject o, int rate, String comment) throws JSONException {
		if (o == null || o.getInt("status_id") != 6 || rate < 1 || rate > 5)
			return out("rate_status", arr(new JSONObject().put("code", 0).put("msg", "Nie można ocenić")));
		o.put("order_rate", arr(new JSONObject().put("rate", rate).put("comment", comment)
				.put("rate_date", System.currentTimeMillis())));
		return out("rate_status", arr(new JSONObject().put("code", 1)));
	}

	Set<Long> favourites(JSONObject u) throws JSONException {
		return favourites.computeIfAbsent(u.getLong("u_guid"), k -> new LinkedHashSet<>());
	}

	/* a location's staff */

	Reply staff(String op, Map<String, String> p) throws JSONException {
		if (op.equals("/location/user/login"))
			return staffLogin(p.get("login"), p.get("password"));
		Long g = staffTokens.get(p.get("token"));
		JSONObject lu = g != null && g.toString().equals(p.get("lu_guid")) ? locationUsers.get(g) : null;
		List<Long> own = lu == null ? new ArrayList<>() : ids(lu.getJSONArray("locations").join(","));
		long sl = (long) num(p.get("service_location_id"));
		if (lu == null || !op.equals("/location/list") && !own.contains(sl))
			return Reply.text(403, "Forbidden");
		JSONObject o = orders.get((long) num(p.get("order_id")));
		if (o != null && slOf(o) != sl)
			o = null;
		switch (op) {
		case "/location/list":
			JSONArray sls = new JSONArray();
			for (long id : own)
				sls.put(sl(locations.get(id), 0));
			return Reply.json(new JSONObject().put("service_location", sls));
		case "/location/order":
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : orders.values())
				if (slOf(x) == sl)
					l.add(0, x);
			return orderTotal(l, p);
		case "/location/order/detail":
			return out("user_order", o == null ? new JSONArray() : arr(full(o)));
		case "/location/order/status/change":
			return staffStatus(lu, o, p);
		default:
			return Reply.text(404, "Not Found");
		}
	}

	Reply staffLogin(String login, String password) throws JSONException {
		JSONObject lu = null;
		for (JSONObject l : locationUsers.values())
			if (l.getString("login").equals(login) && l.getString("password").equals(password))
				lu = l;
		JSONObject ls = new JSONObject().put("code", lu != null ? 1 : 0).put("msg", lu != null ? "OK" : "Zły login lub hasło");
		if (lu != null) {
			String t = UUID.randomUUID().toString().replace("-", "");
			staffTokens.put(t, lu.getLong("lu_guid"));
			ls.put("location_user", arr(pick(lu, "lu_guid", "login", "uname").put("token", t)));
		}
		return out("login_status", arr(ls));
	}

	/* JSON and parameter helpers */

	static Reply out(String wrapper, JSONArray items) throws JSONException {
		return Reply.json(new JSONObject().put(wrapper, items));
	}

	static JSONArray arr(Object... values) {
		JSONArray a = new JSONArray();
		for (Object v : values)
			a.put(v);
		return a;
	}

	/** The first element of o's array under key, or null. */
	static JSONObject first(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? null : a.optJSONObject(0);
	}

	static boolean nonEmpty(JSONObject o, String key) {
		return first(o, key) != null;
	}

	static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static List<JSONArray> arrays(JSONObject o, String key) throws JSONException {
		List<JSONArray> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONArray(i));
		return l;
	}

	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys)
			if (o.has(k))
				r.put(k, o.get(k));
		return r;
	}

	static JSONArray page(List<JSONObject> l, Map<String, String> p) {
		int start = Math.max(0, (int) num(p.getOrDefault("start", "0"))), limit = (int) num(p.getOrDefault("limit", "0"));
		JSONArray a = new JSONArray();
		for (int i = start; i < l.size() && (limit <= 0 || i < start + limit); i++)
			a.put(l.get(i));
		return a;
	}

	/** A number field, or NaN when absent or not a number. */
	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static List<Long> ids(String csv) {
		Set<Long> s = new LinkedHashSet<>();
		for (String part : (csv == null ? "" : csv).split(","))
			if (!Double.isNaN(num(part)))
				s.add((long) num(part));
		return new ArrayList<>(s);
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}
}
