/*
 * Video mode that pairs the base video mode with a recording controller. customizeSecondaryRequest
 * takes the first configured record surface into recordSurface and adds it alongside the preview
 * surfaces. initControllers then hands that surface to the recording controller, and
 * onSessionCreated starts recording. Preview requests get the preview surfaces, a metadata
 * listener, and the reader surface when vsync rendering is unsupported. Still capture binds the
 * preview and record builders plus a snapshot output that has no surface.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public final class VideoMultiDeviceMode extends AbstractVideoMode {
    public final VideoRecordController recordingController;
    /**
     * Null until customizeSecondaryRequest finds a record surface; initControllers passes whatever
     * it holds at that moment.
     */
    public Surface recordSurface;

    public VideoMultiDeviceMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
        // Built with the executor inherited from the base mode.
        recordingController = new VideoRecordController(executor);
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
    }

    @Override
    public final void onSessionCreated() {
        VCameraLog.logDebug("VideoMultiDeviceMode", "startRecording");
        recordingController.startRecording();
    }

    @Override
    public final void onRecordStop() {
        VCameraLog.logDebug("VideoMultiDeviceMode", "stopRecording do nothing");
        recordingController.stopRecording();
    }

    @Override
    public final void initControllers(CameraSessionHost host, RequestTemplate previewRequest, RequestTemplate recordRequest, RequestTemplate snapshotRequest) {
        super.initControllers(host, previewRequest, recordRequest, snapshotRequest);
        recordingController.setup(host, recordRequest, recordSurface);
    }

    @Override
    public final void submitStillCapture(CameraSessionHost host, RequestTemplate previewRequest, RequestTemplate recordRequest, RequestTemplate snapshotRequest) {
        cameraSettings.bindBuilders(host, previewRequest, recordRequest);
        // No surface and no second template are passed; only the snapshot request is bound, with
        // the video-snapshot stream type.
        captureController.bindOutputs(host, (Surface)null, snapshotRequest, (RequestTemplate)null, StreamType2.VIDEO_SNAPSHOT);
    }

    @Override
    public final void setCameraDevice(CameraSessionHost cameraSessionHost) {
        // The first configured record surface is released on the host before the base class
        // attaches the device; a null or empty list skips the release.
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            cameraSessionHost.releaseSurface((Surface)configure.getRecordSurface().get(0));
        }

        super.setCameraDevice(cameraSessionHost);
    }

    @Override
    public final void customizeSecondaryRequest(RequestTemplate template) {
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            recordSurface = (Surface)configure.getRecordSurface().get(0);
        }

        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }

        // Added even when no record surface was configured, in which case recordSurface keeps its
        // earlier value.
        template.addSurface(recordSurface);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }

        // Registering this listener on each preview template lets the mode receive capture
        // metadata for preview frames.
        CaptureMetadataListener listener = new CaptureMetadataListener(this);
        template.listeners.add(listener);
        BaseCameraMode.attachCallback(template);
        // The reader surface joins the preview only when vsync rendering is unsupported and a
        // reader surface exists.
        if (!configure.isSupportVsyncRender() && readerSurface != null) {
            template.addSurface(readerSurface);
        }

    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate template) {
        // Repeating requests are wrapped in CaptureIntentRequestBuilder3, while wrapForPreview
        // only copies the template.
        return new CaptureIntentRequestBuilder3(template);
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        return new RequestTemplate(template);
    }

    @Override
    public final void configureSurfaces(ArrayList list, Size size, VCameraModeListener listener) {
        // The image reader is set up before the base class configures surfaces, so the base
        // configuration sees any changes the reader setup makes to the list.
        setupImageReader(list);
        super.configureSurfaces(list, size, listener);
    }
}
