/*
 * Watches capture results and marks the given AeCaptureCommand started the first time a result
 * reports the flash as fired.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureResult;

public final class FlashStateListener implements ResultConsumer {
    public final AeCaptureCommand command;

    public FlashStateListener(AeCaptureCommand command) {
        this.command = command;
    }

    @Override
    public final void accept(Object cameraCaptureResult) {
        // Once started is true, later results are ignored. A missing flash state, or any state
        // other than FIRED, leaves it unchanged. The argument must be a CaptureResultWrapper.
        if (!command.started) {
            CaptureResultWrapper resultWrapper = (CaptureResultWrapper) cameraCaptureResult;
            CaptureResult.Key<Integer> key = CaptureResult.FLASH_STATE;
            Integer flashState = resultWrapper.captureResult.get(key);
            if (flashState != null && CameraMetadata.FLASH_STATE_FIRED == flashState.intValue()) {
                command.started = true;
            }
        }
    }
}
