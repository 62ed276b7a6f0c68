/*
 * Holds per-session state for one camera: its characteristics wrapper and command executor fixed
 * at construction, two value holders starting at MeteringRegion.DEFAULT and 0, and task slots plus
 * a readiness flag that other code assigns.
 */
package com.android.vcamera.internal;

public final class CameraSessionState {
    public final CameraCharacteristicsInfo cameraInfo;
    public final CameraCommandExecutor sessionHandle;
    public final ObjectValueHolder requestValue = new ObjectValueHolder(
            MeteringRegion.DEFAULT);
    public final ObjectValueHolder requestFlag = new ObjectValueHolder(Integer.valueOf(
            0));

    public PreviewLockRunnable zoomState;

    public PreviewFrameTask2 focusState;
    public PreviewRequestRunner exposureState;
    public PreviewRequestTask lensState;
    public boolean isReady;

    public CameraSessionState(CameraCharacteristicsInfo cameraInfo, CameraCommandExecutor sessionHandle) {
        this.cameraInfo = cameraInfo;
        this.sessionHandle = sessionHandle;
    }
}
