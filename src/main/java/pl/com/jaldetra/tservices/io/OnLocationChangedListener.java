/*
 * Callback through which MGpsManager hands each new location fix to its registered listeners.
 */
package pl.com.jaldetra.tservices.io;

import android.location.Location;

public interface OnLocationChangedListener {
	public void onLocationChangedListener(Location location);
}
