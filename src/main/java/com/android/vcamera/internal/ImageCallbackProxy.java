/*
 * InvocationHandler for a dynamic proxy of a device callback interface that dispatches on the
 * invoked method's name. The buffer, result, info, partial-result and frame-done callbacks are
 * acted on only while callback.deviceCallback is set. All but the partial result look up the
 * CallbackInfo entry in VifCallbackRepository by request id. An entry with listeners passes
 * buffers and results to each listener; an entry with no listeners stores them in its holders
 * instead. Info and frame-done calls go to the entry's own callback. onError with code 1 clears
 * the connection handler and sets a shared flag. Every call returns null.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ImageCallbackProxy implements InvocationHandler {
    public final DeviceCallbackProxy callback;

    public ImageCallbackProxy(
            final DeviceCallbackProxy deviceCallbackProxy) {
        callback = deviceCallbackProxy;
    }

    @Override
    public final Object invoke(final Object proxy, final Method method, final Object[] args) {
        VCameraLog.logDebug("Vcf2ImageCallbackProxy", "method.name: " + method.getName());

        if ("onBufferCallback".equals(method.getName()) && callback.deviceCallback != null) {
            Object[] guardArgs = new Object[1];
            // The id stays boxed because callbackInfos is keyed by Long objects and looked up with
            // this value.
            Long requestId = (Long) args[0];
            guardArgs[0] = requestId;
            long requestIdValue = requestId;
            final ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) args[1];
            int width = (Integer) args[2];
            int height = (Integer) args[3];
            int rowStride = (Integer) args[4];
            int scanline = (Integer) args[5];
            int size = (Integer) args[6];
            int format = (Integer) args[7];
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb onBufferCallback requestId: " + requestIdValue);
            GuardManager guardManager = GuardManager.getInstance();
            String guardMessage = "IVivoCameraDeviceCb onBufferCallback requestId: " + requestIdValue;
            guardManager.logGuardInfo(guardMessage, guardArgs);
            // Built before the lookup, so it exists even when the entry turns out to be missing.
            Vcf2ImageData bufferInfo = new Vcf2ImageData(requestIdValue, parcelFileDescriptor, width, height, rowStride, scanline, size, format);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestIdValue, "updateBuffer format:" + format);
            // With an entry but no listeners, a buffer whose format is RAW_SENSOR is stored in
            // frameMeta and any other format in primaryMeta. For example, a RAW_SENSOR buffer
            // lands in frameMeta.
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(requestId);
            // No entry means the request id was already removed, so the buffer is closed after
            // logging.
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestIdValue, "updateBuffer error, removed this requestId.");
                // The descriptor may be null. Only a non-null one is closed, and a close failure
                // is logged and not rethrown.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        VCameraLog.logDebug("Vcf2ImageCallbackProxy", "close buffer failed: " + e);
                    }
                }
            } else if (info.nodes.isEmpty()) {
                (format == ImageFormat.RAW_SENSOR ? info.frameMeta : info.primaryMeta).set(bufferInfo);
            } else {
                // Each listener receives the same Vcf2ImageData object, in list order.
                for (ImageCallbackListener listener : (ArrayList<ImageCallbackListener>) info.nodes) {
                    listener.onImageAvailable(bufferInfo);
                }
            }
        }
        if ("onVIFResultCallback".equals(method.getName()) && callback.deviceCallback != null) {
            Object[] guardArgs = new Object[1];
            // args[0] is wrapped once, and the request id used for the log, guard and lookup all
            // comes from this wrapper.
            CaptureResultInfo captureResultInfo = new CaptureResultInfo(args[0]);
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb Call onVIFResultCallback" + captureResultInfo.getRequestId());
            GuardManager guardManager = GuardManager.getInstance();
            String guardMessage = "IVivoCameraDeviceCb Call onVIFResultCallback: " + captureResultInfo.getRequestId();
            guardArgs[0] = captureResultInfo.getRequestId();
            guardManager.logGuardInfo(guardMessage, guardArgs);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureResultInfo.getRequestId(), "updateResult");
            // With an entry but no listeners, the result is stored in secondaryMeta. Otherwise
            // each listener gets onCaptureResult in order.
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(captureResultInfo.getRequestId());
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureResultInfo.getRequestId(), "updateResult error, removed this requestId.");
            } else if (info.nodes.isEmpty()) {
                info.secondaryMeta.set(captureResultInfo);
            } else {
                for (ImageCallbackListener listener : (ArrayList<ImageCallbackListener>) info.nodes) {
                    listener.onCaptureResult(captureResultInfo);
                }
            }
        }
        if ("onVIFInfoUpdate".equals(method.getName()) && callback.deviceCallback != null) {
            Long requestId = (Long) args[0];
            long requestIdValue = requestId;
            int duration = (Integer) args[1];
            int interruptCaptureIssue = (Integer) args[2];
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb onVIFInfoUpdate requestId: " + requestIdValue + " duration: " + duration + " interruptCaptureIssue: " + interruptCaptureIssue);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestIdValue, "updateInfo");
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(requestId);
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestIdValue, "updateInfo error, removed this requestId.");
            } else {
                // Duration and interrupt value are passed to the entry's callback unchanged.
                // Listeners in nodes are not notified for this event.
                info.callback.onFrame(requestIdValue, duration, interruptCaptureIssue);
            }
        }
        if ("onVIFPartialResultCallback".equals(method.getName()) && callback.deviceCallback != null) {
            Object partialResult = args[0];
            CaptureResultInfo partialResultInfo = new CaptureResultInfo(partialResult);
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb Call onVIFPartialResultCallback" + partialResultInfo.getRequestId() + " " + partialResult);
            // Unlike the other branches, no lookup is done here. The repository's
            // updatePartialResult receives the wrapped result directly.
            VifCallbackRepository.getInstance().updatePartialResult(partialResultInfo);
        }
        if ("onCaptureFrameDone".equals(method.getName()) && callback.deviceCallback != null) {
            Object[] guardArgs = new Object[1];
            Long requestId = (Long) args[0];
            guardArgs[0] = requestId;
            long requestIdValue = requestId;
            VCameraLog.logDebug("CamMngProxy", "IVivoCameraDeviceCb Call onCaptureFrameDone");
            GuardManager guardManager = GuardManager.getInstance();
            String guardMessage = "IVivoCameraDeviceCb Call onCaptureFrameDone: " + requestIdValue;
            guardManager.logGuardInfo(guardMessage, guardArgs);
            VifCallbackRepository repository = VifCallbackRepository.getInstance();
            VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestIdValue, "updateCaptureFrameDone");
            CallbackInfo info = (CallbackInfo) repository.callbackInfos.get(requestId);
            if (info == null) {
                VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", requestIdValue,
                        "updateCaptureFrameDone error, removed this requestId.");
            } else {
                // Only the entry's callback is told. The entry stays in callbackInfos.
                info.callback.onComplete();
            }
        }
        // Matched without the deviceCallback check, so the error is logged even when no callback
        // is set.
        if ("onError".equals(method.getName())) {
            VCameraLog.logDebug("Vcf2ImageCallbackProxy", "CALLBACK_ON_ERROR : " + args[0]);
            StatusCallback deviceCallback = callback.deviceCallback;
            if (deviceCallback != null) {
                int errorCode = (Integer) args[0];
                // The cast requires deviceCallback to be a CallbackHolder2. Any other
                // StatusCallback makes this throw ClassCastException.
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
