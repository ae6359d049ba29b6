// Stand-in for Google Play Services' FusedLocationProviderApi: hands on to Android's LocationManager.
// The last known GPS fix (null until the client has connected), and GPS_PROVIDER updates passed to
// the app's LocationListener on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> registered =
			new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		if (!client.isConnected())
			return null;
		return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener l = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		registered.put(listener, l);
		// Only the request's fastest interval is used, as the minimum time between GPS fixes, with
		// no minimum distance; the real API also heeds its interval and priority.
		manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
				request.getFastestInterval(), 0, l, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener l = registered.remove(listener);
		if (l != null)
			manager(client).removeUpdates(l);
	}
}
