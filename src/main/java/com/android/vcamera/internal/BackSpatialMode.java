/*
 * Specializes CameraModeBase by overriding the hooks that shape session parameters, the processor
 * chain, preview outputs and stream requirements. Session parameters can gain a multi-camera bokeh
 * session id and an extended scene mode value. The processor chain gets a stream-routing wrapper.
 * Preview templates receive the configured surfaces, a result dispatcher and possibly the reader
 * surface. The mode asks for a single JPEG surface whose physical size equals the preview size.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class BackSpatialMode extends CameraModeBase {
    public BackSpatialMode(CameraSession2 session, VModeInfo vModeInfo, RequestTag requestTag, Handler handler) {
        super(session, vModeInfo, requestTag, handler);
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        // Only the MultiCamera mode name can add a bokeh session id; any other mode goes straight
        // to the base builder.
        if ("MultiCamera".equals(this.cameraInfo.modeName)) {
            int bokehSessionId = this.characteristicsHolder.getSessionId(this.cameraInfo.cameraType);
            // A -1 id is skipped, so the parameter is set only when a real id exists and the
            // camera is a multi-camera bokeh one.
            if (bokehSessionId != -1 && this.cameraInfo.isMultiCameraBokeh()) {
                this.configure.setSessionParameter(CameraRequestKeys.multiCameraBokehSessionId, bokehSessionId);
            }
        }
        return super.buildSessionParameters();
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // Appended after the base processors, so each request template ends up wrapped in a
        // StreamRoutingRequest carrying the camera type and camera id indexes.
        chain.add((Function<RequestTemplate, RequestTemplate>)(captureRequestTemplate) -> new StreamRoutingRequest(captureRequestTemplate, cameraTypeIndex, cameraIdIndex));
        return chain;
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }
        CaptureResultDispatcher2 dispatcher = new CaptureResultDispatcher2(this);
        template.listeners.add(dispatcher);
        BaseCameraMode.attachCallback(template);


        // Without vsync rendering, the base reader surface is also a preview target; with it, only
        // the configured preview surfaces receive frames.
        if (!this.configure.isSupportVsyncRender()) {

            template.addSurface(super.readerSurface);
        }
    }

    @Override
    public final void applyExtendedSceneMode() {
        // The CONTROL_EXTENDED_SCENE_MODE key exists only from Android R, so on older devices the
        // parameter is left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean extendedSceneOn = !this.cameraInfo.isMultiCameraBokeh();

            // The literals match the platform values DISABLED (0) and BOKEH_STILL_CAPTURE (1), so
            // a multi-camera bokeh camera gets 0 and any other camera gets 1.
            int sceneMode = extendedSceneOn ? 1 : 0;
            VCameraLog.logDebug("VcfBackSpatialMode", "configExtendedSceneMode : " + sceneMode + "    " + !this.cameraInfo.isMultiCameraBokeh() + "    " + !this.configure.isSupportZoomFeature());
            this.configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, sceneMode);
        }

    }

    @Override
    public final int getRequiredSurfaceCount() {
        return 1;
    }

    @Override
    public final int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG};
    }


    @Override
    public final List pickPhysicalSizes(Size previewSize, List allSizes) {
        ArrayList<Size> sizes = new ArrayList<>();
        // allSizes is ignored and only a copy of the preview size is returned, e.g. a 1920x1080
        // preview yields the single size 1920x1080.
        sizes.add(new Size(previewSize.getWidth(), previewSize.getHeight()));

        return sizes;
    }

}
