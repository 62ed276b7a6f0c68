package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One dummy stream of a vendor (vcf) reprocess session. Its output readers are made here and
 * their surfaces become the output targets of the session's configuration. A reprocess hands the
 * image to the vendor session, sends the request through the shared ReprocessSessionProxy and
 * passes the vendor's answer on to the caller's callback.
 */
public final class SessionImpl implements ImageProcessor {
    public final String instanceId;
    public final String dummyId;
    public final InputStreamConfiguration streamConfig;
    public final ReprocessConfigurationHolder configHolder;
    public final StateCallback callback;
    public final Handler scheduleHandler;
    public final Handler callbackHandler;
    public final Handler metadataHandler;
    /**
     * Buffer counts of the input and of each output reader.
     */
    public final int inputType;
    public final int outputType;
    public final Object lock = new Object();
    /**
     * Output surface per stream type.
     */
    public final HashMap outputTargets = new HashMap();
    /**
     * Output reader per stream type.
     */
    public final HashMap outputReaders = new HashMap();
    public ReprocessSessionProxy holder;
    public VivoRequestBuilderWrapper captureRequest;
    public Object reprocessCallback;
    public ResultCallback7 pendingCallback;
    public CaptureResult lastResult;

    public SessionImpl(String dummyId, InputStreamConfiguration streamConfig, ReprocessConfigurationHolder configHolder,
            StateCallback callback, Looper scheduleLooper, Looper callbackLooper, Looper metadataLooper, int inputType, int outputType) {
        this.dummyId = dummyId;
        this.instanceId = dummyId + "@" + Integer.toHexString(hashCode());
        this.streamConfig = streamConfig;
        this.configHolder = configHolder;
        this.callback = callback;
        this.scheduleHandler = new Handler(scheduleLooper);
        this.callbackHandler = new Handler(callbackLooper);
        this.metadataHandler = new Handler(metadataLooper);
        this.inputType = inputType;
        this.outputType = outputType;
        for (Object entry : streamConfig.outputFormats.entrySet()) {
            Object type = ((Map.Entry) entry).getKey();
            Pair sizeAndFormat = (Pair) ((Map.Entry) entry).getValue();
            Size size = (Size) sizeAndFormat.first;
            ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), (Integer) sizeAndFormat.second, outputType);
            this.outputReaders.put(type, new BufferedImageReader(reader, false, this.metadataHandler));
            this.outputTargets.put(type, reader.getSurface());
        }
    }

    /**
     * The vendor session is created: keep it and report the session configured (onError, as the
     * dummy sessions do; closed is onStart and failed onStop).
     */
    public final void handleConfigured(ReprocessSessionProxy proxy) {
        VCameraLog.logDebug("Vcf_SessionImpl", "[Instance: " + instanceId + "]  [DummyId: " + dummyId + "] onConfigured called");
        synchronized (this.lock) {
            this.holder = proxy;
        }
        this.callback.onError(this);
    }

    /**
     * The vendor's reprocess callback, made once; its answers go to the pending callback.
     */
    public final Object getReprocessCallback() {
        if (this.reprocessCallback == null) {
            try {
                Class callbackClass = Class.forName("android.hardware.vivocamera.VivoReprocessSession$ReprocessCallback");
                this.reprocessCallback = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass},
                        (proxy, method, args) -> {
                            onReprocessCallback(method.getName(), args);
                            return null;
                        });
            } catch (ClassNotFoundException e) {
                VCameraLog.logError("Vcf_SessionImpl", "reprocess callback class not found");
                e.printStackTrace();
            }
        }
        return this.reprocessCallback;
    }

    /**
     * args[1] is the reprocess request and args[2] its result metadata.
     */
    public final void onReprocessCallback(String name, Object[] args) {
        ResultCallback7 resultCallback;
        synchronized (this.lock) {
            resultCallback = this.pendingCallback;
            this.pendingCallback = null;
        }
        VCameraLog.logDebug("Vcf_SessionImpl", "[Instance: " + instanceId + "]  [DummyId: " + dummyId + "] " + name);
        if ("onReprocessCompleted".equals(name)) {
            CaptureResultHolder result = new CaptureResultHolder();
            result.params.lastResult = (CaptureResult) args[2];
            this.lastResult = result.params.lastResult;
            resultCallback.onResult(result);
        } else if ("onReprocessFailed".equals(name)) {
            VCameraLog.logError("Vcf_SessionImpl", "[Instance: " + instanceId + "]  [DummyId: " + dummyId + "] onReprocessFailed");
            resultCallback.onResult(new CaptureResultHolder());
        }
    }

    @Override
    public final String getId() {
        return this.instanceId;
    }

    @Override
    public final InputStreamConfiguration getSession() {
        return this.streamConfig;
    }

    @Override
    public final void processImage(Image image, CameraRequestController builder, ResultCallback7 resultCallback) {
        VCameraLog.logDebug("Vcf_SessionImpl", "[Instance: " + instanceId + "]  [DummyId: " + dummyId + "] processImage E");
        synchronized (this.lock) {
            this.pendingCallback = resultCallback;
        }
        Reflect.invokeMethod("android.hardware.vivocamera.VivoReprocessSession", this.holder.session, "queueInputImage", image);
        this.holder.capture((VivoRequestBuilderWrapper) builder, getReprocessCallback(), this.callbackHandler);
        VCameraLog.logDebug("Vcf_SessionImpl", "[Instance: " + instanceId + "]  [DummyId: " + dummyId + "] processImage X");
    }

    /**
     * The reprocessed image of the last completed request, from the CAPTURE output; null when it
     * does not arrive within a second.
     */
    @Override
    public final Image acquireImage() {
        ImageWrapper image = (ImageWrapper) ((BufferedImageReader) this.outputReaders.get(CaptureType.CAPTURE))
                .awaitImage(this.lastResult, 1000, TimeUnit.MILLISECONDS);
        return image == null ? null : image.getImage();
    }

    /**
     * Closes the output readers, drops this session's hold on the vendor session and reports the
     * session closed.
     */
    @Override
    public final void close() {
        VCameraLog.logDebug("Vcf_SessionImpl", "[Instance: " + instanceId + "]  [DummyId: " + dummyId + "] close");
        synchronized (this.lock) {
            for (Object reader : this.outputReaders.values()) {
                ((BufferedImageReader) reader).close();
            }
            if (this.holder != null) {
                this.holder.release();
            }
        }
        this.callback.onStart(this);
    }

    /**
     * A vcf session runs on the vendor session, not on a dummy device.
     */
    @Override
    public final DummyDeviceListener getConfig() {
        return null;
    }

    @Override
    public final HashMap getInputs() {
        return this.outputTargets;
    }

    @Override
    public final HashMap getOutputs() {
        return this.outputReaders;
    }

    @Override
    public final String getName() {
        return this.dummyId;
    }

    /**
     * Drops the output images that nobody claimed.
     */
    @Override
    public final void release() {
        for (Object reader : this.outputReaders.values()) {
            ((BufferedImageReader) reader).drain();
        }
    }
}
