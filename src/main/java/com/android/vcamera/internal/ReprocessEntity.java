package com.android.vcamera.internal;

import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Reprocesses the frames of one capture through the reprocess session of the frame's dummy stream.
 * Each submitted frame gets its own callback from createCallback; the processed frames are
 * collected in pendingFrames and handed to the dispatcher once all algo frames are in.
 */
public class ReprocessEntity {
    public final ReprocessConfig config;
    public final long requestId;
    public final Object lock = new Object();
    public boolean aborted;
    public CaptureSink dispatcher;
    public final PendingQueueHolder pendingFrames = new PendingQueueHolder();
    /**
     * Frames submitted and not yet handed on.
     */
    public final ArrayList<ReprocessFrame> activeEntities = new ArrayList<>();
    public final ReprocessProgress captureBuilder;

    public ReprocessEntity(ReprocessConfig config) {
        this.config = config;
        this.requestId = config.sequenceId;
        this.captureBuilder = new ReprocessProgress(requestId);
    }

    public String getLogTag() {
        return "ReprocessEntity";
    }

    /**
     * Sends one frame to the reprocess session; the callback from createCallback receives it once
     * the session has answered. A frame submitted after abort is discarded.
     */
    public void submit(ReprocessFrame frame) {
        VCameraLog.logCaptureWithId(getLogTag(), requestId, "reprocess E");
        synchronized (lock) {
            if (aborted) {
                frame.discard();
                return;
            }
            activeEntities.add(frame);
        }
        CameraSessionController sessionController = ReprocessorFactory.createForType();
        ImageProcessor processor = sessionController.buildRequest(findStreamConfiguration(frame));
        Surface reprocessSurface = getCaptureSurface(frame, processor);
        TotalCaptureResult captureResult = frame.cameraFrame.totalCaptureResult;
        CameraRequestController request = buildReprocessRequest(frame, processor, reprocessSurface, new CaptureCallback2(captureResult, null));
        BufferedImageReader reader = getCaptureCallback(frame, processor);
        MessageListener callback = createCallback(frame);
        Image image = frame.cameraFrame.captureData.image.getImage();
        frame.onStart();
        // The reprocessed image replaces the frame's input image; a frame whose output does not
        // come in time stays unprocessed.
        processor.processImage(image, request, result -> {
            ImageFrame output = reader.awaitImage(result.getCaptureResult(), 1000, TimeUnit.MILLISECONDS);
            if (output != null) {
                frame.cameraFrame.captureData.image = output;
                frame.cameraFrame.captureData.captureResult = result.getCaptureResult();
                frame.onEnd();
            }
            callback.onMessage(frame);
        });
        VCameraLog.logCaptureWithId(getLogTag(), requestId, "reprocess X");
    }

    /**
     * The reprocess stream of the frame's physical camera, else the first one configured.
     */
    public InputStreamConfiguration findStreamConfiguration(ReprocessFrame frame) {
        InputStreamConfiguration first = null;
        for (Object value : config.streamConfigMap.values()) {
            InputStreamConfiguration candidate = (InputStreamConfiguration) value;
            if (first == null) {
                first = candidate;
            }
            if (candidate.physicalId != null && candidate.physicalId.equals(frame.cameraFrame.cameraId)) {
                return candidate;
            }
        }
        return first;
    }

    public CameraRequestController buildReprocessRequest(ReprocessFrame frame, ImageProcessor processor, Surface reprocessSurface, CaptureCallback2 deviceCallback) {
        CameraSessionController sessionController = ReprocessorFactory.createForType();
        return sessionController.createSurfaceRequest(processor, deviceCallback, reprocessSurface);
    }

    /**
     * The reader the reprocessed image comes back on: the processor's CAPTURE output.
     */
    public BufferedImageReader getCaptureCallback(ReprocessFrame frame, ImageProcessor processor) {
        return (BufferedImageReader) processor.getOutputs().get(CaptureType.CAPTURE);
    }

    /**
     * The surface the reprocessed image is written to: the processor's CAPTURE input.
     */
    public Surface getCaptureSurface(ReprocessFrame frame, ImageProcessor processor) {
        return (Surface) processor.getInputs().get(CaptureType.CAPTURE);
    }

    public MessageListener createCallback(ReprocessFrame frame) {
        return new ReprocessCallback(this, frame);
    }

    /**
     * All algo frames of the capture are processed and queued.
     */
    public boolean isAllFramesCollected() {
        return pendingFrames.queue.size() == config.algoFrameCount;
    }

    /**
     * Stops taking frames; frames already submitted are discarded.
     */
    public void abort() {
        VCameraLog.logCaptureWithId(getLogTag(), requestId, "abort");
        synchronized (lock) {
            aborted = true;
            for (ReprocessFrame frame : activeEntities) {
                frame.discard();
            }
            activeEntities.clear();
        }
    }
}
