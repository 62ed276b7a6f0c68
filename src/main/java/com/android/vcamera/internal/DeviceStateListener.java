/*
 * Passes each raw frame to the shared PreviewStats instance, but only while that instance reports
 * that it is running.
 */
package com.android.vcamera.internal;

public class DeviceStateListener extends BaseResource {

    @Override
    public void onFrame(MediaPacket.RawFrame rawFrame) {
        if (PreviewStats.getInstance().isRunning()) {
            PreviewStats.getInstance().onFrame(rawFrame);
        }
    }
}
