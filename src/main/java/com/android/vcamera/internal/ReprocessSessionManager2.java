/*
 * Manages reprocess sessions created in batches, one per dummy id in a stream-config map. Work
 * runs on a handler built on ReprocessSessionManager3's task looper. applyRequest closes the
 * current sessions, stores the new map and callback, bumps the sequence, creates dummy sessions
 * and posts creation under that sequence. closeReprocessSession posts a SessionCloser and blocks
 * on notifyLock until closeState reads 1. A posted creation runs only if it moves closeState from
 * 1 to 2. buildRequest finds the session for a config under the current sequence.
 * createSurfaceRequest derives a capture request from a result through reflection.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

public final class ReprocessSessionManager2 extends BaseSessionManager {
    /**
     * The wait in closeReprocessSession has no timeout, so it wakes only when this object is
     * notified, or spuriously, and then checks closeState again.
     */
    public final Object notifyLock;
    public SessionCallback sessionCallback;

    public ReprocessSessionManager2() {
        super();
        this.notifyLock = new Object();
        // Every post in this class goes to this one looper, so close, create and release tasks run
        // in the order they were posted.
        handler = new Handler(ReprocessSessionManager3.getInstance().taskLooper);
        sessionFutureMaps = new SparseArray<>();
    }

    @Override
    public final void applyRequest(
            CameraCaptureSession captureSession,
            Map configMap,
            SessionCallback sessionCallback) {
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "createReprocessSession dummyIdStreamConfigMap size " + configMap.size());
        // Holding this monitor makes the close, map swap, sequence bump and post a single step
        // with respect to buildRequest, which locks the same object.
        synchronized (this) {
            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "realCloseInner");
            closeReprocessSession();
            dummyIdStreamConfigMap = configMap;
            this.sessionCallback = sessionCallback;
            // Example: with the counter at 3, this call uses 4 for both the dummy sessions and the
            // posted creation, and findDummySession later reads sessionFutureMaps at 4.
            int currentSeqNum = seqCounter.incrementAndGet();
            createDummySessions(configMap, currentSeqNum);
            postReprocessSession(captureSession, configMap, currentSeqNum);
            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "createLatestReprocessSession seqNum " + currentSeqNum);
        }
    }

    @Override
    public final void init(Context context, SessionStateListener stateListener) {
        ReprocessSessionManager3 manager = ReprocessSessionManager3.getInstance();
        // When VCF is unsupported nothing is initialised, but the state listener is still stored
        // at the end.
        if (!FeatureConfig.isVcfSupported()) {
            VCameraLog.logInfo("Vcf_CameraManager", "vcf disabled, init return");
        } else {
            manager.context = context;
            try {
                if (manager.session == null) {
                    Method method = ReflectUtils.findVivoMethod("getInstance");
                    if (method != null) {
                        method.setAccessible(true);
                        Object instance = null;
                        try {
                            // A failing invoke is only printed. The instance stays null, gets
                            // stored, and is then logged as an init error.
                            instance = method.invoke(null, (Object[]) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        manager.session = instance;
                    }
                }
                VCameraLog.logDebug("Vcf_CameraManager", "vcf camera manager = " + manager.session);
                if (manager.session == null) {
                    VCameraLog.logError("Vcf_CameraManager", "init manager error");
                }
            } catch (Exception e) {
                VCameraLog.logError("Vcf_CameraManager", "initialize manager error " + e.toString());
                e.printStackTrace();
            }
        }
        this.stateListener = stateListener;
    }

    @Override
    public final void close() {
        VCameraLog.logDebug("ReprocessModule_BatchCreatedSessionManager", "close");
        closeInternal();
    }

    @Override
    public final ImageProcessor buildRequest(InputStreamConfiguration dummyStreamConfiguration) {
        ImageSink pendingSession;
        synchronized (this) {
            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "getReprocessSession dummyStreamConfiguration@" + Integer.toHexString(dummyStreamConfiguration.hashCode()));
            // The lookup runs under the lock so that applyRequest cannot clear or swap the config
            // map and sequence partway through it.
            pendingSession = findDummySession(dummyStreamConfiguration);
        }
        ImageProcessor session = (ImageProcessor) pendingSession.get();
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "getReprocessSession session@"
                + Integer.toHexString(session.hashCode()) + " dummyId:" + session.getName());
        return session;
    }

    @Override
    public final CameraRequestController createSurfaceRequest(ImageProcessor processor, CaptureCallback2 captureResultHolder, Surface previewSurface) {
        SessionImpl session = (SessionImpl) processor;
        VivoRequestBuilderWrapper builder;
        synchronized (session) {
            // The old request is cleared first, so if the reflective call throws, the session
            // holds no request rather than a stale one.
            session.captureRequest = null;
            VCameraLog.logDebug("Vcf_SessionImpl",
                    "[Instance: " + session.instanceId + "]  [DummyId: " + session.dummyId + "] createVcfCaptureRequest E " + session.holder);
            ReprocessSessionProxy sessionHandle = session.holder;
            Object[] args = {captureResultHolder.getCaptureResult()};
            Object request = Reflect.invokeMethod("android.hardware.vivocamera.VivoReprocessSession", sessionHandle.session,
                    "createReprocessRequestFromResult", args);
            session.captureRequest = new VivoRequestBuilderWrapper(request);
            VCameraLog.logDebug("Vcf_SessionImpl",
                    "[Instance: " + session.instanceId + "]  [DummyId: " + session.dummyId + "] createVcfCaptureRequest X " + session.holder);
            builder = session.captureRequest;
        }
        // The preview surface is added after the session lock is released. The returned builder is
        // the same object now stored on the session.
        builder.addTarget(previewSurface);
        return builder;
    }

    @Override
    public final void realClose() {
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "realClose");
        closeReprocessSession();
        // The release is posted after closeReprocessSession has already seen closeState at 1, so
        // it runs once the sessions have been reported closed.
        handler.post(() -> AlgorithmProxy.getInstance().releaseAfterDummyDevicesClose());
    }

    public final void closeReprocessSession() {
        dummyIdStreamConfigMap = null;
        this.sessionCallback = null;
        // The closer gets the current sequence without bumping it, so it targets the sessions of
        // the last applyRequest.
        int currentSeqNum = seqCounter.get();
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "realClose currentSeqNum " + currentSeqNum);
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "closeReprocessSession");
        SessionCloser closer = new SessionCloser(this, currentSeqNum);
        handler.post(closer);
        // Block until the handler thread reports the idle state (1)
        synchronized (this.notifyLock) {
            // The loop rechecks after each wake, so spurious wake-ups and notifies for other
            // states do not end the wait. An interrupt is printed and the wait resumes.
            while (closeState.get() != 1) {
                try {
                    VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "createReprocessSession  mNotifyLock.wait()");
                    this.notifyLock.wait();
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    public final void postReprocessSession(CameraCaptureSession captureSession, Map configMap, int seqNum) {
        handler.post(() -> {
            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "createReprocessSession mState = " + closeState.get());
            // The compare-and-set lets one creation run per idle state. If closeState is not 1
            // when this task runs, no sessions are created for this sequence.
            if (closeState.compareAndSet(1, 2)) {
                ReprocessSessionManager3.getInstance().createSession(captureSession.getDevice().getId(),
                        configMap, new SessionCreatedCallback(this, seqNum));
                VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "createReprocessSession end");
            }
        });
    }

    public final ImageSink findDummySession(InputStreamConfiguration dummyStreamConfiguration) {
        int currentSeqNum = seqCounter.get();
        Map<String, ImageSink> dummySessionMap = (Map<String, ImageSink>) sessionFutureMaps.get(currentSeqNum);
        String result = null;
        // Every entry is scanned, and when several dummy ids match, the last one met in iteration
        // order wins.
        Iterator<Map.Entry<String, InputStreamConfiguration>> iterator = dummyIdStreamConfigMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, InputStreamConfiguration> next = iterator.next();
            if (InputStreamConfiguration.isSameConfig(next.getValue(), dummyStreamConfiguration)) {
                result = next.getKey();
            }
        }
        // No matching entry, or a match whose key is empty, throws ProcessingException.
        if (TextUtils.isEmpty(result)) {
            throw new ProcessingException("The requested dummyStreamConfiguration cannot be satisfied!!!");
        }
        return dummySessionMap.get(result);
    }
}
