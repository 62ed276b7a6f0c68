package com.android.vcamera.internal;

import java.util.Map;
import java.util.function.BiConsumer;

public final class SessionCloser implements Runnable {
    public final ReprocessSessionManager2 manager;
    public final int sessionId;

    public SessionCloser(ReprocessSessionManager2 reprocessSessionManager, int i) {
        manager = reprocessSessionManager;
        sessionId = i;
    }

    /**
     * Order: close the sessions, remove the map, set closeState to 1, and only then wake waiters
     * under notifyLock.
     */
    @Override
    public final void run() {
        LogUtil.appendAndLog(new StringBuilder("closeReprocessSession currentRef "), sessionId, "ReprocessModule_VcfBatchCreatedSessionManager");
        Map<String, ImageSink> map = (Map<String, ImageSink>) manager.sessionFutureMaps.get(sessionId);
        if (map != null) {
            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "closeReprocessSession begin settableSessionFutureMap " + map.size());
            map.forEach(new BiConsumer<String, ImageSink>() {
                @Override
                public final void accept(String str, ImageSink settableSessionFuture) {
                    boolean interrupted = false;
                    boolean closed = false;
                    while (!closed) {
                        try {
                            // get() blocks until each session future completes. An interrupt is
                            // remembered, the wait resumes, and the flag is restored afterwards.
                            ImageProcessor reprocessSession2 = (ImageProcessor) settableSessionFuture.get();
                            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "realClose session " + Integer.toHexString(reprocessSession2.hashCode()) + " dummyId " + reprocessSession2.getName());
                            reprocessSession2.close();
                            closed = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            interrupted = true;
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        // Runs even when no map existed for sessionId, so waiters are always notified.
        manager.sessionFutureMaps.remove(sessionId);
        manager.closeState.set(1);
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "closeReprocessSession end");
        synchronized (manager.notifyLock) {
            VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "closeReprocessSession notifyAll");
            manager.notifyLock.notifyAll();
        }
    }
}
