/*
 * Camera frame that holds capture data from several sensors and presents it as one frame. The
 * primary and secondary child frames are built lazily on first access and then cached. Each child
 * copies the shared result, ids, characteristics and request info. The primary takes the first
 * FrameBundle whose sensorId equals cameraTag; the secondary takes the first whose sensorId
 * differs. Most queries delegate to the primary child, validity requires both children to be
 * valid, and release releases both. Cloning is refused.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;

public final class MultiCameraFrame extends CameraFrame {

    /**
     * Must be set and non-empty before the child getters, getFrameType or toString are used.
     */
    public FrameBundle[] captureDataArray;

    /**
     * Built on the first getPrimaryFrame call. Assigning it earlier skips that construction.
     */
    public CameraFrame primaryFrame;

    public CameraFrame secondaryFrame;

    public MultiCameraFrame(final CameraTarget info) {
        super(info);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("You can't copy MultiCameraFrame, you should copy each child individually!!!");
    }

    @Override
    public ImageFrame getFrameSource() {
        return getPrimaryFrame().getFrameSource();
    }

    @Override
    public String getSensorId() {
        // Reads the primary child's bundle. If no bundle's sensorId equals cameraTag, that bundle
        // is null and this call fails.
        return getPrimaryFrame().captureData.sensorId;
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics() {
        return cameraCharacteristics;
    }

    @Override
    public boolean isValid() {
        // Evaluating both children builds any child that does not exist yet.
        return getPrimaryFrame().isValid() && getSecondaryFrame().isValid();
    }

    @Override
    public int getFrameType() {
        // The frame type is the bundle count, so two bundles give 2.
        return captureDataArray.length;
    }

    public CameraFrame getPrimaryFrame() {
        if (this.primaryFrame == null) {
            final CameraFrame info = new CameraFrame(cameraTarget);
            info.totalCaptureResult = totalCaptureResult;
            info.cameraId = this.cameraId;
            info.cameraType = this.cameraType;
            info.cameraCharacteristics = this.cameraCharacteristics;
            info.requestInfo = this.requestInfo;

            final String cameraTag = this.cameraTag;
            // This check runs only when assertions are enabled.
            assert captureDataArray.length > 1;
            FrameBundle captureData = null;
            for (final FrameBundle eachCaptureData : captureDataArray) {
                // The first bundle whose sensorId equals cameraTag is taken, and the loop stops
                // there.
                if (null == captureData && eachCaptureData.sensorId.equals(cameraTag)) {
                    captureData = eachCaptureData;
                    break;
                }
            }
            info.captureData = captureData;
            this.primaryFrame = info;
        }
        return this.primaryFrame;
    }

    public CameraFrame getSecondaryFrame() {
        if (this.secondaryFrame == null) {
            final CameraFrame info = new CameraFrame(cameraTarget);
            info.totalCaptureResult = totalCaptureResult;
            info.cameraId = this.cameraId;
            info.cameraType = this.cameraType;
            info.cameraCharacteristics = this.cameraCharacteristics;
            info.requestInfo = this.requestInfo;

            final String cameraTag = this.cameraTag;
            FrameBundle captureData = null;
            for (final FrameBundle eachCaptureData : captureDataArray) {
                // Takes the first bundle that does not match cameraTag. With three or more
                // bundles, the remaining ones are reachable through neither child.
                if (null == captureData && !eachCaptureData.sensorId.equals(cameraTag)) {
                    captureData = eachCaptureData;
                    break;
                }
            }
            info.captureData = captureData;
            this.secondaryFrame = info;
        }
        return this.secondaryFrame;
    }

    @Override
    public CaptureResult getCaptureResult() {
        return getPrimaryFrame().getCaptureResult();
    }

    @Override
    public void release() {
        getPrimaryFrame().release();
        getSecondaryFrame().release();
    }

    @Override
    public String toString() {
        // "[a,b,...]": the trailing comma is replaced by the closing bracket
        final StringBuilder captureDataStr = new StringBuilder(
                captureDataArray[0].toString().length() * captureDataArray.length + 16);
        captureDataStr.append("[");
        for (final FrameBundle captureData : captureDataArray) {
            captureDataStr.append(captureData.toString());
            captureDataStr.append(",");
        }
        // For example, bundles A and B give "[A,B]".
        captureDataStr.setCharAt(captureDataStr.length() - 1, ']');
        StringBuilder result = new StringBuilder();
        result.append("----MultiCameraFrame").append(" {");
        result.append("mCaptureDataArray=").append(captureDataStr.toString());
        result.append(" mCameraId=").append(cameraId);
        result.append(" mCameraType=").append(cameraType);
        result.append("}");
        result.append("@").append(hashCode());
        return result.toString();
    }
}
