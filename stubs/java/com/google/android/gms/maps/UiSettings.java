// Stand-in for Google Play Services Maps' UiSettings: keeps the settings; the plain map view has no
// controls or gestures to switch.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean allGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
