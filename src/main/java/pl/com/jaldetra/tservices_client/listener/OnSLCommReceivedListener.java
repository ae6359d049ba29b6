/*
 * Single callback delivering a LocationRateTotal when comments arrive, with no failure callback.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.LocationRateTotal;

public interface OnSLCommReceivedListener {
	public void onCommentsReceived(LocationRateTotal lrt);
}
