/*
 * Callback that receives one frame's bytes plus its dimensions and capture metadata.
 */
package com.android.vcamera.internal;

public interface FrameCallback2 {
    void onFrame3(byte[] data, int width, int height, long timestamp, int format, int rotation, int mirrored, String cameraMode, int zoomType);
}
