package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class FlashStateListener implements ResultConsumer {
    public final AeCaptureCommand command;

    public FlashStateListener(AeCaptureCommand command) {
        this.command = command;
    }

    @Override
    public final void accept(Object cameraCaptureResult) {
        // started latches true; nothing here clears it, so later results are ignored.
        if (!command.started) {
            CaptureResultWrapper marker6 = (CaptureResultWrapper) cameraCaptureResult;
            CaptureResult.Key<Integer> key = CaptureResult.FLASH_STATE;
            Integer num = ((CaptureResultWrapper) marker6).captureResult.get(key);
            // In camera2, FLASH_STATE 3 is FLASH_STATE_FIRED.
            if (num != null && 3 == num.intValue()) {
                command.started = true;
            }
        }
    }
}
