/*
 * Fills a CaptureResultComposition with the metadata keys to carry across. It reflects over the
 * static fields of VivoCaptureResultKeys and CameraRequestKeys, adding result keys from the first
 * and request keys from the second, then adds every key in CaptureMetadataHelper.commonKeys.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.lang.reflect.Field;

public final class MetadataTransferConfig extends CaptureResultHandler {
    @Override
    public void apply(CaptureResultComposition captureResultComposition, AlgoFrame processingRequest) {
        // Registers every key declared as a static field of the key holder classes.
        try {
            for (Field field : VivoCaptureResultKeys.class.getDeclaredFields()) {
                Object item = field.get(VivoCaptureResultKeys.class);
                if (item instanceof CaptureResult.Key) {
                    captureResultComposition.addMetadataToTransfer((CaptureResult.Key) item);
                }
            }
            for (Field field : CameraRequestKeys.class.getDeclaredFields()) {
                Object item = field.get(CameraRequestKeys.class);
                if (item instanceof CaptureRequest.Key) {
                    captureResultComposition.addMetadataToTransfer((CaptureRequest.Key) item);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (CaptureResult.Key key : CaptureMetadataHelper.commonKeys) {
            captureResultComposition.addMetadataToTransfer(key);
        }
    }
}
