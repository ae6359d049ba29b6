// Stand-in for Google Play Services' LocationRequest: priority and update intervals of a location request.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int priority = PRIORITY_HIGH_ACCURACY;
	private long interval;
	private long fastestInterval;

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	/** Updates come no more often than this (LocationManager's minTime). */
	long getFastestInterval() {
		return fastestInterval;
	}
}
