package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Starts and stops the recording stream of a video mode. setup binds the session, the record
 * request and the record surface; the start and stop switch the repeating request between the
 * record and the preview intent, on the mode's executor.
 */
public final class VideoRecordController {
    public final CameraCommandExecutor executor;
    /**
     * Volatile so that tasks on the executor thread see the values written by setup.
     */
    public volatile CameraSessionHost session;
    public volatile RequestTemplate recordRequest;
    public volatile Surface recordSurface;

    public VideoRecordController(CameraCommandExecutor executor) {
        this.executor = executor;
    }

    public final void setup(CameraSessionHost session, RequestTemplate recordRequest, Surface recordSurface) {
        VCameraLog.logDebug("VideoRecordController", "setup recordSurface: " + recordSurface);
        this.session = session;
        this.recordRequest = recordRequest;
        this.recordSurface = recordSurface;
    }

    public final void prepare() {
        executor.execute(() -> {
            if (recordSurface != null) {
                session.prepare(recordSurface);
            }
        });
    }

    public final void startRecording() {
        executor.execute(() -> {
            VCameraLog.logDebug("VideoRecordController", "startRecording");
            if (recordSurface != null) {
                recordRequest.addSurface(recordSurface);
            }
            session.setRepeatingRequest(recordRequest.buildRequest(StreamType2.RECORD).build());
        });
    }

    public final void stopRecording() {
        executor.execute(() -> {
            VCameraLog.logDebug("VideoRecordController", "stopRecording");
            if (recordSurface != null) {
                recordRequest.removeSurface(recordSurface);
            }
            session.setRepeatingRequest(recordRequest.buildRequest(StreamType2.PREVIEW).build());
        });
    }
}
