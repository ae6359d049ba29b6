/*
 * Stands in for the app's outside servers: its backend (app.tservices.example), its image host
 * (images.example), Google's geocoding (maps.google.com) and places autocomplete
 * (maps.googleapis.com, TLS). One plain HTTP server on the loopback port 80 answers every name,
 * dispatching on the path; an HTTPS server on port 443 does the same for places. stubs/hosts maps
 * the names to the loopback address. Run main() on its own, or startOnce() from tests.
 */
package pl.com.jaldetra.stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StubServer {
	/** Set (JVM-wide, so a second class loader sees it too) once the servers listen. */
	static final String RUNNING = "stubs.server.running";
	static final String VERSION = "stubs.app_android";
	static final String LOGOS = "/TServices/rest/location/image/", ADVERTS = "/TServices/rest/advertising/image/";

	static Backend backend;
	static Places places;
	static final Map<String, byte[]> images = new HashMap<>();

	public static void main(String[] args) throws Exception {
		startOnce();
		Thread.currentThread().join();
	}

	/** Starts both servers once per JVM on daemon threads and returns. */
	public static synchronized void startOnce() {
		if (System.getProperty(RUNNING) != null)
			return;
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(
					Paths.get(System.getProperty("stubs.data", "stubs/server/data.json"))), StandardCharsets.UTF_8));
			backend = new Backend(data);
			places = new Places(data);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubs-server");
				t.setDaemon(true);
				return t;
			});
			InetAddress lo = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort()), 50);
			http.createContext("/", StubServer::handle);
			http.setExecutor(pool);
			HttpsServer https = null;
			String ks = System.getProperty("stubs.keystore", "target/stubs-keystore.p12");
			if (Files.exists(Paths.get(ks))) {
				char[] pass = "changeit".toCharArray();
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(ks)) {
					store.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				// The JDK's TLS sets itself up now, before Robolectric puts Conscrypt first among the
				// security providers (it cannot set itself up on Conscrypt's EC parameters).
				ssl.createSSLEngine();
				https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("stubs.https.port", 443)), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", StubServer::handle);
				https.setExecutor(pool);
			} else {
				System.err.println("[stubs] no key store at " + ks + ": places autocomplete (https) is off");
			}
			// The dispatcher threads take the daemon flag of the thread that starts them.
			final HttpsServer tls = https;
			Thread starter = new Thread(() -> {
				http.start();
				if (tls != null)
					tls.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty(RUNNING, "true");
			System.out.println("[stubs] listening on " + lo.getHostAddress() + ":" + httpPort()
					+ (tls != null ? " and :" + tls.getAddress().getPort() + " (https)" : ""));
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** The activation link the server prints when this e-mail registers. */
	public static String activationLink(String email) {
		return "http://localhost" + (httpPort() == 80 ? "" : ":" + httpPort())
				+ "/TServices/rest/user/activate?code=" + Backend.activationCode(email);
	}

	/** The password reset code the server prints (as if mailed) for this e-mail. */
	public static String resetCode(String email) {
		return Backend.resetCode(email);
	}

	/** The app_android version the server reports from now on. */
	public static void setAppVersion(String version) {
		System.setProperty(VERSION, version);
	}

	/**
	 * Moves an order of a location as its staff do, logged in with their login (3 accepted, 4 rejected,
	 * 5 picked up, 6 finished).
	 */
	public static String changeOrderStatus(String login, String password, long slId, long orderId, int statusId)
			throws IOException, JSONException {
		JSONObject lu = new JSONObject(prov("/location/user/login", "login=" + login + "&password=" + password))
				.getJSONArray("login_status").getJSONObject(0).getJSONArray("location_user").getJSONObject(0);
		return prov("/location/order/status/change", "lu_guid=" + lu.getLong("lu_guid") + "&token="
				+ lu.getString("token") + "&service_location_id=" + slId + "&order_id=" + orderId + "&status_id=" + statusId);
	}

	static String prov(String op, String body) throws IOException {
		URL url = new URL("http://localhost:" + httpPort() + Backend.P + op);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static int httpPort() {
		return Integer.getInteger("stubs.http.port", 80);
	}

	/** Fields of the query and of the body alike: split on &, then on the first =, each value URL-decoded. */
	static Map<String, String> params(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return into;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(k, URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return into;
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getRawPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> p = params(body.trim(), params(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>()));
			if (path.startsWith("/maps/api/"))
				r = places.answer(path, p);
			else if (path.startsWith(LOGOS))
				r = image(path.substring(LOGOS.length()), backend.locationPhotos, 160, 160);
			else if (path.startsWith(ADVERTS))
				r = image(path.substring(ADVERTS.length()), backend.advertPhotos, 480, 200);
			else
				synchronized (backend) {
					r = backend.answer(path, p);
				}
		} catch (Exception e) {
			e.printStackTrace();
			r = Reply.text(500, "Internal Server Error");
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	/** A plain PNG of one colour, taken from the photo name, for each name the data uses. */
	static Reply image(String name, Set<String> known, int w, int h) throws IOException {
		if (!known.contains(name))
			return Reply.text(404, "Not Found");
		synchronized (images) {
			if (!images.containsKey(name)) {
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.55f, 0.85f);
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++)
						img.setRGB(x, y, rgb);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				images.put(name, out.toByteArray());
			}
			return new Reply(200, "image/png", images.get(name));
		}
	}

	static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply json(JSONObject o) {
			return new Reply(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(int code, String s) {
			return new Reply(code, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
	}
}
