/*
 * Feeds camera frames to a Vivo3rdAlgoServiceInterface. Each entry point gathers images, hardware
 * buffers and per-frame CaptureResultComposition metadata from a list of AlgoFrame objects. It
 * then calls algoProcess with a mode flag and a callback that wraps the caller's listener or task.
 * The flag is 0 for the r2r paths and 2 for burst scoring. For the y2y paths it is 0, or a single
 * high bit when swEncodeEnabled is set. The r2r and y2y paths call algoInit before first use,
 * tracked by the initialized field. If algoInterface is null, inputs are still gathered but the
 * service calls are skipped. onError releases the service. onCaptureResult sends one image through
 * stopProcessWithBuffer.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.os.Handler;
import android.os.SharedMemory;
import android.util.Size;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public final class VivoAlgoService extends CaptureMetadataHelper implements FrameCallback {
    public final Vivo3rdAlgoServiceInterface algoInterface;
    public final Handler handler;
    /**
     * Shared by all processing paths. Once it is true, this object does not call algoInit again;
     * nothing in this class resets it.
     */
    public boolean initialized = false;

    public VivoAlgoService(Vivo3rdAlgoServiceInterface algoInterface, Handler handler) {
        this.algoInterface = algoInterface;
        this.handler = handler;
    }

    @Override
    public final void onImageList(List list, Image image, AlgoExtendRequestConfig config,
                                  ResultCallback6 listener) {
        // Same as the buffer-taking variant, with no shared memory.
        onImageListWithBuffers(list, image, null, config, listener);
    }

    @Override
    public final void onBufferBatch(ArrayList list, SharedMemory[] memorys, AlgoExtendRequestConfig config, TaskBase task) {
        // The list must be non-empty and its first element an AlgoFrame; the timestamp used for
        // logging comes from that element.
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", ((AlgoFrame) list.get(0)).timestamp, "y2y packed frame E");
        processY2Y(list, memorys, config, task);
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", ((AlgoFrame) list.get(0)).timestamp, "y2y packed frame X");
    }

    @Override
    public final void onCaptureCompleted(CaptureResult captureResult, List list, String str, CameraCharacteristics characteristics, Size size, VivoCaptureRequest request) {
    }

    @Override
    public final void onBurstFrames(final int frameIndex, List list, ResultCallback6 listener) {
        AlgoFrame firstFrame = (AlgoFrame) list.get(0);
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", firstFrame.timestamp, "markScore E");
        ArrayList images = new ArrayList();
        ArrayList hardwareBuffers = new ArrayList();
        ArrayList metadataList = new ArrayList();
        ArrayList frames = new ArrayList();
        for (AlgoFrame frame : (List<AlgoFrame>) list) {
            frame.getClass();
            // A MoonFrame is replaced by its primaryFrame, so the collector works only on the
            // primary frames.
            if (frame instanceof MoonFrame) {
                frame = ((MoonFrame) frame).primaryFrame;
            }
            frames.add(frame);
        }
        // The collector fills the images, buffers and metadata lists from the frames, with this
        // service as the processor.
        new CaptureResultCollector(images, hardwareBuffers, metadataList).collectAll(frames, new CaptureResultProcessor(this));
        // The remosaic type is read once from the first frame's camera characteristics and applied
        // to every metadata entry.
        Integer remosaicType = (Integer) firstFrame.cameraFrame.getCameraCharacteristics().get(CameraKeys.remosaicType);
        metadataList.forEach(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ((CaptureResultComposition) obj).putMetadata("vivo.control.frameIndex", Integer.valueOf(frameIndex));
                ((CaptureResultComposition) obj).putMetadata("imageFormat", Integer.valueOf(firstFrame.getFrameInfo().getFormat()));
                ((CaptureResultComposition) obj).putMetadata(CameraKeys.remosaicType.getName(), remosaicType);
            }
        });

        // Score result callback.
        ClarityScoreCallback scoreCallback = new ClarityScoreCallback(firstFrame, listener);
        // The log compares the number of gathered buffers with the number of incoming frames.
        VCameraLog.logDebug("VivoLegencyAlgoService", "markScore hwBuffs.size: " + hardwareBuffers.size() + ", algoFrameList.size: " + list.size());
        if (algoInterface != null) {
            try {
                // Mode 2 is used for scoring. An InvalidInputException is printed and swallowed,
                // so the method returns normally.
                algoInterface.algoProcess(2L, (Image[])images.toArray(new Image[0]), (HardwareBuffer[]) hardwareBuffers.toArray(new HardwareBuffer[0]), null, (CaptureResultComposition[]) metadataList.toArray(new CaptureResultComposition[0]), scoreCallback);
            } catch (Vivo3rdAlgoServiceInterface.InvalidInputException e) {
                e.printStackTrace();
            }
        }
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", firstFrame.timestamp, "markScore X");
    }

    @Override
    public final void onImageReady(AlgoFrame request, Image image, ResultCallback6 listener) {
        onSharedBufferReady(request, image, null, listener);
    }

    @Override
    public final void onImageListWithBuffers(List list, Image image, SharedMemory[] memorys, AlgoExtendRequestConfig config, ResultCallback6 listener) {
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", ((AlgoFrame) list.get(0)).timestamp, "r2r packed frame E");
        ArrayList images = new ArrayList();
        ArrayList hardwareBuffers = new ArrayList();
        ArrayList metadataList = new ArrayList();
        ArrayList frames = new ArrayList();
        // Metadata and buffers are gathered from the frame list and the single image, guided by
        // the config.
        CaptureMetadataHelper.fillCaptureResultWithImages(list, new Image[]{image}, config, images, hardwareBuffers, metadataList, frames);
        // When asyncCallback is set, results are delivered through the handler; otherwise the
        // callback is built without it.
        LegacyAlgoProcessCallback callback = config.asyncCallback ? new LegacyAlgoProcessCallback(listener, handler) : new LegacyAlgoProcessCallback(listener);
        if (algoInterface != null) {
            if (!initialized) {
                algoInterface.algoInit();
                initialized = true;
            }
            try {
                VCameraLog.logDebug("VivoLegencyAlgoService", "r2r hwBuffs.length=" + hardwareBuffers.size() + " captureResults.length=" + metadataList.size());
                // Mode 0 is used. memorys is null when the call comes from onImageList.
                algoInterface.algoProcess(0L, (Image[]) images.toArray(new Image[0]), (HardwareBuffer[]) hardwareBuffers.toArray(new HardwareBuffer[0]), memorys, (CaptureResultComposition[]) metadataList.toArray(new CaptureResultComposition[0]), callback);
            } catch (Vivo3rdAlgoServiceInterface.InvalidInputException ex) {
                VCameraLog.logError("VivoLegencyAlgoService", "algoProcess failed, InvalidInputException " + ex.getMessage());
            }
        }
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", ((AlgoFrame) list.get(0)).timestamp, "r2r packed frame X");
    }

    @Override
    public final void onSharedBufferReady(AlgoFrame request, Image image, SharedMemory[] memorys, ResultCallback6 listener) {
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", request.timestamp, "r2r sinle frame E");
        ArrayList images = new ArrayList();
        ArrayList hardwareBuffers = new ArrayList();
        ArrayList metadataList = new ArrayList();
        ArrayList frames = new ArrayList();
        // Gathers the inputs for a single frame and its image.
        fillCaptureResultWithImage(request, image, images, hardwareBuffers, metadataList, frames);
        LegacyAlgoProcessCallback callback;
        // A null listener gives a null callback, which is passed to algoProcess as is.
        if (listener != null) {
            // The async choice comes from the request's own algo params, because this path has no
            // separate config.
            callback = request.getAlgoParams().asyncCallback ? new LegacyAlgoProcessCallback(listener, handler) : new LegacyAlgoProcessCallback(listener);
        } else {
            callback = null;
        }
        if (algoInterface != null) {
            try {
                if (!initialized) {
                    algoInterface.algoInit();
                    initialized = true;
                }
                Image[] algoImages = (Image[]) images.toArray(new Image[0]);
                HardwareBuffer[] algoHwBuffs = (HardwareBuffer[]) hardwareBuffers.toArray(new HardwareBuffer[0]);
                CaptureResultComposition[] algoCaptureResults = (CaptureResultComposition[]) metadataList.toArray(new CaptureResultComposition[0]);
                VCameraLog.logDebug("VivoLegencyAlgoService", "r2r images.length=" + algoImages.length + " hwBuffs.length=" + algoHwBuffs.length + " captureResults.length=" + algoCaptureResults.length);
                algoInterface.algoProcess(0L, algoImages, algoHwBuffs, memorys, algoCaptureResults, callback);
            } catch (Vivo3rdAlgoServiceInterface.InvalidInputException ex) {
                VCameraLog.logError("VivoLegencyAlgoService", "algoProcess failed, InvalidInputException " + ex.getMessage());
            }
        }
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", request.timestamp, "r2r sinle frame X");
    }

    @Override
    public final int getFormat() {
        return 2;
    }

    @Override
    public final void onTimestamp(long timestamp) {
    }

    @Override
    public final void onError(Callback2 callback) {
        if (algoInterface != null) {
            VCameraLog.logDebug("VivoLegencyAlgoService", "algoRelease E, format37");
            // The release call carries a composition whose image format is RAW10. The caller's
            // callback is wrapped in an AlgoReleaseListener.
            CaptureResultComposition frameSnapShot = new CaptureResultComposition();
            frameSnapShot.putMetadata("imageFormat", Integer.valueOf(ImageFormat.RAW10));
            algoInterface.algoRelease(frameSnapShot, new AlgoReleaseListener(callback));
            VCameraLog.logDebug("VivoLegencyAlgoService", "algoRelease X");
        }
    }

    @Override
    public final void onCaptureResult(Image image, TotalCaptureResult totalCaptureResult, RawAlgoResultHandler resultHandler) {
        // A single composition built from the total capture result.
        CaptureResultComposition[] compositions = {new CaptureResultComposition(totalCaptureResult)};
        AlgoCharacteristics.getInstance().getClass();
        VCameraLog.logDebug("VAlgorithmManager", "getCaptureResultComposition  algoName: ".concat("none"));
        // Cached per algorithm name; a missing entry is fetched from the service once.
        HashMap cache = AlgoCharacteristics.compositionCache;
        CaptureResultComposition algoResult;
        // Results are cached under the name "none". A stored null reads the same as a missing
        // entry, so a null answer is requested again on the next call.
        if (cache.get("none") == null) {
            AlgoServiceManager proxy = AlgoServiceManager.getInstance();
            if (proxy.isAlgoUnavailable()) {
                algoResult = null;
            } else {
                algoResult = proxy.algoInterface.queryCaptureResult("none");
            }
            cache.put("none", algoResult);
        } else {
            algoResult = (CaptureResultComposition) cache.get("none");
        }
        // Metadata transfer runs unless the service result has DisableTransMeta parsed as true. A
        // null result or a missing key gives "null", which parses to false, so transfer is
        // applied.
        if (!Boolean.parseBoolean(String.valueOf(algoResult == null ? null : algoResult.getMetadata("DisableTransMeta")))) {
            CaptureResultComposition composition = compositions[0];
            new MetadataTransferConfig().apply(composition, null);
        }
        // The image format is stamped after the transfer step.
        compositions[0].putMetadata("imageFormat", Integer.valueOf(image.getFormat()));
        ThumbnailCallback callback = new ThumbnailCallback(resultHandler, handler);
        if (algoInterface != null) {
            // Only this image's hardware buffer is passed, with no shared memory.
            algoInterface.stopProcessWithBuffer(new HardwareBuffer[]{image.getHardwareBuffer()}, null, compositions, callback);
        }
    }

    @Override
    public final void onOutputConfigured(AlgoFrame request, TaskBase task) {
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", request.timestamp, "y2y thumbnail frame E");
        AlgoExtendRequestConfig config = request.getAlgoParams();
        ArrayList list = new ArrayList();
        list.add(request);
        // Sends one frame down the y2y path, with no shared memory.
        processY2Y(list, null, config, task);
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", request.timestamp, "y2y thumbnail frame E");
    }

    @Override
    public final void onImageBatch(ArrayList list, Image[] images, AlgoExtendRequestConfig config, FrameReleaseTask releaseTask) {
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", ((AlgoFrame) list.get(0)).timestamp, "y2y packed frame E");
        ArrayList images2 = new ArrayList();
        ArrayList hardwareBuffers = new ArrayList();
        ArrayList metadataList = new ArrayList();
        // The frame list argument is null here, unlike the r2r paths.
        CaptureMetadataHelper.fillCaptureResultWithImages(list, images, config, images2, hardwareBuffers, metadataList, null);
        // Wraps the release task; when asyncCallback is set, delivery goes through the handler.
        VivoAlgoResultCallback callback = config.asyncCallback ? new VivoAlgoResultCallback(releaseTask, handler) : new VivoAlgoResultCallback(releaseTask);
        // 4398046511104 is 1L << 42. It is passed only when swEncodeEnabled is set; otherwise the
        // flag is 0.
        long flag = config.swEncodeEnabled ? 4398046511104L : 0L;
        if (algoInterface != null) {
            if (!initialized) {
                algoInterface.algoInit();
                initialized = true;
            }
            try {
                VCameraLog.logDebug("VivoLegencyAlgoService", "y2y hwBuffs.length=" + hardwareBuffers.size() + " captureResults.length=" + metadataList.size());
                algoInterface.algoProcess(flag, (Image[]) images2.toArray(new Image[0]), (HardwareBuffer[]) hardwareBuffers.toArray(new HardwareBuffer[0]), null, (CaptureResultComposition[]) metadataList.toArray(new CaptureResultComposition[0]), callback);
            } catch (Vivo3rdAlgoServiceInterface.InvalidInputException ex) {
                VCameraLog.logError("VivoLegencyAlgoService", "algoProcess failed, InvalidInputException " + ex.getMessage());
            }
        }
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", ((AlgoFrame) list.get(0)).timestamp, "y2y packed frame X");
    }

    /**
     * Shared y2y step for onBufferBatch and onOutputConfigured. It gathers the inputs without
     * images, picks the flag as onImageBatch does and initializes the service if needed. It wraps
     * the task in a result callback, and logs an InvalidInputException without rethrowing it.
     */
    public final void processY2Y(ArrayList frames, SharedMemory[] memories, AlgoExtendRequestConfig config, TaskBase task) {
        ArrayList images = new ArrayList();
        ArrayList hardwareBuffers = new ArrayList();
        ArrayList metadataList = new ArrayList();
        CaptureMetadataHelper.fillCaptureResult(frames, config, images, hardwareBuffers, metadataList);
        VivoAlgoResultCallback callback = config.asyncCallback ? new VivoAlgoResultCallback(task, handler) : new VivoAlgoResultCallback(task);
        long flag = config.swEncodeEnabled ? 4398046511104L : 0L;
        if (algoInterface != null) {
            if (!initialized) {
                algoInterface.algoInit();
                initialized = true;
            }
            try {
                VCameraLog.logDebug("VivoLegencyAlgoService", "y2y hwBuffs.length=" + hardwareBuffers.size() + " captureResults.length=" + metadataList.size());
                algoInterface.algoProcess(flag, (Image[]) images.toArray(new Image[0]), (HardwareBuffer[]) hardwareBuffers.toArray(new HardwareBuffer[0]), memories, (CaptureResultComposition[]) metadataList.toArray(new CaptureResultComposition[0]), callback);
            } catch (Vivo3rdAlgoServiceInterface.InvalidInputException ex) {
                VCameraLog.logError("VivoLegencyAlgoService", "algoProcess failed, InvalidInputException " + ex.getMessage());
            }
        }
    }
}
