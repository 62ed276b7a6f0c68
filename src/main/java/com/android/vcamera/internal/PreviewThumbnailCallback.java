/*
 * Turns one available image into a CameraFrame and delivers it to the entity's sink. The image is
 * paired with the request future and preview CaptureResult held in entity.frameSource. Reflection
 * then builds a TotalCaptureResult carrying that request. Camera characteristics, type and mode
 * alias are looked up by entity.nodeName. Each early exit logs its reason against entity.timestamp
 * and delivers nothing.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

public final class PreviewThumbnailCallback implements ImageListener {
    /**
     * Supplies the timestamp used in every log line, the request/result pair, the node name for
     * lookups and the sink that receives the frame.
     */
    public final ResultNodeFactory entity;

    public PreviewThumbnailCallback(ResultNodeFactory entity) {
        this.entity = entity;
    }

    @Override
    public final void onImageAvailable(Image image) {
        if (image == null) {
            VCameraLog.logThumbnailCapture("Vcf2StrictSelectPreviewFrameAsThumbnailEntity", this.entity.timestamp, "image is null");
            return;
        }
        VCameraLog.logThumbnailCapture("Vcf2StrictSelectPreviewFrameAsThumbnailEntity", this.entity.timestamp, "onComplete E");
        ImageWrapper imageWrapper = new ImageWrapper(image, false);
        // frameSource.value must be a Pair of ObservableFuture and CaptureResult; any other shape throws
        // ClassCastException here.
        ObservableFuture frameMeta = (ObservableFuture) ((Pair) this.entity.frameSource.value).first;
        CaptureRequest latestRequest = null;
        try {
            // Blocks the callback thread until the request future completes; interruption or
            // failure ends the callback with nothing delivered.
            latestRequest = (CaptureRequest) frameMeta.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag cleared by the caught InterruptedException, so code
                // further up the thread can still see it.
                Thread.currentThread().interrupt();
            }
            VCameraLog.logThumbnailCapture("Vcf2StrictSelectPreviewFrameAsThumbnailEntity", this.entity.timestamp, "request is unavailable");
            return;
        }
        CaptureResult latestResult = (CaptureResult) ((Pair) this.entity.frameSource.value).second;
        // Attach the request to the preview result through the hidden mRequest field
        try {
            // Any failure here is only printed, and processing goes on with the preview result's
            // request left as it was.
            Field field = Class.forName("android.hardware.camera2.CaptureResult").getDeclaredField("mRequest");
            field.setAccessible(true);
            field.set(latestResult, latestRequest);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Build a TotalCaptureResult from a native copy of the preview result's metadata
        TotalCaptureResult totalResult = null;
        try {
            CaptureResult captureResult = (CaptureResult) ((Pair) this.entity.frameSource.value).second;
            Method method = CaptureResult.class.getDeclaredMethod("getNativeCopy");
            Object cameraMetadataNative = method.invoke(captureResult);
            // Uses the hidden constructor taking native metadata and an int, passing the frame
            // number narrowed to int. Any exception in this block leaves totalResult null, which
            // the check below turns into an early return.
            Constructor<TotalCaptureResult> constructor = TotalCaptureResult.class.getDeclaredConstructor(Class.forName("android.hardware.camera2.impl.CameraMetadataNative"), int.class);
            constructor.setAccessible(true);
            int sequenceId = (int) captureResult.getFrameNumber();
            totalResult = constructor.newInstance(cameraMetadataNative, sequenceId);
            Field field = Class.forName("android.hardware.camera2.CaptureResult").getDeclaredField("mRequest");
            field.setAccessible(true);
            // The constructed result gets latestRequest as its request, so getRequest() below
            // reads the request-id key from the awaited request.
            field.set(totalResult, latestRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (totalResult == null) {
            VCameraLog.logThumbnailCapture("Vcf2StrictSelectPreviewFrameAsThumbnailEntity", this.entity.timestamp, "totalResult is null");
            return;
        }
        Long requestId = (Long) totalResult.getRequest().get(CameraRequestKeys.requestId);
        // A request without the request-id key gives a frameTimestamp of 0.
        long frameTimestamp = requestId == null ? 0L : requestId.longValue();
        CameraCharacteristics cameraCharacteristics = CameraCharacteristicsLookup.getCharacteristics(this.entity.nodeName);
        String cameraType = (String) CameraRegistry.getInstance().physicalTypes.get(this.entity.nodeName);
        String modeAlias = AlgoServiceHolder.getModeAlias(this.entity.nodeName);
        // Same lookup as cameraCharacteristics above; this copy goes into the bundle and the
        // earlier one into the frame.
        CameraCharacteristics calibratedCharacteristics = CameraCharacteristicsLookup.getCharacteristics(this.entity.nodeName);
        FrameBundle frameBundle = new FrameBundle();
        frameBundle.image = imageWrapper;
        frameBundle.captureResult = totalResult;
        frameBundle.cameraId = this.entity.nodeName;
        frameBundle.modeAlias = modeAlias;
        frameBundle.characteristics = calibratedCharacteristics;
        frameBundle.isEmpty = false;
        // A one-element array whose only entry becomes captureData.
        FrameBundle[] frameBundles = new FrameBundle[]{frameBundle};
        CameraFrame lpResult = new CameraFrame(null);
        lpResult.captureData = frameBundles[0];
        lpResult.totalCaptureResult = totalResult;
        // cameraId and cameraTag stay null on the frame itself; the node name travels only in the
        // bundle's cameraId.
        lpResult.cameraId = null;
        lpResult.cameraType = cameraType;
        lpResult.cameraCharacteristics = cameraCharacteristics;
        lpResult.cameraTag = null;
        lpResult.frameTimestamp = frameTimestamp;
        lpResult.sink = this.entity.sink;
        // The frame also keeps a reference to the sink it is delivered to; "onComplete X" is
        // logged only once this call returns.
        this.entity.sink.deliverResult(lpResult);
        VCameraLog.logThumbnailCapture("Vcf2StrictSelectPreviewFrameAsThumbnailEntity", this.entity.timestamp, "onComplete X");
    }
}
