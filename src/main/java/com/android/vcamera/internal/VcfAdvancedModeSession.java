/*
 * Video advanced mode that attaches the preview surfaces and a metadata listener to each request
 * template. When the camera is in SAT mode on an MTK solution and the platform is API level R or
 * later, it also passes the current zoom ratio as a session parameter before the parent builds the
 * session parameters.
 */
package com.android.vcamera.internal;

import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.List;

public final class VcfAdvancedModeSession extends VideoAdvancedMode {

    public VcfAdvancedModeSession(CameraSession2 artContext, VModeInfo artConfig,
                                  RequestTag artCameraInfo, Handler handler) {
        super(artContext, artConfig, artCameraInfo, handler);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        // A null surface list adds nothing, but the listener and the callback are still attached.
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }
        CaptureMetadataListener2 listener = new CaptureMetadataListener2(this);
        template.listeners.add(listener);
        BaseCameraMode.attachCallback(template);
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        // If the camera is not in SAT mode or the solution is not MTK, the parent's result is
        // returned with no zoom parameter set.
        if (!cameraInfo.isSatMode() || !Utils.isMTKSolution()) {
            return super.buildSessionParameters();
        }
        float zoomValue = configure.getZoomRatio();
        // Below API level R no zoom parameter is set, but the parent builder still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            configure.setSessionParameter(CameraRequestKeys.initSatRatio, zoomValue);
            VCameraLog.logDebug("VcfVideoAdvancedMode", "vcf create session set zoomValue = " + zoomValue);
        }
        return super.buildSessionParameters();
    }
}
