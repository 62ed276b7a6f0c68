package com.android.vcamera.internal;

import android.graphics.Rect;

/**
 * The reprocess frame of a MultiCameraFrame: its master and slave frames are reprocessed one
 * after the other, each with the values given to this frame.
 */
public class GpuProcessRequest extends ReprocessFrame {
    public ReprocessFrame masterFrame;
    public ReprocessFrame slaveFrame;

    @Override
    public void setCameraFrame(CameraFrame cameraFrame) {
        super.setCameraFrame(cameraFrame);
        MultiCameraFrame multiFrame = (MultiCameraFrame) cameraFrame;
        masterFrame = new ReprocessFrame();
        masterFrame.sequenceIndex = sequenceIndex;
        masterFrame.setCameraFrame(multiFrame.getPrimaryFrame());
        slaveFrame = new ReprocessFrame();
        slaveFrame.sequenceIndex = sequenceIndex;
        slaveFrame.setCameraFrame(multiFrame.getSecondaryFrame());
    }

    @Override
    public synchronized void onStart() {
        super.onStart();
        masterFrame.onStart();
        slaveFrame.onStart();
    }

    @Override
    public synchronized void onEnd() {
        super.onEnd();
        masterFrame.onEnd();
        slaveFrame.onEnd();
    }

    @Override
    public void setPriority(int priority) {
        super.setPriority(priority);
        masterFrame.setPriority(priority);
        slaveFrame.setPriority(priority);
    }

    @Override
    public void setCropRegion(Rect cropRegion) {
        super.setCropRegion(cropRegion);
        masterFrame.setCropRegion(cropRegion);
        slaveFrame.setCropRegion(cropRegion);
    }

    @Override
    public void setZoom(float zoom) {
        super.setZoom(zoom);
        masterFrame.setZoom(zoom);
        slaveFrame.setZoom(zoom);
    }
}
