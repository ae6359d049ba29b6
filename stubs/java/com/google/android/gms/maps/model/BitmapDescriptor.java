// Stand-in for Google Play Services Maps' BitmapDescriptor: a marker icon, here just its drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
