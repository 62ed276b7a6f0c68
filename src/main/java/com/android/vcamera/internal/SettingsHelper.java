package com.android.vcamera.internal;

import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the object trackers (face, barcode, OpenCV tracking): it takes camera frames and taps on
 * the overlay view it draws on, and is started and stopped by the object-tracking switch.
 */
public abstract class SettingsHelper {

    protected View overlayView;
    protected int width;
    protected int height;

    public void attachView(View view) {
        this.overlayView = view;
    }

    /**
     * The frame size of the data given to onFrameAvailable.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public abstract void onFrameAvailable(byte[] data);

    public abstract void onTouchEvent(MotionEvent event);

    public abstract void start();

    public abstract void stop();

    /**
     * Trackers that hold a detector free it here; the base only stops tracking.
     */
    public void release() {
        stop();
    }
}
