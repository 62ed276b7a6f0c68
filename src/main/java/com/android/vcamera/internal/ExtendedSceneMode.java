/*
 * NormalMainMode variant that, on Android R and later, sets the extended scene mode session
 * parameter to either bokeh still capture or disabled. The choice depends on zoom support,
 * multi-camera bokeh and the camera type.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;

public final class ExtendedSceneMode extends NormalMainMode {
    public ExtendedSceneMode(CameraSession2 session, VModeInfo vModeInfo, RequestTag requestTag, Handler handler) {
        super(session, vModeInfo, requestTag, handler);
    }

    @Override
    public final void applyExtendedSceneMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean extendedSceneOn;
            // With zoom support, multi-camera bokeh or the BokehMoon type turns the mode off.
            // Without zoom support, only multi-camera bokeh does, e.g. BokehMoon without zoom
            // support still gets bokeh still capture.
            if (this.configure.isSupportZoomFeature()) {
                if (this.cameraInfo.isMultiCameraBokeh()) {
                    extendedSceneOn = false;
                } else if ("BokehMoon".equals(this.cameraInfo.cameraType)) {
                    extendedSceneOn = false;
                } else {
                    extendedSceneOn = true;
                }
            } else {
                extendedSceneOn = !this.cameraInfo.isMultiCameraBokeh();
            }

            int sceneMode = extendedSceneOn ? CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE : CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_DISABLED;
            LogUtil.logValue(sceneMode, "configExtendedSceneMode : ", "PurgeMoonMode");
            this.configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, sceneMode);
        }
    }
}
