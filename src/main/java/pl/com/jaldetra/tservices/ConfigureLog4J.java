/*
 * Holds a single public constant naming a directory, logger.
 */
package pl.com.jaldetra.tservices;

public class ConfigureLog4J {

	public static final String LOG_DIR = "logger";
}
