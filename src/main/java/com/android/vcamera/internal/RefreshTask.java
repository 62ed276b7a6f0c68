package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * One batch of dummy reprocess sessions: a dummy camera is opened for each dummy id, and each
 * configured session completes the future that imageSinks holds for its id. State: 1 new, 2
 * opening, 3 every session configured, 4 closing, 5 closed.
 */
public final class RefreshTask {
    public static final boolean $assertionsOff = !RefreshTask.class.desiredAssertionStatus();

    public final Handler handler;
    /**
     * Session future (ImageSink) per dummy id, shared with the session manager.
     */
    public final Map imageSinks;
    public final int sequenceId;
    public final ParamHolder paramHolder;
    public final DummySessionListener sessionListener;
    public final HashMap configuredSessions = new HashMap();
    public final HashMap sessionsByFormatId = new HashMap();
    public int state = 1;
    public int expectedSessionCount;
    public MarkerInterface3 sessionManager;
    /**
     * Stream configuration per dummy id.
     */
    public Map entries;
    public MarkerInterface3 callback;
    public HashMap entryResults;
    public HashMap entryStates;

    public RefreshTask(Handler handler, Map imageSinks, int sequenceId) {
        this.handler = handler;
        this.imageSinks = imageSinks;
        this.sequenceId = sequenceId;
        this.paramHolder = new ParamHolder(this);
        this.sessionListener = new DummySessionListener(this);
    }

    /**
     * Opens one dummy camera per entry of requests, one after another; runs on the handler's
     * thread.
     */
    public final void start(CameraCaptureSession captureSession, Map requests, MarkerInterface3 listener) {
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "start sequenceId=" + sequenceId + " size=" + requests.size()
                + " session=" + captureSession);
        this.sessionManager = listener;
        this.expectedSessionCount = requests.size();
        this.state = 2;
        new ConfigApplyTask(this, null, requests, listener).run();
    }
}
