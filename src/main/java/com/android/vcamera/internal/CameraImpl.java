package com.android.vcamera.internal;

import java.util.concurrent.Future;

/**
 * The snap executor that CameraBootstrap picks for the process: it queues snap tasks, hands their
 * photos to the callback and is told when the capture session closes.
 */
public interface CameraImpl {
    void onSessionClosed();

    int getPendingCount();

    Future submitAndWait(SnapTask snapTask);

    void setCallback(AppVifCallback callback);

    void submitSnap(SnapTask snapTask);
}
