package pl.com.jaldetra.tservices;

/**
 * These flags are compile-time constants, so any branch on them is fixed when the app is built.
 */
public class GlobalSettings {
	
	/**
	 * Whether a minimum order price is supported.
	 */
	public static final boolean MIN_PRICE_SUPPORTED = true;
}
