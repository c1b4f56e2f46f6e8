// Stands in for AMap location SDK's LocationManagerProxy: fixes come from Android's LocationManager, the address from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The AMap network provider maps to Android's network provider, or GPS where there is no network
 * provider. A negative minTime asks for a single fix: the last known fix when there is one,
 * otherwise the next update, after which the request ends.
 */
public class LocationManagerProxy {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		final boolean single = minTime < 0;
		final String androidProvider = toAndroidProvider(provider);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (single) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		requests.put(listener, forward);
		try {
			final Location last = locationManager.getLastKnownLocation(androidProvider);
			if (single && last != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						LocationListener pending = requests.get(listener);
						if (pending != null) {
							pending.onLocationChanged(last);
						}
					}
				});
			}
			locationManager.requestLocationUpdates(androidProvider, Math.max(minTime, 0), minDistance, forward,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			requests.remove(listener);
		} catch (IllegalArgumentException e) {
			requests.remove(listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = requests.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : new ArrayList<LocationListener>(requests.values())) {
			locationManager.removeUpdates(forward);
		}
		requests.clear();
	}

	private String toAndroidProvider(String provider) {
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			List<String> providers = locationManager.getAllProviders();
			if (providers != null && !providers.contains(LocationManager.NETWORK_PROVIDER)
					&& providers.contains(LocationManager.GPS_PROVIDER)) {
				return LocationManager.GPS_PROVIDER;
			}
			return LocationManager.NETWORK_PROVIDER;
		}
		return provider;
	}

	private AMapLocation toAMapLocation(Location location) {
		String address = "";
		AMapLocException error = new AMapLocException(0, "");
		// The address comes from Android's Geocoder, looked up synchronously before the listener
		// is called, not from the SDK's own service. It is empty when no Geocoder exists or
		// nothing is found, and a failed lookup still delivers the fix, with code 1.
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address a = addresses.get(0);
					StringBuilder text = new StringBuilder();
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						text.append(a.getAddressLine(i));
					}
					address = text.toString();
				}
			} catch (Exception e) {
				error = new AMapLocException(1, "geocoder: " + e.getMessage());
			}
		}
		return new AMapLocation(location, address, error);
	}
}
