package com.android.vcamera.internal;

import android.graphics.Rect;

/**
 * The mode's touch auto-focus: the AF region the preview requests are built with, the lock state,
 * and the commands that start a scan, lock, unlock and cancel. All commands run on the mode's
 * executor; scan progress goes to the mode.
 */
public final class AfScanController implements ScanCallback {
    public final CameraCharacteristicsInfo cameraInfo;
    public final CameraCommandExecutor executor;
    public final ScanCallback callback;
    /**
     * Read by AFScanRequestTemplate on every request; starts with no touch point.
     */
    public final ObjectValueHolder afCallbackProperty = new ObjectValueHolder(MeteringRegion.DEFAULT);
    public boolean isAFLocked;
    public AfScanStartCommand afTriggerCommand;
    public AfRegionCommand afRegionCommand;
    public AfPreviewTask lockAFCommand;
    public PreviewAfRunnable unlockAFCommand;

    public AfScanController(CameraCharacteristicsInfo cameraInfo, CameraCommandExecutor executor, ScanCallback callback) {
        this.cameraInfo = cameraInfo;
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Queues a scan on the touched point; the region is worked out when the command runs.
     */
    public final void autoFocus(ProcessorHolder cropRegion, Rect bounds, float touchX, float touchY) {
        VCameraLog.logDebug("AFScanController", "autoFocus called with: x = " + touchX + " y = " + touchY);
        AfRegionCommand command = afRegionCommand;
        if (command != null) {
            command.setTouch(cropRegion, bounds, touchX, touchY);
            executor.execute(command);
        }
    }

    /**
     * Drops the touch point and hands focus back to the preview's own AF mode.
     */
    public final void cancel() {
        VCameraLog.logDebug("AFScanController", "cancelAutoFocus called");
        isAFLocked = false;
        afCallbackProperty.set(MeteringRegion.DEFAULT);
        if (unlockAFCommand != null) {
            executor.execute(unlockAFCommand);
        }
        onTouchAfScanCancel();
    }

    /**
     * Called before the session is configured again: the lock and the touch point do not carry over.
     */
    public final void release() {
        isAFLocked = false;
        afCallbackProperty.set(MeteringRegion.DEFAULT);
    }

    @Override
    public final void onTouchAfScanStart() {
        callback.onTouchAfScanStart();
    }

    @Override
    public final void onTouchAfScanCompleted(boolean focused, ConnectionBase result) {
        callback.onTouchAfScanCompleted(focused, result);
    }

    @Override
    public final void onTouchAfScanCancel() {
        callback.onTouchAfScanCancel();
    }
}
