/*
 * Sends a scene event record to a listener obtained from ServiceLocator2. send packs its arguments
 * into an SpSceneEventRecord and passes it to onSceneEvent. When no listener is available it logs
 * an error and returns. Any exception from building or delivering the record is logged rather than
 * thrown.
 */
package com.android.vcamera.internal;

import android.os.Bundle;

import com.sp.sdk.scene.SpSceneEventRecord;

public class SceneEventReporter extends ProcessReporter {
    @Override
    public void send(int recordType, int sceneType, String sceneValue, int score,
              int targetId, boolean isStarted, Bundle extraInfo) {
        // The listener is looked up on every call rather than cached, so its availability can
        // change between sends.
        SceneEventListener service = ServiceLocator2.getInstance().getSceneEventListener();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return;
        }
        try {
            SpSceneEventRecord eventRecord = new SpSceneEventRecord(recordType, sceneType, sceneValue,
                    score, targetId, isStarted, extraInfo);
            service.onSceneEvent(eventRecord);
        } catch (Exception e) {
            Logger2.errorWithException("registerProcessObserver failed!", e);
        }
    }
}
