package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Session manager that reprocesses on dummy cameras: each batch of stream configurations opens one
 * dummy camera per dummy id (DummyReprocessTask) and its sessions are found by stream
 * configuration. Batches are created and closed on handler, the dummy task thread.
 */
public final class ReprocessSessionManager extends BaseSessionManager {
    public DummyReprocessTask currentTask;

    public ReprocessSessionManager() {
        super();
        handler = new Handler(DummyCameraHandler.getInstance().taskLooper);
        sessionFutureMaps = new SparseArray<>();
    }

    @Override
    public final void init(Context context, SessionStateListener stateListener) {
        DummyCameraHandler.getInstance().manager = new CameraIdProvider((CameraManager) context.getSystemService(Context.CAMERA_SERVICE));
        this.stateListener = stateListener;
    }

    /**
     * Closes the previous batch, then opens a dummy camera for each entry of configMap. The
     * session futures are stored under the new batch number before the task runs.
     */
    @Override
    public final synchronized void applyRequest(CameraCaptureSession captureSession, Map configMap, SessionCallback sessionCallback) {
        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "createReprocessSession size " + configMap.size());
        closeCurrentTask();
        dummyIdStreamConfigMap = configMap;
        int seqNum = seqCounter.incrementAndGet();
        createDummySessions(configMap, seqNum);
        currentTask = new DummyReprocessTask(this, seqNum, captureSession, configMap, (HashMap) sessionFutureMaps.get(seqNum),
                new SourceWrapper(sessionCallback));
        handler.post(currentTask);
        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "createLatestReprocessSession seqNum " + seqNum);
    }

    /**
     * Waits for the session of the newest batch whose stream configuration matches. No match
     * throws ProcessingException.
     */
    @Override
    public final ImageProcessor buildRequest(InputStreamConfiguration streamConfiguration) {
        ImageSink pendingSession;
        synchronized (this) {
            String dummyId = null;
            Iterator<Map.Entry<String, InputStreamConfiguration>> iterator = dummyIdStreamConfigMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, InputStreamConfiguration> next = iterator.next();
                if (InputStreamConfiguration.isSameConfig(next.getValue(), streamConfiguration)) {
                    dummyId = next.getKey();
                }
            }
            if (TextUtils.isEmpty(dummyId)) {
                throw new ProcessingException("The requested dummyStreamConfiguration cannot be satisfied!!!");
            }
            pendingSession = (ImageSink) ((Map) sessionFutureMaps.get(seqCounter.get())).get(dummyId);
        }
        ImageProcessor session = (ImageProcessor) pendingSession.get();
        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "getReprocessSession dummyId:" + session.getName());
        return session;
    }

    /**
     * A reprocess request from the session's dummy camera, built from the capture result, with
     * surface as its target.
     */
    @Override
    public final CameraRequestController createSurfaceRequest(ImageProcessor session, CaptureCallback2 captureResult, Surface surface) {
        CaptureRequestBuilderWrapper request = ((DummyCameraDevice) session.getConfig()).createReprocessRequest(captureResult);
        request.addTarget(surface);
        return request;
    }

    @Override
    public final void close() {
        VCameraLog.logDebug("ReprocessModule_BatchCreatedSessionManager", "close");
        closeInternal();
    }

    @Override
    public final synchronized void realClose() {
        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "realClose");
        closeCurrentTask();
        dummyIdStreamConfigMap = null;
        // Posted after the task's close, so the algorithm is released once the dummy devices are
        // closed.
        handler.post(() -> AlgorithmProxy.getInstance().releaseAfterDummyDevicesClose());
    }

    /**
     * The current batch's sessions and dummy cameras are closed on handler; its futures are
     * dropped.
     */
    public final void closeCurrentTask() {
        if (currentTask != null) {
            sessionFutureMaps.remove(currentTask.sessionId);
            currentTask.scheduleClose();
            currentTask = null;
        }
    }
}
