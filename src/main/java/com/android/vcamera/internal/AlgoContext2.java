/*
 * Runs a raw-algorithm capture entity. configure picks an executor and a result policy from the
 * capture context. submitRequest queues each frame and lazily allocates one shared output image,
 * then the scheduler calls onRequestDone, which wraps the frame in a save task for the executor.
 * Only the task for the frame numbered maxCount reports back through onSuccess, which builds the
 * result with the chosen policy and delivers it to the sink. A lock guards requests and state;
 * once abort sets state 5, later frames are released instead of processed.
 */
package com.android.vcamera.internal;

import android.media.Image;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.function.Consumer;

@SuppressWarnings({"rawtypes"})
public class AlgoContext2 extends AlgoEntityBase implements ResultCallback6 {
    // Handed to the composite result policies in configure; submitRequest later sets it to the
    // output image once that image exists.
    public final ObservableFuture frameMeta = new ObservableFuture();
    public Image outputImage;
    // Counts frames passed through onRequestDone; reaching maxCount triggers the sink once.
    public int completedCount = 0;
    // Stays true after releaseOutputImage clears outputImage, so submitRequest never allocates a
    // second output image.
    public boolean outputGenerated = false;
    public FrameIndexHelper frameIndexHelper;
    public AlgoResultPolicy resultPolicy;

    public AlgoContext2(int totalCount) {
        super(totalCount);
    }

    @Override
    public void configure(AlgoContext algoContext, SchedulerState base) {
        super.configure(algoContext, base);

        // Types 8, 7 and 6 each get a different executor; any other type is logged and leaves
        // executor null.
        int executorType = algoContext.executorType;
        if (executorType == 8) {
            executor = new ImmediateExecutor();
        } else if (executorType == 7) {
            RawAlgoTransmitActionZip raw = new RawAlgoTransmitActionZip(this);
            VivoCaptureRequest vcr = algoContext.vivoRequest;
            // Without a vendor request the batch collector gets a fixed one-element frame list;
            // otherwise the list comes from the request's batch frame info value.
            executor = new BatchCollector(vcr == null ? new int[]{0xF0000001} : (int[]) vcr.getVivoValue(VivoCaptureRequest.rawAlgoBatchFrameInfo), raw);
        } else if (executorType == 6) {
            RawAlgoTransmitActionZip raw = new RawAlgoTransmitActionZip(this);
            executor = new ZipExecutor(algoContext.getBatchConfig(), raw);
        } else {
            VCameraLog.logDebug("FlexibleExecutorProvider", "raw algo not support other flexible executor, please realize your own algo entity! ");
            executor = null;
        }
        VCameraLog.logCaptureWithId("VivoRawAlgoEntity", tag, "mFlexibleExecutor=" + executor);

        // Creates the shared SingletonHolder3 lazily with double-checked locking, so concurrent
        // configure calls make only one instance.
        if (SingletonHolder3.instance == null) {
            synchronized (SingletonHolder3.class) {
                if (SingletonHolder3.instance == null) {
                    SingletonHolder3.instance = new SingletonHolder3();
                }
            }
        }
        SingletonHolder3 s = SingletonHolder3.instance;
        ObservableFuture meta = frameMeta;

        // pick the result policy from the request's mode flags
        CaptureRequestData request = algoContext.getCaptureRequest();
        boolean useRequestBuilder = false;
        if (request != null) {
            // The mode flags value is unboxed from Long, so a request with no value for that key
            // throws NullPointerException.
            long modeFlags = (Long) request.get(CameraRequestKeys.currentModeEx);
            Integer nightProcessMode = (Integer) Utils.getCaptureRequestValue(request, CameraRequestKeys.nightProcessMode);
            algoContext.nightProcessMode = nightProcessMode;
            // Example: flags 0x1000000 select the request builder whatever the night mode; flags 8
            // select it only when nightProcessMode is 4.
            useRequestBuilder = (0x1000000L & modeFlags) != 0L
                    || (modeFlags & 8L) != 0L && nightProcessMode != null && nightProcessMode.intValue() == 4;
        }
        VivoCaptureRequest vivoRequest;
        Integer portraitType;
        // Otherwise a vendor portrait type of 2 selects the portrait composite policy and
        // everything else the master one; short-circuiting skips getVivoValue when vivoRequest is
        // null.
        if (useRequestBuilder) {
            resultPolicy = new AlgoRequestBuilder(algoContext);
        } else if ((vivoRequest = algoContext.vivoRequest) != null
                && (portraitType = (Integer) vivoRequest.getVivoValue(VivoCaptureRequest.portraitPdafType)) != null
                && portraitType.intValue() == 2) {
            resultPolicy = new PortraitV3CompositePolicy(algoContext, meta);
        } else {
            resultPolicy = new MasterCompositePolicy(algoContext, meta);
        }

        frameIndexHelper = new FrameIndexHelper(context);
    }

    // Frames below maxCount get save tasks with no callback, the frame numbered exactly maxCount
    // gets this entity as callback so onSuccess runs only for it, and higher numbers throw.
    public BatchItem createRequest(AlgoFrame base, int frameIdx) {
        if (frameIdx < maxCount) {
            return new ImageSaveTask(this, base, outputImage);
        } else if (frameIdx == maxCount) {
            return new ImageSaveTask(this, base, outputImage, this);
        } else {
            throw new VCaptureException("raw algo r2r request exceed max count!");
        }
    }

    public BatchItem createFusionRequest(ArrayList fusionRequests, Image outputImage, AlgoExtendRequestConfig config, ResultCallback6 callback) {
        return new ImageResultTask(this, fusionRequests, outputImage, config, callback);
    }

    @Override
    public final void abort() {
        VCameraLog.logCaptureWithId("VivoRawAlgoEntity", tag, "abort");
        synchronized (lock) {
            int state = this.state;
            // Only an entity in neither state 5 nor state 4 stops its scheduler; a repeated abort
            // or one after onSuccess returns without scheduling cleanup.
            if (state != 5 && state != 4) {
                scheduler.stop();
                this.state = 5;
            } else {
                return;
            }
        }
        // Cleanup is handed to the scheduler after the lock is released rather than run inside the
        // synchronized block.
        scheduler.scheduleCancel(this::releaseResources);
    }

    @Override
    public final void destroy() {
        VCameraLog.logCaptureWithId("VivoRawAlgoEntity", tag, "entity destroy");
        scheduler.scheduleFinish(this::scheduleRelease);
    }

    public final void onRequestDone(AlgoFrame activeRequest) {
        synchronized (lock) {
            // After abort the frame is released and the scheduler finished instead of dispatching
            // it; otherwise state moves to 2 first.
            if (state == 5) {
                activeRequest.release();
                scheduler.finish(false);
                return;
            }
            state = 2;
        }

        dispatchRequest(activeRequest);
        // Pre-increment fires the sink exactly when the maxCount-th frame completes, e.g. with
        // maxCount 3 only the third call triggers it.
        if (++completedCount == maxCount) {
            PipelineNode pn = sink;
            EventGenerator.generateEvent(pn, BaseAbstractTask.class);
            pn.onExecute();
        }
    }

    @Override
    public void onSuccess(CaptureResultData captureResultData) {
        VCameraLog.logCaptureWithId(getLogTag(), tag, "VivoRawAlgoEntity onTaskComplete E mIAlgoResultProcessPolicy" + resultPolicy);
        synchronized (lock) {
            // Ignored after abort; otherwise state becomes 4, which also makes any later abort
            // return early.
            if (state == 5) {
                VCameraLog.logDebug("VivoRawAlgoEntity", "onTaskComplete, but is abort!");
                return;
            }
            state = 4;
        }

        // A mismatch is only logged; the result is still built and delivered.
        if (frameIndex != maxCount) {
            VCameraLog.logError("VivoRawAlgoEntity", "onTaskComplete frame not match!");
        }

        scheduler.finish(true);
        NodeConfig buildResult = buildResult(captureResultData);
        buildResult.sink = sink;
        sink.deliverResult(buildResult);
        VCameraLog.logCaptureWithId(getLogTag(), tag, "VivoRawAlgoEntity onTaskComplete X");
    }

    @Override
    public final void onFailure(CaptureResultData captureResultData) {
    }

    public CaptureResultSnapshot buildResult(CaptureResultData captureResultData) {
        // The policy chosen in configure receives every collected request together with the
        // capture result.
        return resultPolicy.execute(requests, captureResultData);
    }

    public String getLogTag() {
        return "VivoRawAlgoEntity";
    }

    public void submitRequest(AlgoFrame request) {
        synchronized (lock) {
            requests.add(request);
        }
        // The output image is allocated from the first submitted request and published through
        // frameMeta so the composite policies can read it.
        if (outputImage == null && !outputGenerated) {
            outputImage = imageAllocator.createReprocessImage(context, request);
            frameMeta.set(outputImage);
            outputGenerated = true;
            VCameraLog.logCaptureWithId("VivoRawAlgoEntity", tag, "algo outputImage:" + outputImage);
        }
        synchronized (lock) {
            // A frame arriving after abort is released here rather than scheduled.
            if (state == 5) {
                request.release();
                return;
            }
        }
        // onRequestDone is deferred to the scheduler instead of being called directly.
        scheduler.schedule(() -> onRequestDone(request));
    }

    public final void releaseResources() {
        // Every queued frame is marked aborted before the list is cleared; then the service is
        // notified, the scheduler finished and the output image returned.
        requests.forEach((Consumer<AlgoFrame>) item -> item.setAborted(true));
        requests.clear();
        algoService.onTimestamp(tag);
        algoService.onError(new AlgoReleaseCallback(this));
        scheduler.finish(false);
        releaseOutputImage();
    }

    public void dispatchRequest(AlgoFrame processingRequest) {
        // If frameIndex starts at 0, the first frame is numbered 1 and the maxCount-th frame gets
        // the callback task.
        int frameTracker = ++frameIndex;
        executor.accept(createRequest(processingRequest, frameTracker));
    }

    public final void scheduleRelease() {
        algoService.onError(new AlgoReleaseHandler(this));
        scheduler.finish(false);
    }

    public final void releaseOutputImage() {
        // Nulling the field after closing makes a second call a no-op.
        if (outputImage != null) {
            imageAllocator.imageAllocator.releaseImage(outputImage);
            outputImage.close();
            outputImage = null;
        }
    }
}
