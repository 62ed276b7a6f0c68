/*
 * RepeatingParameterExecutor whose onApplyCommand ignores every key and value, so commands applied
 * through it change nothing.
 */
package com.android.vcamera.internal;

public final class EmptyResultNode extends RepeatingParameterExecutor {

    public EmptyResultNode(VModeInfo modeInfo, CameraCommandExecutor commandExecutor) {
        super(modeInfo, commandExecutor);
    }

    @Override
    public final void onApplyCommand(PipPreviewConfig param, Object value) {
        // dummy
    }
}
