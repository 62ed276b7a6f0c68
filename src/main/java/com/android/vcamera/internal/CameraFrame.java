/*
 * Wraps one captured camera frame: a FrameBundle holding the image, capture result,
 * characteristics and sensor id, plus camera identity and timing fields set from outside.
 * Accessors read through captureData, which must be non-null everywhere except getFrameSource.
 * release closes the image, and clone gives each copy its own FrameBundle object.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public class CameraFrame extends NodeConfig implements Cloneable {

    public FrameBundle captureData;
    public CameraCharacteristics cameraCharacteristics;
    public String cameraId;
    public String cameraTag;
    public String cameraType;
    public TotalCaptureResult totalCaptureResult;

    public long frameTimestamp;
    public ZoomInfo requestInfo;

    public CameraFrame(final ResultConverter resultConverter) {
        super(resultConverter);
    }

    public void release() {
        ImageFrame image = captureData.image;
        // A frame without an image makes this a no-op, but a null captureData throws
        // NullPointerException.
        if (image != null) {
            image.close();
        }
    }

    public CaptureResult getCaptureResult() {
        return captureData.captureResult;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CameraFrame copy = (CameraFrame) super.clone();
        // super.clone is shallow, so without this line both frames would point at one bundle; what
        // is copied inside the bundle follows FrameBundle.clone.
        copy.captureData = (FrameBundle) captureData.clone();
        return copy;
    }

    public ImageFrame getFrameSource() {
        FrameBundle data = this.captureData;
        return data == null ? null : data.image;
    }

    public CameraCharacteristics getCameraCharacteristics() {
        // assertionsOff is a constant true, so this check never runs and a null value is returned
        // as is.
        if (!assertionsOff && captureData.characteristics == null) {
            throw new AssertionError();
        }
        return captureData.characteristics;
    }

    public String getSensorId() {
        return captureData.sensorId;
    }

    public int getFrameType() {
        return 1;
    }

    public boolean isValid() {
        // forceValid wins outright; otherwise both image and capture result are needed, e.g. an
        // image present with a null result gives false.
        return captureData.forceValid
                || (getFrameSource() != null && getCaptureResult() != null);
    }

    @Override
    public String toString() {
        return "----CameraFrame {"
                + "mSourceCaptureData=" + captureData
                + " mCameraId=" + cameraId
                + " mCameraType=" + cameraType
                + " mTotalCaptureResult=" + totalCaptureResult + "}" + "@"
                + hashCode();
    }

    private static final boolean assertionsOff = true;
}
