package pl.com.jaldetra.tservices.io;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class MGpsManager implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	
	/* Private static constants */
	private static final int INTERVAL = 2000;
	private static final int FAST_INTERVAL = 1000;
	private static final String TAG = MGpsManager.class.getSimpleName();
	
	/* Singleton instance */
	private static MGpsManager instance;
	
	/* Private members */
	private GoogleApiClient mLocationClient = null; 
	private LocationRequest mLocationRequest;
	private boolean enabled = false;
	ArrayList<OnLocationChangedListener> listenerList = new ArrayList<OnLocationChangedListener>();
	
	/* Protected members */
	protected Location mUserLocation = null;
	
	private void initialize(Context activity){
		getLocationClient(activity);
		/** Immediate Location - access without update request */
		if(mLocationClient.isConnected())
			mUserLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
	}
	
	public static Location getLocation(){
		return instance != null ? instance.mUserLocation : null;
	}
	
	public void setOnLocationChangedListener(OnLocationChangedListener l){
		listenerList.add(l);
	}
	
	public void removeOnLocationChangedListener(OnLocationChangedListener l){
		listenerList.remove(l);
	}
	
	public void getLocationClient(Context activity) {
        
            mLocationClient = new GoogleApiClient.Builder(activity)
            	.addApi(LocationServices.API)
            	.addConnectionCallbacks(this)
            	.addOnConnectionFailedListener(this)
            	.build();
            // Create the LocationRequest object
            mLocationRequest = new LocationRequest();
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the update interval to 2 seconds
            mLocationRequest.setInterval(INTERVAL);
            // Set the fastest update interval to 1 second
            mLocationRequest.setFastestInterval(FAST_INTERVAL);
            
    }
	
	public static MGpsManager getInstance(Context activity){
		if(instance == null){
			instance = new MGpsManager();
			instance.initialize(activity.getApplicationContext());
		}
		return instance;
	}
	
	public void start(){
		if(mLocationClient.isConnected())
			startLocationUpdates();
		enabled = true;
		if(mLocationClient.isConnected())
			mUserLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
	}
	
	public void stop(){
		if(mLocationClient.isConnected())
			stopLocationUpdates();
		enabled = false;
	}
	
	/**
     * In response to a request to start updates, send a request
     * to Location Services
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mLocationClient, mLocationRequest, this);
    }
    /**
     * In response to a request to stop updates, send a request to
     * Location Services
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mLocationClient, this);
    }
    
	@Override
	public void onLocationChanged(Location location) {
		mUserLocation = location;
		// Over a copy: a listener may remove itself when it is told (StartOrderFragment does).
		for(OnLocationChangedListener l : new ArrayList<OnLocationChangedListener>(listenerList)){
			if(l != null)
				l.onLocationChangedListener(location);
		}
	}
	@Override
	public void onConnected(Bundle arg0) {
		// Request location updates if they were started before connecting
		if(enabled)
			startLocationUpdates();
		Log.d(TAG, "onConnected");
			
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
		Log.d(TAG, "onConnectionFailed");
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		Log.d(TAG, "onConnectionSuspended");
	}
	
	public boolean isConnected(){
		return (mLocationClient != null) ? mLocationClient.isConnected() : false;
	}

	// Connects the location client unless it is already connected or connecting
	public void connect() {
		if(!mLocationClient.isConnected() && !mLocationClient.isConnecting())
        	mLocationClient.connect();
	}
	
}
