package com.android.vcamera.internal;

/**
 * Single method that receives frame bytes together with numeric and string metadata.
 */
public interface ParseDataCallback {
    void onParseDataReceived(byte[] data, int i, int i2, long j, int i3, int i4, int i5, String str, int i6);
}
