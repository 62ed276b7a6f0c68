/*
 * Picks a connectivity monitor by whether the app holds ACCESS_NETWORK_STATE. With the permission
 * it returns a ReceiverLifecycleObserver wired to the issue listener; without it, it returns a
 * do-nothing EmptyLifecycleCallbacks. Either way the caller gets a non-null holder.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements MonitorFactory {
    private static final String TAG = "ConnectivityMonitor";
    private static final String NETWORK_PERMISSION = "android.permission.ACCESS_NETWORK_STATE";

    @NonNull
    @Override public PreviewListenerHolder createMonitor(
            @NonNull Context context,
            @NonNull PreviewListenerHolder.ResultListener onConnectionIssue) {
        String networkPermission =
                NETWORK_PERMISSION;
        // The permission is checked on every call, so a permission granted later is seen by the
        // next monitor created.
        boolean permissionGranted =
                ContextCompat.checkSelfPermission(context, networkPermission)
                        == PackageManager.PERMISSION_GRANTED;
        String tag = TAG;

        // Logging only reports the decision and runs only when debug logging is enabled for this
        // tag; it does not affect the result.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            String message = permissionGranted
                    ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
                    : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
            Log.d(tag, message);
        }

        return permissionGranted
                ? new ReceiverLifecycleObserver(context, onConnectionIssue) : new EmptyLifecycleCallbacks();
    }
}
