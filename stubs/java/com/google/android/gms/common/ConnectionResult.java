// Stand-in for Google Play Services' ConnectionResult: the reason a GoogleApiClient failed to connect.
// The stand-in client always connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
