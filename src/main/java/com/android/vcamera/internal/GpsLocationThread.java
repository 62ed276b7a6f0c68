/*
 * Feeds the device location into app settings, the native engine, and the metadata and overlay
 * helpers. run checks location permission, reads the last known network location, registers a
 * listener whose updates arrive on the main looper, and returns at once. The thread then ends, but
 * the listener keeps receiving updates. stopAndJoin waits for run to finish, then unregisters the
 * listener and drops both references.
 */
package com.android.vcamera.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.MetadataXmlHelper;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.engine.TVUEngine;

public class GpsLocationThread extends Thread {

    private String TAG = "TVUGPS";

    LocationManager locationManager = null;
    /**
     * Only the network provider is read, both for the last known fix and for later updates.
     */
    String provider = LocationManager.NETWORK_PROVIDER;
    // The minimum time between location updates in milliseconds
    private static final long MIN_UPDATE_INTERVAL_MS = 5000;
    // The minimum distance in meters between location updates
    private static final float MIN_DISTANCE_METERS = 10;
    private LocationListener locationListener = null;
    public static boolean gpsEnabled = true;
    private Context context;

    public GpsLocationThread(Context context) {
        this.context = context;
    }

    /**
     * Works even when run never set anything up: a null manager skips removeUpdates, and both
     * references end up null.
     */
    private void removeLocationListener() {
        Logger4.debug(TAG, "deinit...");
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        if (locationListener != null) {
            locationListener = null;
        }
    }

    private void setUpLocationListener() {
        Logger4.debug(TAG, "init...");
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Use the last known location
        Location location = locationManager.getLastKnownLocation(provider);
        // getLastKnownLocation returns null when no fix is cached; applyLocation then only logs,
        // while the two helpers still receive the null.
        applyLocation(location);
        MetadataXmlHelper.getInstance().setLocation(location);
        OverlayCaptureHelper.getInstance().setLocation(location);

        // Define a listener that responds to location updates
        locationListener = new LocationListener() {

            // Runs on the main thread, since updates are requested with the main looper.
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.

                // Update location in TVUEngine
                applyLocation(location);
                MetadataXmlHelper.getInstance().setLocation(location);
                OverlayCaptureHelper.getInstance().setLocation(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                Logger4.debug(TAG, "onStatusChanged:" + provider + " status:" + status);
            }

            public void onProviderEnabled(String provider) {
                Logger4.debug(TAG, "onProviderEnabled:" + provider);
            }

            public void onProviderDisabled(String provider) {
                Logger4.debug(TAG, "onProviderDisabled:" + provider);
            }
        };
    }

    private void requestLocationUpdates() {
        Logger4.debug(TAG, "request_update...");
        // Register the listener with the Location Manager to receive location updates.
        try {
            // LocationManager throws IllegalArgumentException when the provider doesn't exist on
            // the device. That case is logged, and no updates arrive.
            locationManager.requestLocationUpdates(provider, MIN_UPDATE_INTERVAL_MS, MIN_DISTANCE_METERS, locationListener, Looper.getMainLooper());
        } catch (IllegalArgumentException e) {
            Logger4.debug(TAG, "Get exception in request_update");
        }
    }

    /**
     * Copies latitude and longitude into AppSettings and passes them with accuracy in meters to
     * the native engine. A null location leaves the earlier values untouched.
     */
    private void applyLocation(Location location) {
        if (location == null) {
            Logger4.debug(TAG, "No location!");
        } else {
            Logger4.debug(TAG, "Latitude: " + location.getLatitude()
                    + " Longitude: " + location.getLongitude() + " Accuracy: " + location.getAccuracy());

            AppSettings.gpsLatitude = location.getLatitude();
            AppSettings.gpsLongitude = location.getLongitude();
            TVUEngine.getInstance().native_setGpsInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        }
    }

    /**
     * Waits for run to return, then removes the listener that run registered.
     */
    public void stopAndJoin() {
        Logger4.debug(TAG, "Stop...");
        try {
            // Joining first means run has finished registering before removal, so the listener
            // registered by run is the one taken off.
            join();
            removeLocationListener();
            Logger4.debug(TAG, "exit GPS thread finally...");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Only run when at least one location permission is granted
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Affects only this short setup on the thread; the location callbacks themselves run on
        // the main looper.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Logger4.debug(TAG, "run...");
        setUpLocationListener();
        requestLocationUpdates();
        // Reached right after registration; the thread then ends while updates continue on the
        // main looper.
        Logger4.debug(TAG, "exit GPS thread from main loop...");
    }

    @Override
    public void start() {
        Logger4.debug(TAG, "Start...");
        super.start();
    }

}
