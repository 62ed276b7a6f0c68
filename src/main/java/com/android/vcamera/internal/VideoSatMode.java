/*
 * Video recording mode that combines a VideoRecordController with a SAT zoom controller.
 * createPreviewController builds the zoom controller, stores it as both satController and
 * photoParams, and wraps it in a ResultForwardNode. buildProcessorChain, configureSurfaces,
 * onSessionCreated and onRecordStop all dereference satController, so they need that call to have
 * run first. customizeSecondaryRequest sets recordSurface, which initControllers then passes to
 * the recording controller. Starting and stopping recording also enables and disables zoom.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class VideoSatMode extends AbstractVideoMode {
    private static final String TAG = "VideoSatMode";

    // Recording
    public Surface recordSurface;
    /**
     * Field initializers run after super() returns, so the executor set up by the base class
     * already exists here.
     */
    public final VideoRecordController recordingController = new VideoRecordController(executor);
    
    // SAT
    public BaseSatZoomController satController;

    public VideoSatMode(CameraSession2 session, VModeInfo vModeInfo,
                        RequestTag requestTag,
                        Handler cameraHandler) {
        super(session, vModeInfo, requestTag, cameraHandler);
        VCameraLog.logDebug(TAG, " VideoSatMode construct");
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
    }

    @Override
    public final void onSessionCreated() {
        VCameraLog.logDebug(TAG, "startRecording");
        recordingController.startRecording();
        
        satController.setEnabled(true);
    }

    @Override
    public final void onRecordStop() {
        VCameraLog.logDebug(TAG, "stopRecording do nothing");
        recordingController.stopRecording();
        
        satController.setEnabled(false);
    }

    @Override
    public final RepeatingParameterExecutor createPreviewController() {
        // The zoom controller is built from characteristicsHolder and the executor. The same
        // instance later receives the forwarded parameters from the ResultForwardNode.
        BaseSatZoomController sat = ZoomControllerFactory.create(characteristicsHolder, false, executor);
        photoParams = sat;
        satController = sat;
        return new ResultForwardNode(cameraInfo, executor, sat);
    }

    @Override
    public ProcessorChain buildProcessorChain() {
        ProcessorChain edit = super.buildProcessorChain();

        // The advance-mode wrapper is always added, but the zoom wrapper is added only when the
        // controller provides a preview source.
        ValueProvider3 zoomValueProvider = satController.getPreviewSource();
        Function<RequestTemplate, AdvanceModeRequestTemplate> advanceModeCompose =
                AdvanceModeRequestTemplate::new;
        edit.add(advanceModeCompose);

        if (zoomValueProvider != null) {
            Function<RequestTemplate, RequestTemplate> zoomComposer =
                    r -> new ZoomRequestTemplate(zoomValueProvider, r);
            edit.add(zoomComposer);
        }

        return edit;
    }

    @Override
    public final void initControllers(CameraSessionHost sessionWrapper,
        RequestTemplate previewRequest, RequestTemplate recordingRequest, RequestTemplate snapshotRequest) {
        super.initControllers(sessionWrapper,
        previewRequest, recordingRequest, snapshotRequest);
        recordingController.setup(sessionWrapper, recordingRequest, recordSurface);
    }

    @Override
    public final void submitStillCapture(CameraSessionHost sessionWrapper,
        RequestTemplate previewRequest, RequestTemplate recordingRequest, RequestTemplate snapshotRequest) {
        // Only the snapshot request is bound for still capture, with stream type VIDEO_SNAPSHOT;
        // the other output slots are passed as null.
        cameraSettings.bindBuilders(sessionWrapper, previewRequest, recordingRequest);

        captureController.bindOutputs(sessionWrapper, null, snapshotRequest,
        null, StreamType2.VIDEO_SNAPSHOT);
    }

    @Override
    public final void customizeSecondaryRequest(RequestTemplate rt) {
        // Recording output
        if (configure.getRecordSurface() != null&& configure.getRecordSurface().size() > 0) {
            // With no record surface configured, recordSurface keeps its earlier value, which is
            // null before the first assignment.
            recordSurface = (Surface) configure.getRecordSurface().get(0);
        }

        // Preview outputs
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        if (previewSurfaces != null) {
            rt.surfaces.addAll(previewSurfaces);
        }

        // Recording output
        rt.addSurface(recordSurface);
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate request) {
        return new CaptureIntentRequestBuilder3(request);
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate request) {
        // Preview requests are not given a specialized builder, only a new RequestTemplate built
        // from the given one.
        return new RequestTemplate(request);
    }

    @Override
    public void configureSurfaces(ArrayList cannotUseSurfaces, Size previewSize, VCameraModeListener listener) {
        // The zoom controller receives the configuration before the base configureSurfaces runs.
        satController.applyConfigure(configure);
        super.configureSurfaces(cannotUseSurfaces, previewSize, listener);
    }
    
}
