/*
 * Runs a video recording camera mode with a high-frame-rate path. When the configured fps upper
 * bound is 120 or more, configureSurfaces opens a high-speed session. On MTK that is a VIF capture
 * session whose parameters include a slow-motion spec built from the camera's SMVR modes;
 * elsewhere it is a constrained high-speed session. Below 120 fps the parent's setup is used.
 * Requests gain an AdvanceModeRequestTemplate stage, the secondary request carries the preview and
 * record surfaces, and repeating requests are wrapped with a capture-intent builder. Recording
 * starts when the session is created and stops on onRecordStop.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class VideoAdvancedMode extends AbstractVideoMode {

    /**
     * Set from the first configured record surface in customizeSecondaryRequest. When none is
     * configured, it keeps its previous value, possibly null, and that value is still added as a
     * target.
     */
    public Surface recordSurface;
    /**
     * Built from the inherited executor before the constructor body runs. initControllers sets it
     * up only when a record surface list is configured.
     */
    public final VideoRecordController recordingController = new VideoRecordController(executor);

    public VideoAdvancedMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
        VCameraLog.logDebug("VideoAdvancedMode", "VideoAdvancedMode");
    }

    @Override
    public CaptureRequestData buildSessionParameters() {
        // The slow-motion parameter is computed only on MTK when the fps range reaches 120.
        // Otherwise the parent's parameters come back untouched.
        if (Utils.isMTKSolution() && configure.getFps() != null
                && configure.getFps().getUpper() >= 120) {
            // The preview range defaults to 30 to 30 and is replaced by an AE target fps range
            // found among the session parameters, the last such entry winning. For example, a
            // stored range of 30 to 120 yields a preview range of 30 to 120.
            int fpsUpper = 30;
            int fpsLower = 30;
            for (KeyValue item : configure.getSessionParameter()) {
                if (item.key.getName().equals(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE.getName())) {
                    fpsUpper = ((Range<Integer>) item.value).getUpper();
                    fpsLower = ((Range<Integer>) item.value).getLower();
                }
            }
            Range<Integer> previewRange = new Range<>(fpsLower, fpsUpper);
            VCameraLog.logDebug("VideoAdvancedMode", " configSlowMotionSpec previewRange: " + previewRange);
            SlowMotionSpec slowMotionSpec = null;
            // Without this characteristic, no spec is built and no SMVR session parameter is set.
            int[] smvrModes = (int[]) cameraInfo.getCharacteristics().get(CameraKeys.availableSmvrModes);
            if (smvrModes == null) {
                VCameraLog.logError("VideoAdvancedMode", "configSlowMotionSpec: smvrModes is null");
            } else {
                for (int i = 0; i < smvrModes.length; ++i) {
                    VCameraLog.logDebug("VideoAdvancedMode", " configSlowMotionSpec smvrMode: " + smvrModes[i]);
                }
                StreamConfigurationMap configs = cameraInfo.getCharacteristics()
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // The high-speed fps ranges the camera offers for the preview size are passed in
                // with the modes before a spec is created from the preview height and range.
                SmvrHelper.configure(characteristicsHolder.cameraId, smvrModes, configs
                        .getHighSpeedVideoFpsRangesFor(configure.getPreviewSize()), 1);
                slowMotionSpec = SmvrHelper.createSpec(characteristicsHolder.cameraId,
                        configure.getPreviewSize().getHeight(), previewRange);
            }

            if (slowMotionSpec == null) {
                VCameraLog.logError("VideoAdvancedMode", "configSessionParameters: slowMotionSpec is null");
            } else {
                // The stored SMVR value is a pair: the spec's maximum fps, then its batch size.
                configure.setSessionParameter(CameraRequestKeys.smvrMode,
                        new int[]{slowMotionSpec.metaData.fpsMax, slowMotionSpec.metaData.cusP2BatchSize});
            }
        }
        // The parent builds its result after the SMVR parameter has been stored on the
        // configuration.
        return super.buildSessionParameters();
    }

    @Override
    public final void onSessionCreated() {
        VCameraLog.logDebug("VideoAdvancedMode", "startRecording");
        recordingController.startRecording();
    }

    @Override
    public final void onRecordStop() {
        VCameraLog.logDebug("VideoAdvancedMode", "stopRecording do nothing");
        recordingController.stopRecording();
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        chain.add((Function<RequestTemplate, AdvanceModeRequestTemplate>)
                requestTemplate -> new AdvanceModeRequestTemplate(requestTemplate));
        return chain;
    }

    @Override
    public final void initControllers(CameraSessionHost sessionHost,
                                       RequestTemplate previewRequest,
                                       RequestTemplate recordRequest,
                                       RequestTemplate snapshotRequest) {
        super.initControllers(sessionHost, previewRequest, recordRequest, snapshotRequest);
        if (configure.getRecordSurface() != null) {
            // Only the first surface of the record list is handed to the controller.
            recordingController.setup(sessionHost, recordRequest, configure.getRecordSurface().get(0));
        }
    }

    @Override
    public final void submitStillCapture(CameraSessionHost sessionHost,
                                        RequestTemplate previewRequest,
                                        RequestTemplate recordRequest,
                                        RequestTemplate snapshotRequest) {
        // For still capture only the snapshot request is bound to the capture controller, as a
        // video snapshot stream. The preview and record requests are bound to the settings.
        cameraSettings.bindBuilders(sessionHost, previewRequest, recordRequest);
        captureController.bindOutputs(sessionHost, null, snapshotRequest, null, StreamType2.VIDEO_SNAPSHOT);
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate requestTemplate) {
        // On MTK without vsync rendering, the reader surface also becomes a target of the base
        // request, provided it exists.
        if (!configure.isSupportVsyncRender() && Utils.isMTKSolution()
                && readerSurface != null) {
            requestTemplate.addSurface(readerSurface);
        }
    }

    @Override
    public final void customizeSecondaryRequest(RequestTemplate requestTemplate) {
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            recordSurface = configure.getRecordSurface().get(0);
        }
        List<Surface> surfaces = configure.getPreviewSurfaces();
        if (surfaces != null) {
            requestTemplate.surfaces.addAll(surfaces);
        }
        requestTemplate.addSurface(recordSurface);
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate requestTemplate) {
        return new CaptureIntentRequestBuilder3(requestTemplate);
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate requestTemplate) {
        return new RequestTemplate(requestTemplate);
    }

    @Override
    public final void configureSurfaces(ArrayList list, Size previewSize,
                                   VCameraModeListener listener) {
        // On MTK the image reader is set up with the surface list before any session is opened.
        if (Utils.isMTKSolution()) {
            setupImageReader(list);
        }
        Range<Integer> fps = configure.getFps();
        // Example: an fps range of 30 to 120 takes the high-speed path, while 30 to 60 falls
        // through to the parent's normal session.
        if (fps != null && fps.getUpper() >= 120) {
            if (Utils.isMTKSolution()) {
                setSessionStreamUsage(list.size(), 0);
                CaptureSession captureSession = new CaptureSession(null,
                        list, listener, buildSessionParameters(), 0);
                captureSession.supportPreviewReference = configure.isSupportPreviewReference();
                deviceManager.createVifCaptureSession(captureSession);
            } else {
                setSessionStreamUsage(list.size(), 0);
                deviceManager.createConstrainedCaptureSession(1, listener,
                        buildSessionParameters(), list);
            }
            VCameraLog.logError("VideoAdvancedMode", "VADetect create high speed session");
        } else {
            super.configureSurfaces(list, previewSize, listener);
        }
        VCameraLog.logDebug("VideoAdvancedMode", "startSession e");
    }
}
