package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;

/**
 * The data of one captured stream: its image, capture result and the characteristics of the
 * camera and sensor that produced it.
 */
public class FrameBundle implements Cloneable {
    public ImageFrame image;
    public CaptureResult captureResult;
    public CameraCharacteristics characteristics;
    public String cameraId;
    public String sensorId;
    public String modeAlias;
    /**
     * True when the bundle was added without an image.
     */
    public boolean isEmpty;
    public boolean forceValid;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "FrameBundle{image=" + image + ", cameraId=" + cameraId + ", sensorId=" + sensorId
                + ", isEmpty=" + isEmpty + "}@" + hashCode();
    }
}
