// Stand-in for Google Play Services' location LocationListener: receives the fixes the fused location
// stand-in passes on from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
