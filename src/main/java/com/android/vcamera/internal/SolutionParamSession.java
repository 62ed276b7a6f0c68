/*
 * Before the base handler's beginCapture runs, assigns the mode's sessionTypes and sessionValues
 * arrays, when non-null, as the values of its cameraTypeIndex and cameraIdIndex. This happens only
 * when a Utils platform check passes.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public class SolutionParamSession extends VcfCaptureRequestHandler {
    private final CameraModeBase params2;

    public SolutionParamSession(CameraModeBase mode, VModeInfo modeInfo, FieldSupplier fieldSupplier, CameraCommandExecutor executor, AfScanController config) {
        super(modeInfo, fieldSupplier, executor, config);
        this.params2 = mode;
    }

    @Override
    public void beginCapture() {
        CameraModeBase mode = this.params2;
        if (Utils.isSamsungSolution()) {
            Integer[] primaryValues = mode.sessionTypes;
            if (primaryValues != null) {
                // The array reference is assigned, not a copy, so later changes to sessionTypes
                // show through.
                mode.cameraTypeIndex.value = primaryValues;
            }
            Integer[] secondaryValues = mode.sessionValues;
            if (secondaryValues != null) {
                mode.cameraIdIndex.value = secondaryValues;
            }
        }

        super.beginCapture();
    }
}
