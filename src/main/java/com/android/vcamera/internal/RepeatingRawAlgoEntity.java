/*
 * Feeds a burst of RAW frames to an algorithm service on a scheduler thread. On the burst's last
 * frame it either requests the combined output image or aborts. submitRequest records each frame
 * and schedules processFrame. Ordinary frames are passed on with a buffer threshold of 30, while
 * the last frame checks pendingCount under lock to choose between producing the output and
 * aborting. Either way, the outcome is signalled to the sink as an event and then the sink is run.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.util.Size;

import java.util.concurrent.atomic.AtomicInteger;

public final class RepeatingRawAlgoEntity extends AlgoContext2 {
    /**
     * Starts at 2. The last frame proceeds only when it reads 4, and any other value is replaced
     * with 8.
     */
    public final AtomicInteger pendingCount;
    public final Object lock;
    /**
     * Frame size taken from a frame whose request mode is 1, then used to size the RAW_SENSOR
     * output image.
     */
    public int imageWidth;
    public int imageHeight;
    public AlgoFrame currentRequest;
    public Image currentImage;

    @Override
    public final void submitRequest(AlgoFrame request) {
        this.requests.add(request);
        // Processing is deferred to the scheduler, so submitRequest returns before the frame is
        // handled.
        this.scheduler.schedule(() -> {
            this.processFrame(request);
        });
    }

    public final void processFrame(AlgoFrame request) {
        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity", this.tag, "process E FrameNumber: " + request.cameraFrame.totalCaptureResult.getFrameNumber());

        // Invalid frames return at once, skipping the recycle and the final log line.
        if (!request.isValid()) {
            return;
        } else {
            ZoomInfo zoom = request.cameraFrame.requestInfo;
            if (zoom.mode == 1) {
                imageWidth = request.getFrameInfo().getWidth();
                imageHeight = request.getFrameInfo().getHeight();
            }

            if (!zoom.isLastFrame()) {
                AlgoExtendRequestConfig params = request.getAlgoParams();
                // Per-frame results are delivered synchronously to the callback wrapper built
                // below.
                params.asyncCallback = false;
                DefaultConfig callbackConfig = params.callbackConfig;
                NamedValue thresholdKey = VendorResultKeys.streamerBufferThresholdKey;
                Integer threshold = 30;
                callbackConfig.metadataMap.put(thresholdKey, threshold);
                FrameCallback algoRunner = this.algoService;
                RepeatingRawAlgoEntity2 callback = new RepeatingRawAlgoEntity2(this, request);
                algoRunner.onImageReady(request, null, callback);
            } else {
                VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity", this.tag, "process LastFrame");

                synchronized (this.lock) {
                    // Only the check-and-set is locked. Once the value is 8, the following test
                    // fails and the capture aborts.
                    if (this.pendingCount.get() != 4) {
                        this.pendingCount.set(8);
                    }
                }

                PipelineNode completion;
                Class eventClass;
                if (this.pendingCount.get() == 4) {
                    this.currentRequest = request;
                    ImageBufferAllocator allocator = this.imageAllocator;
                    Size frameSize = new Size(this.imageWidth, this.imageHeight);
                    // The allocated image is kept in currentImage, alongside currentRequest, for
                    // the result handler created next.
                    Image image = this.currentImage = allocator.imageAllocator.getOutputImage(frameSize, ImageFormat.RAW_SENSOR);
                    FrameCallback algoRunner = this.algoService;
                    TotalCaptureResult captureResult = request.cameraFrame.totalCaptureResult;
                    RawAlgoResultHandler resultHandler = new RawAlgoResultHandler(this);
                    algoRunner.onCaptureResult(image, captureResult, resultHandler);
                    completion = this.sink;
                    eventClass = BaseAbstractTask.class;
                } else {
                    VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity", this.tag, "process abort");
                    this.abort();
                    completion = this.sink;
                    eventClass = AbortTask.class;
                }

                // Both outcomes notify the sink with an event type that matches the result, then
                // run it.
                EventGenerator.generateEvent(completion, eventClass);
                completion.onExecute();
            }

            // Every valid frame is recycled after handling, whether it was forwarded, finished or
            // aborted.
            request.recycle();
            VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity", this.tag, "process X");
        }
    }

    public RepeatingRawAlgoEntity() {
        super(Integer.MAX_VALUE);
        this.lock = new Object();
        this.pendingCount = new AtomicInteger(2);
    }
}
