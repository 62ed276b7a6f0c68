/*
 * Background thread that turns the location held by the metadata helper into an address and stores
 * the address back there. It polls the helper every 500 ms while no location is set. When the
 * Location object changes, it tries Google (if Play Services reports success) and then Baidu (if
 * the result is still empty). Failed lookups are retried every second because lastLocation is
 * updated only on success. stopThread sets a volatile flag that the loop checks on each pass.
 */
package com.android.vcamera.internal;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gardario.android.anywhere.MetadataXmlHelper;
import com.gardario.android.anywhere.TVUApplication;

public class ReverseGeocodeThread extends Thread {
    /**
     * Compared with lastLocation by reference, so a new Location object with the same coordinates
     * still triggers a lookup.
     */
    private Location currentLocation;
    private Location lastLocation;
    private final String logTag = "TVUReverseGeocode";
    /**
     * volatile so that a flag set by stopThread on another thread is seen by the run loop.
     */
    private volatile boolean stopRequested = false;

    public void stopThread() {
        this.stopRequested = true;
        try {
            // Waits at most 20 ms. The thread may still be sleeping or resolving when this
            // returns, so the exit log does not mean the thread has finished.
            join(20L);
            Logger4.debug(this.logTag, "exit reverse geocode thread");
        } catch (InterruptedException e) {
            // Restores the caller's interrupt status after the wait is cut short.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Thread.currentThread().setName("reverse geocoding");
        while (!this.stopRequested) {
            this.currentLocation = MetadataXmlHelper.getInstance().getLocation();
            if (this.currentLocation == null) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (this.currentLocation != this.lastLocation) {
                int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(TVUApplication.getAppContext());
                String address = null;
                // SUCCESS means Play Services is available. Google is tried first, and Baidu when the
                // result is empty.
                if (result == ConnectionResult.SUCCESS) {
                    address = ReverseGeocoder.reverseGeocodeGoogle(this.currentLocation);
                    Logger4.debug(this.logTag, "rever_geocode by google map is " + address);
                }
                if (TextUtils.isEmpty(address)) {
                    address = ReverseGeocoder.reverseGeocodeBaidu(this.currentLocation);
                    Logger4.debug(this.logTag, "rever_geocode by baidu map is " + address);
                }
                // With both lookups empty, lastLocation is left unchanged, so the same location is
                // tried again after a one-second pause.
                if (TextUtils.isEmpty(address)) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Recording the location stops it from being resolved again until the helper
                    // returns a different object.
                    this.lastLocation = this.currentLocation;
                    MetadataXmlHelper.getInstance().setAddress(address);
                }
            } else {
                // An unchanged location is checked again after one second.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // java.lang.Thread
    public void start() {
        Logger4.debug(this.logTag, "start reverse geocode thread");
        // Clears any earlier stop request before starting. Thread.start still throws
        // IllegalThreadStateException on a second call, so restarting needs a new instance.
        this.stopRequested = false;
        super.start();
    }
}
