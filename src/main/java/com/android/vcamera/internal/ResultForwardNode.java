/*
 * RepeatingParameterExecutor that passes every applied key and value unchanged to onConfigChanged
 * of the BaseSatZoomController fixed at construction.
 */
package com.android.vcamera.internal;

public final class ResultForwardNode extends RepeatingParameterExecutor {

    public final BaseSatZoomController resultHandler;

    public ResultForwardNode(VModeInfo modeInfo, CameraCommandExecutor schedulerBinding, BaseSatZoomController resultHandler) {
        super(modeInfo, schedulerBinding);
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onApplyCommand(PipPreviewConfig key, Object value) {
        resultHandler.onConfigChanged(key, value);
    }
}
