/*
 * Singleton that picks the service base addresses through the constant RELASE_VERSION. When it is
 * true the getters return the release client path, provider path and domain; otherwise they return
 * the test ones on port 8080. getInstance keeps one instance, and the path it receives goes to an
 * initialize that does nothing.
 */
package pl.com.jaldetra.tservices_client;

public class Engine {
	private static Engine instance;
	private static final boolean RELASE_VERSION = true;
	private static final String TEST_URL_CLIENT = "http://test.tservices.example:8080/TServices/rest";
	private static final String TEST_URL_PROV = "http://test.tservices.example:8080/TServices/prov/rest";
	private static final String URL_CLIENT = "http://app.tservices.example:80/TServices/rest";
	private static final String URL_PROV = "http://app.tservices.example:80/TServices/prov/rest";

	private void initialize(String path) {
	}

	public static Engine getInstance(String path) {

		if (instance == null) {
			instance = new Engine();
			instance.initialize(path);
		}
		return instance;
	}

	public static String getDomain() {
		if (RELASE_VERSION)
			return "http://app.tservices.example/";

		else
			return "http://test.tservices.example:8080/";
	}

	public static String getIpPath() {
		if (RELASE_VERSION)
			return URL_CLIENT;
		else
			return TEST_URL_CLIENT;
	}

	public static String getProv_IpPath() {
		if (RELASE_VERSION)
			return URL_PROV;
		else
			return TEST_URL_PROV;
	}

}
