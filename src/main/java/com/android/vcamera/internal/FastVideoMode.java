/*
 * Configures a fast video camera mode on top of CameraModeBase. It fills session parameters with
 * JPEG stream states and per-stream usage codes, and it builds the request processor chain. It
 * also drives a VideoRecordController through its steps: setup in initControllers with the first
 * record surface, prepare on record start, start when the session is created, and stop on record
 * stop unless the configuration's EIS value is 2. pickPhysicalSizes hands the chosen physical
 * sizes to jpegState, and buildSessionParameters later reads that state.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class FastVideoMode extends CameraModeBase {
    public final JpegStreamState jpegState = new JpegStreamState();
    public final VideoRecordController recordingController;

    public FastVideoMode(CameraSession2 artContext, VModeInfo artConfig, RequestTag requestTag, Handler handler) {
        super(artContext, artConfig, requestTag, handler);
        this.recordingController = new VideoRecordController(executor);
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        // Only devices that report graphic-buffer support in JPEG encode get the JPEG stream
        // states as a session parameter. The base parameters are built in either case.
        if (characteristicsHolder.isSupportGraphicBufferInJpegEncode()) {
            Collection<Integer> flattenSizes = this.jpegState.getStates();
            VCameraLog.logDebug("FastVideoVcfMode", "JpegStreamState: " + flattenSizes);
            // Unboxes the collection of states into an int array in iteration order, and that
            // array is stored as the session parameter.
            int[] intArray = flattenSizes.stream().mapToInt(Integer::intValue).toArray();
            configure.setSessionParameter(CameraRequestKeys.captureStateForDetect, intArray);
        }
        return super.buildSessionParameters();
    }

    @Override
    public final void onRecordStart() {
        recordingController.prepare();
    }

    @Override
    public final void onSessionCreated() {
        VCameraLog.logDebug("FastVideoVcfMode", "startRecording");
        recordingController.startRecording();
    }

    @Override
    public final void onRecordStop() {
        VCameraLog.logDebug("FastVideoVcfMode", "stopRecording do nothing");
        // When the EIS value is 2 the controller is left running. The log line above is written in
        // both cases.
        if (configure.getQComEis() != 2) {
            recordingController.stopRecording();
        }
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ObjectValueHolder aeState = meteringController.valueProvider;
        ObjectValueHolder sessionInfo = reprocessController.afCallbackProperty;
        CameraSessionState sessionState = videoParams;
        ObjectValueHolder cameraState = sessionState.requestValue;
        ObjectValueHolder cameraInfo = sessionState.requestFlag;
        ProcessorHolder captureProcessor = photoParams.getSurfaceConfig();
        ValueProvider3 bufferWrapper = photoParams.getRequestBuilder();
        // Templates are added in this order, from flash mode through to the auto-mode template.
        ProcessorChain chain = new ProcessorChain(deviceManager);
        chain.add(request -> new FlashModeRequestTemplate(request, aeState, facingProvider));
        chain.add(request -> new PreviewTemplate(bufferWrapper, captureProcessor, request));
        chain.add(request -> new AFScanRequestTemplate(sessionInfo, captureProcessor, request));
        chain.add(request -> new ReprocessNodeImpl(request, cameraState, captureProcessor, cameraInfo));
        // Each factory added to the chain takes a request and returns a node built around it.
        // ImageNode is built from the request alone.
        chain.add(ImageNode::new);
        return chain;
    }

    @Override
    public final void initControllers(CameraSessionHost sessionHost, RequestTemplate captureRequest, RequestTemplate previewRequest, RequestTemplate recordRequest) {
        super.initControllers(sessionHost, captureRequest, previewRequest, recordRequest);
        Surface surface = null;
        // Only the first record surface is passed on. With a null or empty record surface list,
        // the controller is set up with a null surface.
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            surface = (Surface) configure.getRecordSurface().get(0);
        }
        this.recordingController.setup(sessionHost, previewRequest, surface);
    }

    @Override
    public final void setSessionStreamUsage(int previewSurfaceCount, int recordSurfaceCount) {
        // The sum must be at least 1, because slot 1 is written unconditionally and needs an array
        // of length two or more.
        int totalStreams = previewSurfaceCount + recordSurfaceCount;
        Integer[] streamsUsage = new Integer[totalStreams + 1];
        streamsUsage[0] = previewSurfaceCount + recordSurfaceCount;
        streamsUsage[1] = Integer.valueOf(1);
        // Slot 0 holds the total stream count and slot 1 holds 1. Slot 2 is 6 when a record
        // surface list exists, the other slots are 0, and the last slot is then overwritten with
        // 5. For example, 1 preview and 2 record surfaces give [3, 1, 6, 5]. With 1 preview and 1
        // record surface, the 6 in slot 2 is overwritten, giving [2, 1, 5].
        for (int i = 2; i < streamsUsage.length; i++) {
            if (configure.getRecordSurface() == null || i != 2) {
                streamsUsage[i] = 0;
            } else {
                streamsUsage[i] = 6;
            }
        }
        streamsUsage[totalStreams] = 5;
        VCameraLog.logDebug("FastVideoVcfMode", "FastVideoMode setStreamUsage: " + Arrays.toString(streamsUsage));
        configure.setSessionParameter(CameraRequestKeys.streamsUsage, streamsUsage);
    }

    @Override
    public final void customizeSecondaryRequest(RequestTemplate stillCaptureBuilder) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        // With no preview surfaces the builder is left unchanged, and getClass only throws if the
        // builder itself is null.
        if (previewSurfaces == null) {
            stillCaptureBuilder.getClass();
            return;
        }
        // Adds every preview surface as an output of the still-capture builder.
        stillCaptureBuilder.surfaces.addAll(previewSurfaces);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate stillCaptureBuilder) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        if (previewSurfaces == null) {
            stillCaptureBuilder.getClass();
        } else {
            stillCaptureBuilder.surfaces.addAll(previewSurfaces);
        }
        // Unlike customizeSecondaryRequest, this method also registers a BaseCaptureCallback2
        // bound to this mode as a listener, then passes the builder to
        // BaseCameraMode.attachCallback.
        BaseCaptureCallback2 bufferListener = new BaseCaptureCallback2(this);
        stillCaptureBuilder.listeners.add(bufferListener);
        BaseCameraMode.attachCallback(stillCaptureBuilder);
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate previewRequestBuilder) {
        // Wraps the repeating preview builder so that it reads the metering controller's value
        // provider through a FieldSupplier.
        return new AeModeRequestBuilder(previewRequestBuilder, new FieldSupplier(meteringController.valueProvider));
    }

    @Override
    public final int[] getSupportedFormats() {
        // YUV_420_888 is the only format reported.
        return new int[]{ImageFormat.YUV_420_888};
    }

    @Override
    public final List pickPhysicalSizes(Size physicalSize, List allowedSizes) {
        List allowSize = super.pickPhysicalSizes(physicalSize, allowedSizes);
        // Copies the physicalSizes reference into jpegState after the base selection has run. The
        // returned list is the base result, unchanged.
        jpegState.sizes = this.physicalSizes;
        return allowSize;
    }
}
