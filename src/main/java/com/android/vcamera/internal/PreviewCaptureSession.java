/*
 * Preview camera mode that fills in CameraModeBase hooks. It builds a SolutionParamSession as the
 * capture controller, appends a StreamRoutingRequest wrapper to the processor chain and tags base
 * requests with a fixed currentModeEx value. It also attaches preview surfaces plus result and
 * callback listeners to each preview request, and reports YUV_420_888 as its only supported
 * format.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.function.Function;

public final class PreviewCaptureSession extends CameraModeBase {

    public PreviewCaptureSession(CameraSession2 host, VModeInfo info,
                                 RequestTag tag, Handler handler) {
        super(host, info, tag, handler);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        return new SolutionParamSession(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // Appended after the inherited processors, so each template is wrapped with the camera
        // type and id indices after the parent's steps.
        chain.add((Function<RequestTemplate, RequestTemplate>) input -> new StreamRoutingRequest(input,
                cameraTypeIndex, cameraIdIndex));
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate template) {
        template.setParameter(CameraRequestKeys.currentModeEx, Suppliers.ofConstant(576460752303423488L));
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> outputs = configure.getPreviewSurfaces();
        if (outputs != null) {
            template.surfaces.addAll(outputs);
        }
        CaptureResultDispatcher2 observer = new CaptureResultDispatcher2(this);
        template.listeners.add(observer);
        BaseCameraMode.attachCallback(template);
        // The reader surface is added as an output only when vsync rendering is not supported.
        if (!configure.isSupportVsyncRender()) {
            template.addSurface(readerSurface);
        }
    }

    @Override
    public final int[] getSupportedFormats() {
        return new int[]{ImageFormat.YUV_420_888};
    }
}
