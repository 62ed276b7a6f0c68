/*
 * Single-method callback that receives a CaptureResultHolder through onResult.
 */
package com.android.vcamera.internal;

public interface ResultCallback7 {
    void onResult(CaptureResultHolder entity);
}
