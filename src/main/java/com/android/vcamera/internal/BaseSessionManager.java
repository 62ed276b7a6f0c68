package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Surface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the batch-created reprocess session managers. Every user of the sessions adds a
 * reference through commandExecutor (BatchSessionRefCounter) and drops it on close
 * (ReprocessSessionReleaser); the sessions are released when the count falls to zero.
 */
public abstract class BaseSessionManager implements CameraSessionController {
    public final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Bumped for each batch of sessions; the futures of a batch are stored under its number.
     */
    public final AtomicInteger seqCounter = new AtomicInteger(0);
    /**
     * 1 idle (nothing created, or closed), 2 while a batch is being created or is open.
     */
    public final AtomicInteger closeState = new AtomicInteger(1);
    /**
     * Runs the reference commands one after another.
     */
    public final TimerCommandExecutor commandExecutor = new TimerCommandExecutor(new PriorityTaskQueues(), 0L);
    public Handler handler;
    /**
     * Per batch number, the session future of each dummy id.
     */
    public SparseArray sessionFutureMaps;
    /**
     * Dummy id to stream configuration of the newest batch.
     */
    public Map dummyIdStreamConfigMap;
    public SessionStateListener stateListener;

    public abstract void realClose();

    /**
     * One future per dummy id, stored under seqNum; each is set once its session is configured.
     */
    public final void createDummySessions(Map configMap, int seqNum) {
        HashMap sessionFutures = new HashMap();
        Iterator iterator = configMap.keySet().iterator();
        while (iterator.hasNext()) {
            sessionFutures.put(iterator.next(), new ImageSink());
        }
        sessionFutureMaps.put(seqNum, sessionFutures);
    }

    /**
     * Drops one reference; the last one releases the sessions.
     */
    public final void closeInternal() {
        VCameraLog.logDebug("ReprocessModule_BatchCreatedSessionManager", "release");
        commandExecutor.submit(new ReprocessSessionReleaser(this));
    }

    public final void releaseSessions() {
        VCameraLog.logDebug("ReprocessModule_BatchCreatedSessionManager", "releaseSessions");
        realClose();
    }

    /**
     * The newest batch was created for these very streams.
     */
    public final boolean isRegistered(Map streamConfigMap) {
        return streamConfigMap.equals(dummyIdStreamConfigMap);
    }
}
