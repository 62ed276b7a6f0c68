package com.android.vcamera.internal;

/**
 * Reports an export run: frames written so far, then whether the file was written.
 */
public interface ExportCallback {
    void onProgress(int frames);

    void onResult(boolean success);
}
