/*
 * YUV algorithm entity that reads a request id from the capture result's originating request. When
 * the first request's algo params force it, it logs the best-moment index from the composed
 * result. The motion-version bit 0x4 selects between the motionRequestId and requestId keys.
 * firstRequest and captureId are not declared here and come from YuvAlgoEntity.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public final class YuvAlgoResultProcessor extends YuvAlgoEntity {
    @Override
    public final FrameBuffers createEntity(CaptureResultComposition result, CaptureResult meta) {
        // The returned request is always a fresh, unfilled FrameBuffers; this method only logs
        // the best moment index.
        FrameBuffers request = new FrameBuffers();

        final String TAG = "VivoYuvAlgoEntity";

        // Motion version bit 0x4 selects which request id key to read
        CaptureRequest captureRequest;
        CaptureRequest.Key requestIdKey;
        // Any exception while reading the motion version falls back to the requestId key; every
        // branch takes the request from meta.getRequest().
        try {
            Integer algoMotionVersion = (Integer) meta.get(VivoCaptureResultKeys.motionVersion);
            if (algoMotionVersion != null && (algoMotionVersion & 0x4) == 0x4) {
                captureRequest = meta.getRequest();
                requestIdKey = CameraRequestKeys.motionRequestId;
            } else {
                captureRequest = meta.getRequest();
                requestIdKey = CameraRequestKeys.requestId;
            }
        } catch (Exception e) {
            captureRequest = meta.getRequest();
            requestIdKey = CameraRequestKeys.requestId;
        }
        Long requestId = (Long) captureRequest.get(requestIdKey);

        if (firstRequest.getAlgoParams().forceEnabled) {
            Integer bestMomentIndex = (Integer) result.getMetadata("vivo.feedback.bestmoment_index");
            // A missing best-moment value is logged as -1.
            if (bestMomentIndex == null) {
                bestMomentIndex = -1;
            }
            VCameraLog.logCaptureWithId(TAG, captureId, "bestMomentIndex = " + bestMomentIndex);
        }
        return request;
    }
}
