// Stand-in for Google Play Services Maps' SupportMapFragment: a support Fragment that shows a plain
// view instead of a map and hands its GoogleMap to getMapAsync's callback on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new View(inflater.getContext());
		v.setBackgroundColor(0xFFD8E4D0);
		return v;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (map == null)
			map = new GoogleMap();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
