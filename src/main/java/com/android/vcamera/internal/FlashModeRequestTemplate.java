/*
 * Request template that translates the current flash mode into camera2 AE mode and flash mode
 * settings on a capture request builder. The flash mode and the lens facing are read from their
 * providers each time configureRequest runs, so a change to either applies to the next configured
 * request. The branch is chosen by the flash mode's ordinal, so reordering that enum changes which
 * settings are written.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

public final class FlashModeRequestTemplate extends RequestTemplate {
    public final ValueProvider3 cameraFacing;
    /**
     * When true, ordinals 0 and 1 leave the AE mode alone, and ordinal 1 uses the torch instead of
     * a single flash.
     */
    public final Boolean flashDisabled;
    public final ValueProvider3 flashMode;

    public FlashModeRequestTemplate(RequestTemplate context, ValueProvider3 flashMode, ValueProvider3 lensFacing) {
        super(context);
        this.flashMode = flashMode;
        this.cameraFacing = lensFacing;
        // Instances built here always start with flash enabled.
        this.flashDisabled = Boolean.FALSE;
    }

    @Override
    public final String toString() {
        return "FlashModeRequestTemplate";
    }

    @Override // com.android.vcamera.internal.RequestTemplate
    public final void configureRequest(RequestBuilder captureRequestBuilder) {
        DebugLogger.log("FlashModeRequestTemplate", "onConfigTemplate FlashMode " + this.flashMode.get());
        // The provider is read again here, so it must return the same mode as in the log line
        // above.
        int ordinal = ((FlashMode) this.flashMode.get()).ordinal();
        // Ordinal 0 turns AE on without flash and sets the flash output off.
        if (ordinal == 0) {
            if (!this.flashDisabled.booleanValue()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            }
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                // Torch is set and AE mode is left untouched.
                if (ordinal == 3) {
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                    return;
                } else {
                    // Any ordinal above 3 leaves the request unchanged.
                    return;
                }
            }
            // The front camera gets plain AE ON, other lenses get ON_AUTO_FLASH, and both
            // get FLASH_MODE SINGLE.
            if (this.cameraFacing.get() == LensFacing.FRONT) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            } else {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_SINGLE);
        } else {
            // ON_ALWAYS_FLASH together with a single flash. When flash is disabled, torch is
            // set instead.
            if (!this.flashDisabled.booleanValue()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_SINGLE);
            } else {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
            }
        }
    }
}
