// Stand-in for Google Play Services Maps' Marker: a marker the map keeps, with its position and icon.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private BitmapDescriptor icon;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
