/*
 * A video mode that records through its own VideoRecordController, separate from the base video
 * controller. initControllers gives it the session, the record template and the first record
 * surface. Recording starts in onSessionCreated and stops in onRecordStop, while onRecordStart
 * only prepares the base controller. The session is a constrained capture session over every
 * surface in the list, and the base request fixes currentModeEx at 0.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;

public final class SlowMotionRecordMode extends AbstractVideoMode {

    public final VideoRecordController slowMotionRecorder;

    public SlowMotionRecordMode(CameraSession2 cameraSession, VModeInfo artConfig, RequestTag cameraInfo, Handler handler) {
        super(cameraSession, artConfig, cameraInfo, handler);
        slowMotionRecorder = new VideoRecordController(executor);
    }

    @Override
    public final void onRecordStart() {
        videoController.prepare();
    }

    @Override
    public final void onSessionCreated() {
        VCameraLog.logDebug("SlowMotionVideoMode", "startRecording");
        slowMotionRecorder.startRecording();
    }

    @Override
    public final void onRecordStop() {
        VCameraLog.logDebug("SlowMotionVideoMode", "stopRecording do nothing");
        slowMotionRecorder.stopRecording();
    }

    @Override
    public final void initControllers(CameraSessionHost cameraSession, RequestTemplate template, RequestTemplate recordTemplate, RequestTemplate extraTemplate) {
        super.initControllers(cameraSession, template, recordTemplate, extraTemplate);
        Surface recordSurface = null;
        // Only the first record surface is used. A null or empty list leaves the controller set up
        // with a null surface.
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            recordSurface = (Surface) configure.getRecordSurface().get(0);
        }
        slowMotionRecorder.setup(cameraSession, recordTemplate, recordSurface);
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate template) {
        template.setParameter(CameraRequestKeys.currentModeEx, Suppliers.ofConstant(0L));
    }

    @Override
    public final void setCameraDevice(CameraSessionHost session) {
        // The same first-surface rule applies here: with no record surface, nothing is released
        // before the base class takes the session.
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            session.releaseSurface((Surface) configure.getRecordSurface().get(0));
        }
        super.setCameraDevice(session);
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        // Preview gets a plain RequestTemplate around the given one, with no mode-specific
        // wrapper.
        return new RequestTemplate(template);
    }

    @Override
    public final void configureSurfaces(ArrayList list, Size videoSize, VCameraModeListener conditionListener) {
        VCameraLog.logDebug("SlowMotionVideoMode", "startSession E");
        // Stream usage is declared with the surface count, and session parameters are built during
        // this call, before the session is created from the same list.
        setSessionStreamUsage(list.size(), 0);
        deviceManager.createConstrainedCaptureSession(1, conditionListener, buildSessionParameters(), list);
        VCameraLog.logDebug("SlowMotionVideoMode", "startSession X");
    }
}
