/*
 * A camera mode that extends CameraModeBase with JPEG stream state: it records the physical sizes
 * the base class picks, and when the device supports graphic buffers in JPEG encoding it writes
 * that state list into the session parameters. It also appends a StreamRoutingRequest wrapper to
 * the processor chain, builds a SolutionParamSession controller, and attaches preview surfaces, a
 * result dispatcher and, without vsync rendering, the reader surface to the preview request
 * template.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class NormalMainMode extends CameraModeBase {
    public final JpegStreamState jpegStreamState = new JpegStreamState();

    public NormalMainMode(CameraSession2 cameraSession2, VModeInfo vModeInfo, RequestTag requestTag, Handler handler) {
        super(cameraSession2, vModeInfo, requestTag, handler);
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        if (characteristicsHolder.isSupportGraphicBufferInJpegEncode()) {
            Collection<Integer> jpegStreamStates = jpegStreamState.getStates();
            VCameraLog.logDebug("VcfNormalMainMode", "JpegStreamState: " + jpegStreamStates);
            // The states are unboxed into an int array, e.g. [1, 3] becomes int[]{1, 3}, and set
            // before delegating to the base builder; an empty collection gives an empty array.
            configure.setSessionParameter(CameraRequestKeys.captureStateForDetect, jpegStreamStates.stream().mapToInt(Integer::intValue).toArray());
        }
        return super.buildSessionParameters();
    }

    @Override
    public CameraParameterController createCaptureController() {
        // The metering controller's value provider is wrapped in a FieldSupplier before being
        // handed to the controller.
        return new SolutionParamSession(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }

    @Override
    public ProcessorChain buildProcessorChain() {
        var pipeline = super.buildProcessorChain();

        pipeline.add((Function<RequestTemplate, RequestTemplate>) template -> new StreamRoutingRequest(template, cameraTypeIndex, cameraIdIndex));
        return pipeline;
    }

    @Override
    public void attachPreviewOutputs(RequestTemplate captureRequestTemplate) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        if (previewSurfaces != null) {
            captureRequestTemplate.surfaces.addAll(previewSurfaces);
        }
        captureRequestTemplate.listeners.add(new CaptureResultDispatcher2(this));
        BaseCameraMode.attachCallback(captureRequestTemplate);
        if (!configure.isSupportVsyncRender()) {
            captureRequestTemplate.addSurface(readerSurface);
        }

    }

    @Override
    public List pickPhysicalSizes(Size size, List list) {
        var physicalSizes = super.pickPhysicalSizes(size, list);
        // Copies the mode's physicalSizes field, as it stands after the base call, into
        // jpegStreamState; the returned list itself is passed back unchanged.
        jpegStreamState.sizes = this.physicalSizes;
        return physicalSizes;
    }
}
