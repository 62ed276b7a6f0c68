/*
 * Callback that receives one float progress value on each update.
 */
package com.android.vcamera.internal;

public interface ProgressListener {
    void onProgress(float progress);
}
