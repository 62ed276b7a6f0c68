/*
 * Tracks one multi-frame snapshot request and relays its camera callbacks to the owning callback
 * object. The first progressed result builds an outer request from vendor result keys. It then
 * replays any video start that arrived earlier and was held in the pending timestamps. Completed
 * frames are counted to record the shutter frame's sensor timestamp and, in some cases, to report
 * the thumbnail at once. Otherwise, with nsCaptureEnabled, the video-start, later-progress and
 * completion callbacks each set a bit in a shared mask, and the thumbnail is reported when all
 * three bits are set. Progressed results also start at most one past and one future reference
 * burst on the reader.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.android.vcamera.util.Utils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Capture handler for the non-core snapshot path: forwards partial and progressed results,
 * configures the outer request on the first progress callback and reports the thumbnail update.
 */
public final class SnapNonCoreHandler extends SnapCaptureHandler implements CaptureCallback {
    private static final String TAG = "Vcf2SnapNonCoreHandler";
    /**
     * When false, the thumbnail is reported by the completion callback on the final frame; when
     * true, the thumbnail depends on the state mask instead.
     */
    public final boolean nsCaptureEnabled;

    /**
     * Turns true on the first progressed callback; compareAndSet keeps the outer-request setup
     * from running twice.
     */
    public final AtomicBoolean progressNotified = new AtomicBoolean(false);
    /**
     * Bit mask of recorded capture states; this class only ORs bits in, so the mask never loses a
     * state.
     */
    public final AtomicInteger vifCaptureState = new AtomicInteger(0);

    public final ReferenceImageReader referenceImageReader;
    /**
     * Each flag is set once its reference burst has been issued, so past and future bursts run at
     * most once per handler.
     */
    public boolean forwardNotified = false;
    public boolean backwardNotified = false;
    /**
     * Guards only the mask-based report; the direct report in the completion callback does not
     * check or set it.
     */
    public boolean thumbnailNotified;
    public CaptureResult lastCaptureResult;
    /**
     * A value of -1 means no video start is waiting; other values hold timestamps received before
     * the first progressed result.
     */
    public long pendingStart = -1, pendingEnd = -1;
    /**
     * Set from every progressed result, so it holds the request of the latest one.
     */
    public final ObservableFuture requestTracker = new ObservableFuture();

    public SnapNonCoreHandler(long requestId, int frameCount, int shutterIndex,
                             boolean nsCaptureEnabled, ReferenceImageReader referenceImageReader) {
        super(requestId, frameCount, shutterIndex);
        this.nsCaptureEnabled = nsCaptureEnabled;
        this.referenceImageReader = referenceImageReader;
        this.thumbnailNotified = false;
    }

    @Override
    public final void onComplete() {
        VCameraLog.logCaptureInteract(TAG, requestId, "captureFrameDone");
        // Records state 3, one of the three bits needed for the mask-based thumbnail report.
        updateCaptureState(3);
    }

    @Override
    public final void onCaptureResult(CaptureResult result) {
        VCameraLog.logCaptureInteract(TAG, requestId, "onPartialResultCallback");
        // Partial results without an ISO gain value are dropped instead of forwarded.
        Boolean anyNonNull = Utils.getCaptureResultValue(result, VivoCaptureResultKeys.isoGain) != null;

        if (anyNonNull) {
            ((CaptureCallbacks) callback).notifyPartialResult(requestId, result);
        }
    }

    @Override
    public final void onVideoStarted(CameraSessionHost session, CaptureRequestData requestData, long startTimestamp, long endTimestamp) {
        // Before the first progressed result the start is stored, so the superclass sees it only
        // after the outer request has been announced.
        if (progressNotified.get()) {
            super.onVideoStarted(session, requestData, startTimestamp, endTimestamp);
        } else {
            pendingStart = startTimestamp; pendingEnd = endTimestamp;
        }
        Integer eisModeValue = (Integer) Utils.getCaptureRequestValue(requestData, CameraRequestKeys.eisMode);

        // This state is recorded only for nsCaptureEnabled requests whose EIS mode key is absent.
        if (nsCaptureEnabled && eisModeValue == null) {
            updateCaptureState(1);
        }
    }

    @Override
    public final void onInputFormatChanged(CameraSessionHost session, CaptureRequestData requestData,
                                           CaptureCallback2 callbacks) {
        VCameraLog.logCaptureInteract(TAG, requestId, "onCaptureCompleted");
        TotalCaptureResult result = (TotalCaptureResult) callbacks.result;
        // The timestamp is unboxed to a long, so the completed result must carry SENSOR_TIMESTAMP.
        long sensorTimeStamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        Integer eisModeValue = (Integer) Utils.getCaptureRequestValue(requestData, CameraRequestKeys.eisMode);
        VCameraLog.logCaptureInteract(TAG, requestId, "onCaptureCompleted sensorTimeStamp = " + sensorTimeStamp
                + " , superNsCaptureState = " + eisModeValue);
        // After the increment the count starts at 1, so with shutterIndex 2 the second completed
        // frame's timestamp is kept.
        resultCount++;
        if (this.shutterIndex == resultCount) {
            this.sensorTimestamp = sensorTimeStamp;
        }
        // Reports at once when the request carries an EIS mode, or on the final frame when
        // nsCaptureEnabled is off; with frameCount 4 that is the fourth completion.
        if (eisModeValue != null || (resultCount == this.frameCount && !nsCaptureEnabled)) {
            VCameraLog.logCaptureInteract(TAG, requestId, "onCaptureCompleted onVifCaptureCompleted");
            long imageId = requestId;
            TotalCaptureResult completedResult = (TotalCaptureResult) result;
            VCameraLog.logCaptureInteract("SnapNonCoreHandler", imageId, "notifyThumbnailUpdate");
            callback.onThumbnailUpdate(imageId, completedResult);
        }
    }

    @Override
    public final void onDrmKeysLoaded(CameraSessionHost session, CaptureRequestData requestData,
                                      CaptureResultWrapper resultWrapper) {
        VCameraLog.logCaptureInteract(TAG, requestId, "onCaptureProgressed");
        lastCaptureResult = resultWrapper.captureResult;
        requestTracker.set(lastCaptureResult.getRequest());
        GuardManager.getInstance().logGuardInfo("Vcf onCaptureProgressed mProgressNotified nub:" + progressNotified.get(),
                requestId);
        // Only the first progressed result builds and announces the outer request; later ones skip
        // to the state update and the reference bursts.
        if (progressNotified.compareAndSet(false, true)) {
            VCameraLog.logCaptureInteract(TAG, requestId, "onCaptureProgressed first prepared");
            OuterCaptureRequestConfigurator requestConfig = new OuterCaptureRequestConfigurator(requestData);

            // An absent value counts as off, and only a value of 1 turns echo on. The reference echo flag
            // is added only when a reader exists.
            Integer imageEchoValue = (Integer) lastCaptureResult.get(VivoCaptureResultKeys.imageEcho);
            int isImageEcho_cr = imageEchoValue != null ? imageEchoValue : 0;
            LogUtil.logValue(isImageEcho_cr, "Vcf2VifImageEchoUtil isImageEcho_cr: ", "Vcf2VifImageEchoUtil");
            Boolean isImageEcho = Boolean.valueOf(isImageEcho_cr == 1);
            if (isImageEcho) {
                requestConfig.putParameter(CaptureRequestWrapper.imageEcho, true);
                if (referenceImageReader != null) {
                    requestConfig.putParameter(CaptureRequestWrapper.referenceImageEcho, true);
                }
            } else {
                requestConfig.putParameter(CaptureRequestWrapper.imageEcho, false);
            }
            // Element 0 is used as requests left and element 1 as the request count; without the
            // key they default to 0 and 1.
            Integer[] curPeriodCountDown = (Integer[]) resultWrapper.captureResult.get(VivoCaptureResultKeys.requestLeftInThisSnapshot);
            if (curPeriodCountDown != null) {
                requestConfig.putParameter(CaptureRequestWrapper.requestLeftInSnapshot, curPeriodCountDown[0]);
                requestConfig.putParameter(CaptureRequestWrapper.snapshotRequestCount, curPeriodCountDown[1]);
            } else {
                requestConfig.putParameter(CaptureRequestWrapper.requestLeftInSnapshot, 0);
                requestConfig.putParameter(CaptureRequestWrapper.snapshotRequestCount, 1);
            }
            // The optional keys from here on are copied only when present and are left out of the
            // outer request otherwise.
            Integer shot2ShotDepth = (Integer) Utils.getCaptureResultValue(lastCaptureResult, VivoCaptureResultKeys.shot2ShotDepth);
            if (shot2ShotDepth != null) requestConfig.putParameter(CaptureRequestWrapper.shot2ShotDepth, shot2ShotDepth);

            Integer countDown = (Integer) Utils.getCaptureResultValue(lastCaptureResult, VivoCaptureResultKeys.countDown);
            if (countDown != null) requestConfig.putParameter(CaptureRequestWrapper.countDown, countDown);

            Float firstEv0FrameShutterValue = (Float) Utils.getCaptureResultValue(lastCaptureResult, VivoCaptureResultKeys.firstEV0FrameShutter);
            if (firstEv0FrameShutterValue != null) {
                requestConfig.putParameter(CaptureRequestWrapper.firstEv0FrameShutter, firstEv0FrameShutterValue);
            }

            Boolean isInterruptCaptureIssueValue = (Boolean) Utils.getCaptureResultValue(lastCaptureResult, VivoCaptureResultKeys.isInterruptCaptureIssue);
            if (isInterruptCaptureIssueValue != null) {
                requestConfig.putParameter(CaptureRequestWrapper.isInterruptCaptureIssue, isInterruptCaptureIssueValue);
            }

            Integer waitCaptureFrameDone = (Integer) Utils.getCaptureResultValue(lastCaptureResult, VivoCaptureResultKeys.waitCaptureFrameDone);
            if (waitCaptureFrameDone != null) requestConfig.putParameter(CaptureRequestWrapper.waitCaptureFrameDone, waitCaptureFrameDone);

            long imageId = requestId;
            // The outer request is announced before the stored video start is replayed, so the
            // superclass start always follows it.
            CaptureRequestWrapper outerRequest = requestConfig.outerRequest;
            ((CaptureCallbacks) callback).notifyOuterRequest(imageId, outerRequest);
            // Replay the video start that arrived before the first progress callback
            if (pendingStart != -1) super.onVideoStarted(session, requestData, pendingStart, pendingEnd);
        } else if (progressNotified.get() && nsCaptureEnabled) {
            // The first progressed result never records state 2, so the mask needs at least two
            // progressed results.
            updateCaptureState(2);
        }
        CaptureResult result = lastCaptureResult;

        // notifyPreviewReferenceCaptureComplete
        if (referenceImageReader == null) {
            VCameraLog.logDebug(TAG, "notifyPreviewReferenceCaptureComplete: mReferenceImageReader is null");
        } else {
            // Each direction is tried on every progressed result until its key appears, and the
            // flag is set only after a non-null array.
            if (!forwardNotified) {
                long[] forwardParam = (long[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.capturePast);
                VCameraLog.logDebug(TAG, "notifyPreviewReferenceCaptureComplete forward: " + Arrays.toString(forwardParam));
                if (forwardParam != null) {
                    // The array is passed with element 1 before element 0; the past burst passes
                    // false and the future burst passes true.
                    referenceImageReader.captureBurst(requestId,
                            forwardParam[1], forwardParam[0], false);
                    forwardNotified = true;
                }
            }
            if (!backwardNotified) {
                long[] backwardParam = (long[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.captureFuture);
                VCameraLog.logDebug(TAG, "notifyPreviewReferenceCaptureComplete backward: " + Arrays.toString(backwardParam));
                if (backwardParam != null) {
                    referenceImageReader.captureBurst(requestId,
                            backwardParam[1], backwardParam[0], true);
                    backwardNotified = true;
                }
            }

            // Stays true until either burst has been issued, then stays false for the rest of this
            // handler.
            referenceImageReader.forceBackCapture = forwardNotified || backwardNotified
                    ? false : true;
        }

        // Every progressed result is forwarded last, including the first one, after setup, replay
        // and bursts.
        long imageId = requestId;
        CaptureResult latestResult = lastCaptureResult;
        ((CaptureCallbacks) callback).onCaptureProgressed(imageId, latestResult);
    }

    @Override
    public final void onFrame(long infoCaptureId, int waitFrameDone, int isInterruptCaptureIssue) {
        VCameraLog.logCaptureInteract(TAG, requestId, "updateInfo captureId: " + infoCaptureId + " duration: " + waitFrameDone
                    + " interruptCaptureIssue: " + isInterruptCaptureIssue);
        ((CaptureCallbacks) callback).updateInfo(infoCaptureId, waitFrameDone, isInterruptCaptureIssue);
    }

    // The thumbnail is reported once, after all three capture states have been set.
    public final synchronized void updateCaptureState(int state) {
        // Sets the bit at the state's ordinal; the method is synchronized, so the separate get and
        // set cannot lose a concurrent update.
        this.vifCaptureState.set(1 << CaptureStates.ordinalOf(state) | this.vifCaptureState.get());
        VCameraLog.logCaptureInteract(TAG, requestId, "captureState = " + CaptureStates.nameOf(state)
                + ", mVifCaptureCompleteState = " + this.vifCaptureState.get());
        // The value 7 is binary 111, so states with ordinals 0, 1 and 2 must each be recorded. For
        // example, recording ordinals 2, 0 and 1 gives masks 4, 5 and 7.
        if (this.vifCaptureState.get() == 7 && !thumbnailNotified) {
            VCameraLog.logCaptureInteract(TAG, requestId, "onCaptureCompleted onVifCaptureCompleted");
            thumbnailNotified = true;
            long imageId = requestId;
            CaptureResult latestResult = lastCaptureResult;
            VCameraLog.logCaptureInteract("SnapNonCoreHandler", imageId, "notifyThumbnailUpdate");
            callback.onThumbnailUpdate(imageId, latestResult);
        }
    }
}
