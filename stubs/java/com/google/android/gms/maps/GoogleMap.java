// Stand-in for Google Play Services Maps' GoogleMap: draws nothing; keeps the camera target, zoom and
// markers it is given (getCameraTarget/getMarkers let a test read them) and tells the camera listener
// of each move on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float zoom = 2f;
	private OnCameraChangeListener cameraListener;

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			cameraTarget = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
		final CameraPosition position = new CameraPosition(cameraTarget, zoom);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null)
					cameraListener.onCameraChange(position);
			}
		});
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		return marker;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** For tests: where the camera was last moved. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** For tests: the markers added since the last clear(). */
	public List<Marker> getMarkers() {
		return markers;
	}
}
