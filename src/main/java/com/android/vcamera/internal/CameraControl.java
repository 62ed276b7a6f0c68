package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

/**
 * Controls of an open camera: lens, zoom, exposure, focus, flash and torch.
 */
public interface CameraControl {
    int getCameraId();

    int findCameraId(Context context, String cameraId);

    boolean isFlashSupported();

    boolean isOpen();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    int getExposureValue();

    int getSensorOrientation();

    float getCurrentZoom();

    void setAutoExposureLock(boolean lock);

    boolean isAutoFocus();

    boolean isTorchOn();

    void setOrientation(int mode);

    Integer getAfMode();

    void setFlashMode(int mode);

    boolean setFocusArea(Rect rect);

    float getZoomRatio();

    void setZoomRatio(float distance);

    Integer getFlashMode();

    void setTorchEnabled(boolean enabled);

    void resetFocus();

    float clampZoom(float zoomMax, float zoomMin, float zoomValue);

    List<Integer> getSupportedFps();

    void setFocusMode(int mode);
}
