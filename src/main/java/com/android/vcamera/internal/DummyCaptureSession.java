package com.android.vcamera.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The reprocessable capture session of one dummy camera. Its output readers are made here; once
 * the session is configured, images are written into its input surface and reprocessed with the
 * request they come with. State changes go to the callback: configured as onError, closed as
 * onStart and failed as onStop.
 */
public final class DummyCaptureSession extends CameraCaptureSession.StateCallback implements ImageProcessor {
    private static final String TAG = "DummyCaptureSession";
    public final DummyCameraDevice device;
    public final String cameraId;
    public final InputStreamConfiguration streamConfig;
    public final StateCallback callback;
    public final Handler taskHandler;
    public final Handler sessionHandler;
    public final Handler requestHandler;
    /**
     * Buffer counts of the input writer and of each output reader.
     */
    public final int inputImageCount;
    public final int outputImageCount;
    /**
     * Output surface per stream type.
     */
    public final HashMap<CaptureType, Surface> surfaceMap = new HashMap<>();
    /**
     * Output reader per stream type.
     */
    public final HashMap<CaptureType, BufferedImageReader> readers = new HashMap<>();
    public CameraCaptureSession captureSession;
    public ImageWriter imageWriter;
    public CaptureResult lastResult;

    public DummyCaptureSession(DummyCameraDevice device, String cameraId, InputStreamConfiguration streamConfig,
            StateCallback callback, Looper taskLooper, Looper sessionLooper, Looper requestLooper,
            int inputImageCount, int outputImageCount) {
        this.device = device;
        this.cameraId = cameraId;
        this.streamConfig = streamConfig;
        this.callback = callback;
        this.taskHandler = new Handler(taskLooper);
        this.sessionHandler = new Handler(sessionLooper);
        this.requestHandler = new Handler(requestLooper);
        this.inputImageCount = inputImageCount;
        this.outputImageCount = outputImageCount;
        for (Object entry : streamConfig.outputFormats.entrySet()) {
            CaptureType type = (CaptureType) ((Map.Entry) entry).getKey();
            Pair sizeAndFormat = (Pair) ((Map.Entry) entry).getValue();
            Size size = (Size) sizeAndFormat.first;
            ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), (Integer) sizeAndFormat.second, outputImageCount);
            this.readers.put(type, new BufferedImageReader(reader, false, this.requestHandler));
            this.surfaceMap.put(type, reader.getSurface());
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        VCameraLog.logDebug(TAG, "[DummyId: " + cameraId + "] onConfigured");
        synchronized (this) {
            this.captureSession = session;
            this.imageWriter = ImageWriter.newInstance(session.getInputSurface(), inputImageCount);
        }
        this.callback.onError(this);
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        VCameraLog.logError(TAG, "[DummyId: " + cameraId + "] onConfigureFailed");
        this.callback.onStop(this);
    }

    @Override
    public final void onClosed(CameraCaptureSession session) {
        VCameraLog.logDebug(TAG, "[DummyId: " + cameraId + "] onClosed");
        this.callback.onStart(this);
    }

    @Override
    public final String getId() {
        return String.valueOf(streamConfig.inputConfiguration.getFormat());
    }

    @Override
    public final InputStreamConfiguration getSession() {
        return this.streamConfig;
    }

    /**
     * Writes the image into the session's input and reprocesses it with the request; the result
     * goes to resultCallback.
     */
    @Override
    public final void processImage(Image image, CameraRequestController builder, ResultCallback7 resultCallback) {
        VCameraLog.logDebug(TAG, "[DummyId: " + cameraId + "] processImage");
        CaptureRequest request = builder.getCaptureSession().captureRequest;
        synchronized (this) {
            this.imageWriter.queueInputImage(image);
            try {
                this.captureSession.capture(request, new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest captureRequest, TotalCaptureResult result) {
                        CaptureResultHolder holder = new CaptureResultHolder();
                        holder.params.lastResult = result;
                        lastResult = result;
                        resultCallback.onResult(holder);
                    }
                }, this.requestHandler);
            } catch (CameraAccessException e) {
                VCameraLog.logError(TAG, "[DummyId: " + cameraId + "] reprocess failed: " + e.getMessage());
                e.printStackTrace();
                resultCallback.onResult(new CaptureResultHolder());
            }
        }
    }

    /**
     * The reprocessed image of the last completed request, from the CAPTURE output; null when it
     * does not arrive within a second.
     */
    @Override
    public final Image acquireImage() {
        ImageWrapper image = (ImageWrapper) this.readers.get(CaptureType.CAPTURE)
                .awaitImage(this.lastResult, 1000, TimeUnit.MILLISECONDS);
        return image == null ? null : image.getImage();
    }

    /**
     * Closes the session, its input writer and its output readers; onClosed reports it closed.
     */
    @Override
    public final void close() {
        VCameraLog.logDebug(TAG, "[DummyId: " + cameraId + "] close");
        synchronized (this) {
            if (this.captureSession != null) {
                this.captureSession.close();
            }
            if (this.imageWriter != null) {
                this.imageWriter.close();
            }
            for (BufferedImageReader reader : this.readers.values()) {
                reader.close();
            }
        }
    }

    @Override
    public final DummyDeviceListener getConfig() {
        return this.device;
    }

    @Override
    public final HashMap getInputs() {
        return this.surfaceMap;
    }

    @Override
    public final HashMap getOutputs() {
        return this.readers;
    }

    @Override
    public final String getName() {
        return this.cameraId;
    }

    /**
     * Drops the output images that nobody claimed.
     */
    @Override
    public final void release() {
        for (BufferedImageReader reader : this.readers.values()) {
            reader.drain();
        }
    }
}
