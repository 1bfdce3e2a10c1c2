/*
 * Stand-in for the location SDK's client (com.baidu.location): hands on to Android's
 * LocationManager for the fixes (the last known one at start, then updates until stop) and to
 * Geocoder for the address, city and district.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds listeners from every enabled Android provider at zero interval and distance, and on
 * start() also the last known fix of the last provider that has one; each fix is geocoded
 * synchronously before listeners get it.
 */
public class LocationClient {

	private final Context context;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, updates);
			Location location = manager.getLastKnownLocation(provider);
			last = location != null ? location : last;
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		manager.removeUpdates(updates);
	}

	private void deliver(Location location) {
		String addrStr = null, city = null, district = null;
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				addrStr = address.getAddressLine(0);
				city = address.getLocality();
				district = address.getSubLocality();
			}
		} catch (Exception e) {
			// no address: the fix is handed on without one
		}
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), addrStr, city, district);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
