package com.android.vcamera.internal;

/**
 * Single method that receives frame bytes together with numeric and string metadata.
 */
public interface ParseDataCallback {
    void onParseDataReceived(byte[] data, int width, int height, long timestamp, int tid, int format, int frameType, String tag, int cycleCount);
}
