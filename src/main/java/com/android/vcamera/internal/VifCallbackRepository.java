/*
 * Registry that maps request ids to callback info and forwards camera capture results to the
 * callback registered for each request. getInstance creates the shared instance lazily, using
 * double-checked locking on the volatile field. updatePartialResult looks up the result's request
 * id and hands the result to that callback, logging instead when no entry is present.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.concurrent.ConcurrentHashMap;

public final class VifCallbackRepository {
    public static volatile VifCallbackRepository instance; // 单例实例
    /**
     * Raw map; entries are cast to CallbackInfo when looked up, so any other value stored here
     * fails with a ClassCastException at that point.
     */
    public final ConcurrentHashMap callbackInfos = new ConcurrentHashMap<>(); // 请求信息映射表

    public static VifCallbackRepository getInstance() {
        if (instance == null) {
            synchronized (VifCallbackRepository.class) {
                if (instance == null) {
                    instance = new VifCallbackRepository();
                }
            }
        }
        return instance;
    }

    public final void updatePartialResult(CaptureResultInfo requestInfo) {
        VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestInfo.getRequestId(), "updatePartialResult");
        CallbackInfo callbackInfo = (CallbackInfo) callbackInfos.get(requestInfo.getRequestId());
        // A missing id is only logged, so results for requests already removed from the map are
        // dropped without error.
        if (callbackInfo == null) {
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestInfo.getRequestId(), "updatePartialResult error, removed this requestId.");
        } else {
            callbackInfo.callback.onCaptureResult((CaptureResult) requestInfo.result);
        }
    }
}
