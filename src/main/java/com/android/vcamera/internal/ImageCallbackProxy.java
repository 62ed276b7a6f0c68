package com.android.vcamera.internal;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Proxy handler that routes device callbacks by method name to VifCallbackRepository entries keyed
 * by request id. Every branch except onError needs callback.deviceCallback to be non-null. invoke
 * always returns null, so the proxied methods must not return a primitive type.
 */
public final class ImageCallbackProxy implements InvocationHandler {
    public final DeviceCallbackProxy callback;

    public ImageCallbackProxy(
            final DeviceCallbackProxy deviceCallbackProxy) {
        callback = deviceCallbackProxy;
    }

    @Override
    public final Object invoke(final Object obj, final Method method, final Object[] args) {
        VCameraLog.logDebug("Vcf2ImageCallbackProxy", "method.name: " + method.getName());

        // Expected args: [0] Long request id, [1] ParcelFileDescriptor, [2..7] Integers, where the
        // last Integer is the format. A null in an Integer slot fails on unboxing.
        if ("onBufferCallback".equals(method.getName()) && callback.deviceCallback != null) {
            Object[] guardArgs = new Object[1];
            Long requestId = (Long) args[0];
            guardArgs[0] = requestId;
            long longValue = requestId;
            final ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) args[1];
            int intValue = (Integer) args[2];
            int intValue2 = (Integer) args[3];
            int intValue3 = (Integer) args[4];
            int intValue4 = (Integer) args[5];
            int intValue5 = (Integer) args[6];
            int intValue6 = (Integer) args[7];
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb onBufferCallback requestId: " + longValue);
            GuardManager companion = GuardManager.getInstance();
            String guardMessage = "IVivoCameraDeviceCb onBufferCallback requestId: " + longValue;
            companion.logGuardInfo(guardMessage, guardArgs);
            Vcf2ImageData bufferInfo = new Vcf2ImageData(longValue, parcelFileDescriptor, intValue, intValue2, intValue3, intValue4, intValue5, intValue6);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", longValue, "updateBuffer format:" + intValue6);
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(requestId);
            // No entry means the request id was already removed, so the buffer is closed after
            // logging.
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", longValue, "updateBuffer error, removed this requestId.");
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        VCameraLog.logDebug("Vcf2ImageCallbackProxy", "close buffer failed: " + e);
                    }
                }
            } else if (info.nodes.isEmpty()) {
                // 32: RAW_SENSOR 格式
                (intValue6 == 32 ? info.frameMeta : info.primaryMeta).set(bufferInfo);
            } else {
                // When listeners are registered, each one receives every buffer, raw or not,
                // instead of the per-type callbacks.
                for (ImageCallbackListener listener : (ArrayList<ImageCallbackListener>) info.nodes) {
                    listener.onImageAvailable(bufferInfo);
                }
            }
        }
        // The branches are separate ifs, but a method has only one name, so at most one branch
        // runs per call.
        if ("onVIFResultCallback".equals(method.getName()) && callback.deviceCallback != null) {
            Object[] guardArgs = new Object[1];
            CaptureResultInfo captureResultInfo = new CaptureResultInfo(args[0]);
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb Call onVIFResultCallback" + captureResultInfo.getRequestId());
            GuardManager companion2 = GuardManager.getInstance();
            String guardMessage = "IVivoCameraDeviceCb Call onVIFResultCallback: " + captureResultInfo.getRequestId();
            guardArgs[0] = captureResultInfo.getRequestId();
            companion2.logGuardInfo(guardMessage, guardArgs);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureResultInfo.getRequestId(), "updateResult");
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(captureResultInfo.getRequestId());
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureResultInfo.getRequestId(), "updateResult error, removed this requestId.");
            } else if (info.nodes.isEmpty()) {
                info.secondaryMeta.set(captureResultInfo);
            } else {
                // Same rule as for buffers: listeners replace resultCallback when any are
                // registered.
                for (ImageCallbackListener listener : (ArrayList<ImageCallbackListener>) info.nodes) {
                    listener.onCaptureResult(captureResultInfo);
                }
            }
        }
        if ("onVIFInfoUpdate".equals(method.getName()) && callback.deviceCallback != null) {
            // Expected args: request id, duration, interruptCaptureIssue, in that order.
            Long requestId = (Long) args[0];
            long longValue2 = requestId;
            int intValue7 = (Integer) args[1];
            int intValue8 = (Integer) args[2];
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb onVIFInfoUpdate requestId: " + longValue2 + " duration: " + intValue7 + " interruptCaptureIssue: " + intValue8);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", longValue2, "updateInfo");
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(requestId);
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", longValue2, "updateInfo error, removed this requestId.");
            } else {
                info.callback.onFrame(longValue2, intValue7, intValue8);
            }
        }
        if ("onVIFPartialResultCallback".equals(method.getName()) && callback.deviceCallback != null) {
            Object partialResult = args[0];
            CaptureResultInfo captureResultInfo2 = new CaptureResultInfo(partialResult);
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb Call onVIFPartialResultCallback" + captureResultInfo2.getRequestId() + " " + partialResult);
            // Partial results go through the repository method, not a direct map lookup.
            VifCallbackRepository.getInstance().updatePartialResult(captureResultInfo2);
        }
        if ("onCaptureFrameDone".equals(method.getName()) && callback.deviceCallback != null) {
            Object[] guardArgs = new Object[1];
            Long requestId = (Long) args[0];
            guardArgs[0] = requestId;
            long longValue3 = requestId;
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb Call onCaptureFrameDone");
            GuardManager companion3 = GuardManager.getInstance();
            String guardMessage = "IVivoCameraDeviceCb Call onCaptureFrameDone: " + longValue3;
            companion3.logGuardInfo(guardMessage, guardArgs);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", longValue3, "updateCaptureFrameDone");
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(requestId);
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", longValue3,
                        "updateCaptureFrameDone error, removed this requestId.");
            } else {
                info.callback.onComplete();
            }
        }
        // Logged even when deviceCallback is null. Acting on the error needs a callback.
        if ("onError".equals(method.getName())) {
            VCameraLog.logDebug("Vcf2ImageCallbackProxy", "CALLBACK_ON_ERROR : " + args[0]);
            StatusCallback deviceCallback = callback.deviceCallback;
            if (deviceCallback != null) {
                int errorCode = (Integer) args[0];
                // Assumes deviceCallback is a CallbackHolder2, and any other type throws
                // ClassCastException.
                CallbackHolder2 holder = (CallbackHolder2) deviceCallback;
                // Only code 1 is handled. It is treated as a disconnect: the connection fields are
                // cleared and the shared disconnected flag is set under AlgoServiceHolder.LOCK.
                if (errorCode == 1) {
                    SingletonHandler connection = holder.callbackHandler;
                    connection.firstTarget = null;
                    connection.secondTarget = null;
                    connection.dispatcher = null;
                    connection.scheduler = null;
                    AlgoServiceHolder instance = AlgoServiceHolder.instance;
                    LogUtil.logValue(errorCode, "onDisconnected error: ", "VCameraManager");
                    synchronized (AlgoServiceHolder.LOCK) {
                        AlgoServiceHolder.sessionFlag.set(true);
                    }
                }
            }
        }
        return null;
    }
}
