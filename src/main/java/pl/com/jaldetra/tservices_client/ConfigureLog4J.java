package pl.com.jaldetra.tservices_client;

public class ConfigureLog4J {

	/**
	 * Directory name where you can find logfile.
	 */
	public static final String LOG_DIR = "location_mod_client_log";
	
}
