/*
 * Receives start, stop and error events, each with the ImageProcessor concerned.
 */
package com.android.vcamera.internal;

public interface StateCallback {

    void onStart(ImageProcessor imageProcessor);

    void onStop(ImageProcessor imageProcessor);

    void onError(ImageProcessor imageProcessor);
}
