/*
 * Splits a reprocess capture burst into a run of night frames followed by a run of moon frames,
 * and drives two output images through an algorithm service. configure derives the last night
 * index and the last moon index from per-batch frame counts. dispatchRequest then receives frames
 * in order: it feeds night frames one by one into the night output and collects moon frames. When
 * the last night frame completes, onSuccess sends the finished night image plus every moon frame's
 * primary and secondary frames to the service in one list to produce the moon output. Both outputs
 * are allocated on the first frame and returned to the allocator when a frame is invalid.
 */
package com.android.vcamera.internal;

import android.media.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LandscapeMoonRawEntity extends AlgoContext2 {
    /**
     * Holds MoonFrame entries gathered in arrival order from the moon index range; each one
     * contributes a primary and a secondary frame in onSuccess.
     */
    public ArrayList moonFrames;
    public int metaIndex;
    public Image moonOutput;
    /**
     * These are inclusive bounds set by configure: night frames occupy 0 to nightEndIndex, and
     * moon frames occupy nightEndIndex+1 to moonEndIndex.
     */
    public int moonEndIndex;
    public int nightEndIndex;
    public AlgoFrame lastMoonFrame;
    public Image nightOutput;
    public AlgoFrame lastNightFrame;

    public LandscapeMoonRawEntity(int index) {
        super(index);
    }

    /**
     * This runs as the completion of the last night frame, because dispatchRequest registers this
     * entity as the callback for that frame only.
     */
    @Override
    public final void onSuccess(CaptureResultData result) {
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "Night onTaskComplete E");
        // Frees the request entries for every night index, including the last one.
        for (int i = 0; i <= this.nightEndIndex; i++) {
            ((AlgoFrame) this.requests.get(i)).release();
        }
        // The finished night image becomes the last night frame's image, so it heads the list
        // handed to the moon pass.
        ImageWrapper imageWrapper = new ImageWrapper(this.nightOutput);
        this.lastNightFrame.attachImage(imageWrapper, false);
        // List order is the night result, then all moon primaries, then all moon secondaries; with
        // three moon frames the list holds 1 + 3 + 3 = 7 entries.
        ArrayList lastAlgoList = new ArrayList();
        lastAlgoList.add(this.lastNightFrame);
        Iterator it = this.moonFrames.iterator();
        while (it.hasNext()) {
            AlgoFrame algoFrame = (AlgoFrame) it.next();
            assert algoFrame instanceof MoonFrame;
            lastAlgoList.add(((MoonFrame) algoFrame).primaryFrame);
        }
        Iterator it2 = this.moonFrames.iterator();
        while (it2.hasNext()) {
            AlgoFrame algoFrame2 = (AlgoFrame) it2.next();
            assert algoFrame2 instanceof MoonFrame;
            lastAlgoList.add(((MoonFrame) algoFrame2).secondaryFrame);
        }
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "lastAlgoList.size=" + lastAlgoList.size());
        int size = lastAlgoList.size();
        // The moon pass runs only if every entry is still valid. A single invalid entry finishes
        // all of them unsuccessfully and returns both outputs.
        boolean allAvailable = true;
        for (int i = 0; i < size; i++) {
            allAvailable = allAvailable && ((AlgoFrame) lastAlgoList.get(i)).isValid();
        }
        if (!allAvailable) {
            for (int i = 0; i < size; i++) {
                ((AlgoFrame) lastAlgoList.get(i)).finish(false);
            }
            releaseNightOutput();
            Image moonOut = this.moonOutput;
            if (moonOut != null) {
                this.imageAllocator.imageAllocator.releaseImage(moonOut);
                this.moonOutput.close();
                this.moonOutput = null;
                return;
            }
            return;
        }
        // Algorithm parameters come from the last moon frame, and the frames are marked processed
        // only after the call has been issued.
        this.algoService.onImageList(lastAlgoList, this.moonOutput, this.lastMoonFrame.getAlgoParams(), new MoonAlgoTaskCallback(this));
        for (int i = 0; i < size; i++) {
            ((AlgoFrame) lastAlgoList.get(i)).markProcessed();
        }
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "Night onTaskComplete X");
    }

    @Override
    public final void configure(AlgoContext algoContext, SchedulerState algoSchedulerBase) {
        super.configure(algoContext, algoSchedulerBase);
        AlgoContext currentContext = this.context;
        List<CaptureRequestData> captureRequestList = currentContext.captureRequests;
        // This fallback applies when the first capture request carries no mode value. With the
        // fallback, or without the masked mode bit, no batch split is built.
        long modeFlags = -268435455;
        if (captureRequestList != null) {
            Long currentModeEx = (Long) captureRequestList.get(0).get(CameraRequestKeys.currentModeEx);
            if (currentModeEx != null) {
                modeFlags = currentModeEx;
            }
        }
        Dimensions[] batchInfo;
        if (modeFlags == -268435455 || (modeFlags & 34359738368L) == 0) {
            batchInfo = null;
        } else {
            // Expects at least two counts, night frames first and then moon frames. Each
            // Dimensions uses width as the first index and height as the last index, inclusive.
            // Counts {4, 3} give night 0..3 and moon 4..6.
            int[] batchFrameInfo = (int[]) currentContext.vivoRequest.getVivoValue(VivoCaptureRequest.rawAlgoBatchFrameInfo);
            VCameraLog.logCaptureMessage("MODE_SUPERMOON_LANDSCAPE batchInfo=" + batchFrameInfo);
            batchInfo = new Dimensions[batchFrameInfo.length];

            Dimensions nightBatch = new Dimensions();
            batchInfo[0] = nightBatch;
            nightBatch.width = 0;
            int nightFrameCount = batchFrameInfo[0];
            nightBatch.height = nightFrameCount - 1;

            Dimensions moonBatch = new Dimensions();
            batchInfo[1] = moonBatch;
            moonBatch.width = nightFrameCount;
            moonBatch.height = nightFrameCount + batchFrameInfo[1] - 1;
        }
        Dimensions dimensions0 = batchInfo[0];
        this.nightEndIndex = dimensions0.height;
        Dimensions dimensions1 = batchInfo[1];
        int moonStartIndex = dimensions1.width;
        this.moonEndIndex = dimensions1.height;
        this.moonFrames = new ArrayList<>();
        VivoCaptureRequest vendorCaptureRequest = this.context.vivoRequest;
        // Reads the reprocess metadata index, or keeps the same fallback constant when there is no
        // vendor request or no value.
        Object reprocessObj = (vendorCaptureRequest != null) ? vendorCaptureRequest.getVivoValue(VivoCaptureRequest.reprocessMetadataIndex) : null;
        int metaIndexValue = -268435455;
        if (reprocessObj != null) {
            metaIndexValue = (Integer) reprocessObj;
        }
        this.metaIndex = metaIndexValue;
        LogUtil.appendAndLog(new StringBuilder("mMetaIndex="), this.metaIndex,
                "LandscapeMoonRawAlgoEntity");
    }

    @Override
    public final String getLogTag() {
        return "LandscapeMoonRawAlgoEntity";
    }

    @Override
    public final void submitRequest(AlgoFrame algoFrame) {
        // Flags that this entity produces output before the base class handles the frame.
        this.outputGenerated = true;
        super.submitRequest(algoFrame);
    }

    @Override
    public final void dispatchRequest(AlgoFrame algoFrame) {
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "processImpl E");
        // Both output images are allocated only once, on the first frame, from the shared context.
        if (this.frameIndex == 0) {
            this.nightOutput = this.imageAllocator.createReprocessImage(this.context, algoFrame);
            this.moonOutput = this.imageAllocator.createReprocessImage(this.context, algoFrame);
        }
        // Once an invalid frame has released the outputs, later frames are not processed.
        if (this.nightOutput == null || this.moonOutput == null) {
            return;
        }
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "mNightOutput=" + this.nightOutput.getFormat() + " getWidth=" + this.nightOutput.getWidth() + " getHeight=" + this.nightOutput.getHeight());
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "mMoonOutput=" + this.moonOutput.getFormat() + " getWidth=" + this.moonOutput.getWidth() + " getHeight=" + this.moonOutput.getHeight());
        // An invalid frame drops both outputs and returns before frameIndex advances.
        if (!algoFrame.isValid()) {
            releaseNightOutput();
            Image moonOut = this.moonOutput;
            if (moonOut != null) {
                this.imageAllocator.imageAllocator.releaseImage(moonOut);
                this.moonOutput.close();
                this.moonOutput = null;
                return;
            }
            return;
        }
        int i = this.frameIndex;
        // Night range: with counts {4, 3}, indices 0 to 3 land here.
        if (i <= this.nightEndIndex) {
            VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "processImpl isNightFrame");
            AlgoFrame nightFrame = algoFrame;
            // For a paired frame, only the primary feeds the night pass, and the secondary is
            // released at once.
            if (nightFrame instanceof MoonFrame) {
                MoonFrame moonFrame = (MoonFrame) nightFrame;
                nightFrame = moonFrame.primaryFrame;
                moonFrame.secondaryFrame.release();
            }
            // Only the last night frame registers this entity as the completion callback, which
            // later leads to onSuccess; earlier frames pass null.
            if (this.frameIndex == this.nightEndIndex) {
                VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "processImpl lastNightFrame");
                this.lastNightFrame = nightFrame;
                FrameCallback algoRunner = this.algoService;
                Image nightOut = this.nightOutput;
                algoRunner.onImageReady(nightFrame, nightOut, this);
            } else {
                FrameCallback algoRunner = this.algoService;
                Image nightOut = this.nightOutput;
                algoRunner.onImageReady(nightFrame, nightOut, null);
            }
            // Marks the incoming frame as processed, not the unwrapped primary.
            algoFrame.markProcessed();
        } else {
            i = this.frameIndex;
            // Moon range: with counts {4, 3}, indices 4 to 6 are only collected here and processed
            // later in onSuccess. Indices past moonEndIndex are neither stored nor marked, but
            // they still advance the counter.
            if (i > this.nightEndIndex && i <= this.moonEndIndex) {
                VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "processImpl isMoonFrame");
                assert algoFrame instanceof MoonFrame;
                this.moonFrames.add(algoFrame);
                this.lastMoonFrame = algoFrame;
            }
        }
        this.frameIndex++;
        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", this.tag, "processImpl X");
    }

    /**
     * Returns the night image to the allocator and closes it; the null check makes repeated calls
     * do nothing.
     */
    public final void releaseNightOutput() {
        Image nightOut = this.nightOutput;
        if (nightOut != null) {
            this.imageAllocator.imageAllocator.releaseImage(nightOut);
            this.nightOutput.close();
            this.nightOutput = null;
        }
    }
}
