package com.android.vcamera.internal;

public class DeviceStateListener extends FrameListener {

    @Override
    public void onFrame(FrameTypes.RawFrame rawFrame) {
        // Frames arriving while stats are not running are dropped, not queued.
        if (PreviewStats.getInstance().isRunning()) {
            PreviewStats.getInstance().enqueueFrame(rawFrame);
        }
    }
}
