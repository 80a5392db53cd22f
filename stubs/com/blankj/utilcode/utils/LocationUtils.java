// Replacement for the location utilities of blankj utilcode (served utilcode has no LocationUtils),
// on Android's LocationManager and Geocoder: see README.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    private static Context context;
    private static LocationListener updates;

    public interface OnLocationChangeListener {
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /** Called once with the application context before the other members. */
    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * Hands the listener the last known location of the enabled providers, then their updates
     * (the listener of the previous call hears no more). False when no provider is enabled.
     */
    public static boolean register(long minTime, long minDistance, final OnLocationChangeListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            return false;
        }
        unregister();
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        Location last = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
            manager.requestLocationUpdates(provider, minTime, minDistance, updates);
        }
        listener.getLastKnownLocation(last);
        return true;
    }

    /** Ends the updates of the last register call. */
    public static void unregister() {
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
    }

    /** The street at these coordinates, "" when the geocoder knows none. */
    public static String getStreet(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (!addresses.isEmpty() && addresses.get(0).getThoroughfare() != null) {
                return addresses.get(0).getThoroughfare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
