package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Fast video mode. It sends JPEG stream sizes, stream usage and recording surfaces to the session.
 */
public final class FastVideoMode extends CameraModeBase {
    public final SizeListConverter jpegState = new SizeListConverter();
    public final VideoRecordController recordingController;

    public FastVideoMode(CameraSession2 artContext, VModeInfo artConfig, RequestTag requestTag, Handler handler) {
        super(artContext, artConfig, requestTag, handler);
        this.recordingController = new VideoRecordController(recordContext);
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        // Set only when JPEG state is enabled, and before the base call runs.
        if (configure.isJpegStateEnabled()) {
            Collection<Integer> flattenSizes = this.jpegState.flattenSizes();
            VCameraLog.logDebug("FastVideoVcfMode", "JpegStreamState: " + flattenSizes);
            int[] intArray = flattenSizes.stream().mapToInt(Integer::intValue).toArray();
            modeCommand.setSessionParameter(CameraRequestKeys.captureStateForDetect, intArray);
        }
        return super.buildSessionParameters();
    }

    @Override
    public final void prepareRecording() {
        sessionProvider.prepare();
    }

    @Override
    public final void onSessionCreated() {
        VCameraLog.logDebug("FastVideoVcfMode", "startRecording");
        recordingController.startRecording();
    }

    @Override
    public final void onRecordStop() {
        VCameraLog.logDebug("FastVideoVcfMode", "stopRecording do nothing");
        // When getQComEis() returns 2, the controller is not stopped at all.
        if (modeCommand.getQComEis() != 2) {
            recordingController.stopRecording();
        }
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        StateSource aeState = stateProvider.aeState;
        ObjectValueHolder sessionInfo = sessionProvider.sessionState;
        CameraSessionState sessionState = cameraSessionState;
        ObjectValueHolder cameraState = sessionState.cameraState;
        ObjectValueHolder cameraInfo = sessionState.cameraInfo;
        CaptureProcessor captureProcessor = processorProvider.captureProcessor();
        StateSource bufferWrapper = processorProvider.bufferWrapper();
        // Templates are added in this order, from flash mode through to the finalizer.
        ProcessorChain chain = new ProcessorChain(modeHandler);
        chain.add(request -> new FlashModeRequestTemplate(request, aeState, flashConfig));
        chain.add(request -> new PreviewTemplate(bufferWrapper, captureProcessor, request));
        chain.add(request -> new AFScanRequestTemplate(sessionInfo, captureProcessor, request));
        chain.add(request -> new ReprocessNodeImpl(request, cameraState, captureProcessor, cameraInfo));
        chain.add(RequestFinalizer::new);
        return chain;
    }

    @Override
    public final void setupRequests(CameraSessionHost sessionHost, RequestTemplate captureRequest, RequestTemplate previewRequest, RequestTemplate recordRequest) {
        super.setupRequests(sessionHost, captureRequest, previewRequest, recordRequest);
        Surface surface = null;
        // Only the first record surface is used. With none, the controller gets a null surface.
        if (modeCommand.getRecordSurface() != null && modeCommand.getRecordSurface().size() > 0) {
            surface = (Surface) modeCommand.getRecordSurface().get(0);
        }
        this.recordingController.setup(sessionHost, previewRequest, surface);
    }

    @Override
    public final void setStreamUsage(int previewSurfaceCount, int recordSurfaceCount) {
        // Slot 0 holds the surface count and slot 1 holds 1. Slot 2 holds 6 when record surfaces
        // exist, later slots hold 0, and the last slot is overwritten with 5. With 2 preview and 1
        // record surface: [3, 1, 6, 5]. With 1 and 1 the 6 is overwritten: [2, 1, 5]. Needs at
        // least one surface, or index 1 is out of range.
        int totalStreams = previewSurfaceCount + recordSurfaceCount;
        Integer[] streamsUsage = new Integer[totalStreams + 1];
        streamsUsage[0] = previewSurfaceCount + recordSurfaceCount;
        streamsUsage[1] = Integer.valueOf(1);
        for (int i = 2; i < streamsUsage.length; i++) {
            if (modeCommand.getRecordSurface() == null || i != 2) {
                streamsUsage[i] = 0;
            } else {
                streamsUsage[i] = 6;
            }
        }
        streamsUsage[totalStreams] = 5;
        VCameraLog.logDebug("FastVideoVcfMode", "FastVideoMode setStreamUsage: " + Arrays.toString(streamsUsage));
        modeCommand.setSessionParameter(CameraRequestKeys.streamsUsage, streamsUsage);
    }

    @Override
    public final void configurePreviewRequest(RequestTemplate stillCaptureBuilder) {
        List<Surface> previewSurfaces = modeCommand.getPreviewSurfaces();
        if (previewSurfaces == null) {
            // Throws NullPointerException for a null builder, even when there are no preview
            // surfaces.
            stillCaptureBuilder.getClass();
            return;
        }
        stillCaptureBuilder.surfaces.addAll(previewSurfaces);
    }

    @Override
    public final void configureCaptureRequest(RequestTemplate stillCaptureBuilder) {
        List<Surface> previewSurfaces = modeCommand.getPreviewSurfaces();
        if (previewSurfaces == null) {
            stillCaptureBuilder.getClass();
        } else {
            stillCaptureBuilder.surfaces.addAll(previewSurfaces);
        }
        // The buffer listener is added whether or not preview surfaces exist.
        FastVideoBufferListener bufferListener = new FastVideoBufferListener(this);
        stillCaptureBuilder.listeners.add(bufferListener);
        BaseCameraMode.attachCallback(stillCaptureBuilder);
    }

    @Override
    public final RequestTemplate wrapPreviewRequest(RequestTemplate previewRequestBuilder) {
        return new AeModeRequestBuilder(previewRequestBuilder, stateProvider.aeState);
    }

    @Override
    public final int[] getSupportedFormats() {
        return new int[]{ImageFormat.YUV_420_888};
    }

    @Override
    public final List pickPhysicalSizes(Size physicalSize, List allowedSizes) {
        List allowSize = super.pickPhysicalSizes(physicalSize, allowedSizes);
        // The base pick runs first, so jpegState receives the sizes from this pick.
        jpegState.sizesByKey = sizesByKey;
        return allowSize;
    }
}
