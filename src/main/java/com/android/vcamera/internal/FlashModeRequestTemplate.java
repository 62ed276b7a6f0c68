package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class FlashModeRequestTemplate extends RequestTemplate {
    public final ValueProvider3 cameraFacing;
    public final Boolean flashDisabled;
    public final ValueProvider3 flashMode;

    public FlashModeRequestTemplate(RequestTemplate context, ValueProvider3 flashMode, ValueProvider3 lensFacing) {
        super(context);
        Boolean bool = Boolean.FALSE;
        this.flashMode = flashMode;
        this.cameraFacing = lensFacing;
        this.flashDisabled = bool;
    }

    @Override
    public final String toString() {
        return "FlashModeRequestTemplate";
    }

    @Override // com.android.vcamera.internal.RequestTemplate
    public final void configureRequest(RequestBuilder captureRequestBuilder) {
        DebugLogger.log("FlashModeRequestTemplate", "onConfigTemplate FlashMode " + this.flashMode.get());
        // This branches on the enum position, so reordering FlashMode constants changes which
        // settings are applied. Ordinals above 3 set nothing.
        int ordinal = ((FlashMode) this.flashMode.get()).ordinal();
        // AE mode 1 is ON without flash, and FLASH_MODE 0 turns the flash off.
        if (ordinal == 0) {
            if (!this.flashDisabled.booleanValue()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);
            }
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, 0);
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                // Torch (2) is set and AE mode is left untouched.
                if (ordinal == 3) {
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, 2);
                    return;
                } else {
                    return;
                }
            }
            // The front camera gets plain AE ON (1), other lenses get ON_AUTO_FLASH (2), and both
            // get FLASH_MODE SINGLE (1).
            if (this.cameraFacing.get() == LensFacing.FRONT) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);
            } else {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 2);
            }
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, 1);
        } else {
            // ON_ALWAYS_FLASH (3) together with a single flash. When flash is disabled, torch is
            // set instead.
            if (!this.flashDisabled.booleanValue()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 3);
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, 1);
            } else {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, 2);
            }
        }
    }
}
