/*
 * Callbacks for one RefreshTask's dummy sessions. onStart and onStop only log the owner's sequence
 * id, while onError does the bookkeeping: it records the config by name and by format id, hands it
 * to the matching ImageSink, and sets the owner's state to 3 once every expected session is
 * recorded.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;

public final class DummySessionListener implements StateCallback {
    public final RefreshTask owner;

    public DummySessionListener(RefreshTask reprocessTask) {
        owner = reprocessTask;
    }

    @Override
    public final void onStart(ImageProcessor configs) {
        String streamConfigName = configs.getName();
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "onDummySessionClosed dummyId=" + streamConfigName);
        RefreshTask reprocessTask = owner;
        MarkerInterface3 markerInterface = reprocessTask.sessionManager;
        int sequenceId = reprocessTask.sequenceId;
        // Throws ClassCastException if sessionManager is not a SourceWrapper.
        SourceWrapper dummyBatchCreatedSessionManager = (SourceWrapper) markerInterface;

        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "DummyReprocessTask onSessionClosed sequenceId=" + sequenceId);
    }

    @Override
    public final void onStop(ImageProcessor configs) {
        RefreshTask reprocessTask = owner;
        MarkerInterface3 markerInterface = reprocessTask.sessionManager;
        int sequenceId = reprocessTask.sequenceId;
        SourceWrapper dummyBatchCreatedSessionManager = (SourceWrapper) markerInterface;

        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "DummyReprocessTask onSessionError sequenceId=" + sequenceId);

        // getClass only throws when source is null; its result is unused.
        dummyBatchCreatedSessionManager.source.getClass();
    }

    /**
     * Needs an ImageSink registered under the config's name, or setResult throws
     * NullPointerException; getClass on owner fails fast when it is null.
     */
    @Override
    public final void onError(ImageProcessor configs) {
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "onDummySessionConfigured dummyId=" + configs.getName());

        this.owner.getClass();

        RefreshTask ownerTask = this.owner;

        ownerTask.configuredSessions.put(configs.getName(), configs);

        String formatId = configs.getId();
        // Configs sharing a format id go in one list, created on first use.
        List sessions = (List) ownerTask.sessionsByFormatId.get(formatId);

        if (sessions == null) {
            sessions = new ArrayList<>();
            sessions.add(configs);
            ownerTask.sessionsByFormatId.put(formatId, sessions);
        } else {
            sessions.add(configs);
        }

        String configName = configs.getName();
        ImageSink imageSink = (ImageSink) this.owner.imageSinks.get(configName);

        imageSink.setResult(configs);

        RefreshTask task = this.owner;

        // All expected dummy sessions are configured
        if (task.configuredSessions.size() == task.expectedSessionCount) {
            this.owner.state = 3;
            RefreshTask taskRef = this.owner;
            MarkerInterface3 markerInterface = taskRef.sessionManager;
            int sequenceId = taskRef.sequenceId;
            SourceWrapper dummyBatchCreatedSessionManager = (SourceWrapper) markerInterface;

            VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "DummyReprocessTask onSuccess sequenceId=" + sequenceId);
            dummyBatchCreatedSessionManager.source.getClass();
        }
    }
}
