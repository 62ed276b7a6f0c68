package com.android.vcamera.internal;

/**
 * Receives what the vendor camera device sends for one VIF capture: its result and its image
 * buffers.
 */
public interface ImageCallbackListener {
    void onCaptureResult(CaptureResultInfo captureResult);

    void onImageAvailable(Vcf2ImageData data);
}
