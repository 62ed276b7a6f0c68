package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

/**
 * Capture controller of the moon mode: a capture taken with preview navigation also targets the
 * navigation and preview outputs.
 */
public final class ArtMoonModeController extends SolutionParamSession {
    public final ArtMoonModeSession moonSession;
    public Boolean captureWithPreviewNavigation = Boolean.FALSE;

    public ArtMoonModeController(ArtMoonModeSession moonSession, VModeInfo modeInfo, FieldSupplier fieldSupplier, CameraCommandExecutor executor, AfScanController config) {
        super(moonSession, modeInfo, fieldSupplier, executor, config);
        this.moonSession = moonSession;
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig param, Object value) {
        super.setCaptureCommand(param, value);
        if (param.name.equals("vcamsdk.capture.with.preview.navigation")) {
            captureWithPreviewNavigation = (Boolean) value;
        }
        VCameraLog.logDebug("VcfArtMoonMode", " set capture command: " + param.name + " value: " + value);
    }

    @Override
    public final void addOutputSurfaces(RequestTemplate template) {
        super.addOutputSurfaces(template);
        VCameraLog.logDebug("VcfArtMoonMode", " captureWithPreviewNavigation: " + captureWithPreviewNavigation);
        if (Utils.isSamsungSolution() && captureWithPreviewNavigation) {
            template.addSurface(moonSession.configure.getPreviewNavigationSurface());
            template.addSurface(moonSession.configure.getPreviewSurface());
        }
    }
}
