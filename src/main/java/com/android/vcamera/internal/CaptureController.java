/*
 * Operations of a device controller: scanning, connecting to and disconnecting from a
 * ConnectionState, remote commands, permissions, a frame listener and a timeout.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CaptureController {

    void stopScan();

    void disconnectDevice(@Nullable ConnectionState connectionState);

    ConnectionState getCurrentDeviceInfo();

    void onRemoteCommand(Object key, int value);

    String[] getRequiredPermissions();

    void setListener(FrameListener listener);

    String getMoveLimitsJson();

    void connectToDevice(@NonNull ConnectionState state);

    void release();

    /**
     * Applies the default timeout of 10 seconds.
     */
    default void applyDefaultTimeout() {
        // The value is in milliseconds, since 10000 matches the documented 10 seconds.
        setTimeout(10000L);
    }

    void setTimeout(long timeout);
}
