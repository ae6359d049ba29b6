/*
 * Defines the six order status codes 1 through 6 and an unmodifiable map from each code to its
 * Polish display label.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OrderStatus implements Serializable {

	public static final int WAITING_STATUS = 1;
	public static final int CANCELLED_STATUS = 2;
	public static final int ACCEPTED_STATUS = 3;
	public static final int REJECTED_STATUS = 4;
	public static final int PICKUPED_STATUS = 5;
	public static final int FINISHED_STATUS = 6;
	
	/**
	 * Built once at class load; calling put or remove on it throws UnsupportedOperationException,
	 * and an unknown code looks up as null.
	 */
	public static final Map<Integer, String> STATUS_MAP = createMap();

	public static Map<Integer, String> createMap() {
		Map<Integer, String> result = new HashMap<Integer, String>();
		result.put(WAITING_STATUS, "Oczekujące");
		result.put(CANCELLED_STATUS, "Anulowane");
		result.put(ACCEPTED_STATUS, "Przyjęte do realizacji");
		result.put(REJECTED_STATUS, "Odrzucone");
		result.put(PICKUPED_STATUS, "Odebrane");
		result.put(FINISHED_STATUS, "Zrealizowane");
		return Collections.unmodifiableMap(result);
	}

}
