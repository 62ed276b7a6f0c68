/*
 * Callback interface that receives video, audio and data frames, status text and a stop notice.
 */
package com.android.vcamera.internal;

public interface NativeMediaCallback {
    void onVideoFrame(int cameraState, int width, int height, double timestamp, String returnUrl,
                      String peerName, int tag, int globalId, byte[] data, int len);

    void onAudioFrame(byte[] data, int tag, int globalId);

    void onStop();

    void onStatusText(String statusText);

    void onDataFrame(byte[] data, int offset, int length, boolean isInsertJSON, String isGreen);
}
