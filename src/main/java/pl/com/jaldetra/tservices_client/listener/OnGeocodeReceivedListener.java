/*
 * Delivers geocoding results either as a Location alone or as city, street and number with their
 * Location; failures pass the ConnResult.
 */
package pl.com.jaldetra.tservices_client.listener;

import android.location.Location;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnGeocodeReceivedListener {

	public void onGeocodeLocationReceived(Location location);

	public void onGeocodeAddressReceived(String city, String street,
			String number, Location location);

	public void onGeocodeReceivedFailed(ConnResult connResult);

}
