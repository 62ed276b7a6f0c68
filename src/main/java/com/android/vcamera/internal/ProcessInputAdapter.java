/*
 * Presents one CaptureResultComposition as CaptureResultData. Each getter reads one named metadata
 * entry, casts it to the expected type, and returns -268435455 (or its float form) or null when
 * the entry is absent. The capture result is either the first element of an input or stop pack's
 * captureResults, or passed in directly. A fourth constructor carries clarity scores and an
 * AlgoFrame instead.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public final class ProcessInputAdapter implements CaptureResultData {

    /**
     * Set by the first three constructors. The score constructor leaves it null.
     */
    public CaptureResultComposition captureResult;
    public Vivo3rdAlgoServiceInterface.AlgoProcessInputPack inputPack;
    public Vivo3rdAlgoServiceInterface.AlgoStopProcessPack stopPack;
    public double[] clarityScores;
    public AlgoFrame outputCallback;

    /**
     * Keeps only captureResults[0]; an empty array throws ArrayIndexOutOfBoundsException here.
     */
    public ProcessInputAdapter(Vivo3rdAlgoServiceInterface.AlgoProcessInputPack algoProcessInputPack) {
        inputPack = algoProcessInputPack;
        captureResult = algoProcessInputPack.captureResults[0];
    }

    public ProcessInputAdapter(Vivo3rdAlgoServiceInterface.AlgoStopProcessPack algoStopProcessPack) {
        stopPack = algoStopProcessPack;
        captureResult = algoStopProcessPack.captureResults[0];
    }

    public ProcessInputAdapter(CaptureResultComposition captureResultComposition) {
        captureResult = captureResultComposition;
    }

    @Override
    public CaptureResultComposition getCaptureResult() {
        return captureResult;
    }

    @Override
    public long getTimestamp() {
        Object timestampObj = captureResult.getMetadata("vivo.feedback.basicFrameTimestamp");
        // A missing timestamp returns -268435455L instead of throwing.
        return timestampObj != null ? (long) timestampObj : -268435455L;
    }

    @Override
    public boolean isValid() {
        Object enabledObj = captureResult.getMetadata("vivo.feedback.pure2proc.enabled");
        // True only when the entry exists and equals 1. The value 0, any other value, or a missing
        // entry all give false.
        return enabledObj != null && (int) enabledObj == 1;
    }

    @Override
    public SharedMemory[] getSharedMemory() {
        // Prefers the input pack's shared memories and falls back to the stop pack's.
        return inputPack != null ? inputPack.sharedMemories : stopPack.sharedMemories;
    }

    @Override
    public double[] getDoubleValues() {
        // Scores passed to the constructor take precedence over the capture result's clarityScore
        // metadata.
        if (clarityScores != null) {
            return clarityScores;
        }
        return (double[]) captureResult.getMetadata("vivo.feedback.clarityScore");
    }

    @Override
    public int getCount() {
        Object dropFrame = captureResult.getMetadata("vivo.feedback.streamer.drop.frame");
        if (dropFrame != null) {
            // Turns the drop-frame flag into a count: true gives 1, false gives 0, and a missing
            // entry gives -268435455.
            return (boolean) dropFrame ? 1 : 0;
        }
        return -268435455;
    }

    @Override
    public long[] getLongValues() {
        Object frameSelectResult = captureResult.getMetadata("vivo.feedback.frameSelectResult");
        // Without a frame-select result, returns a new one-element array holding the sentinel, so
        // the result is never null.
        return frameSelectResult != null ? (long[]) frameSelectResult : new long[]{-268435455L};
    }

    @Override
    public Rect getActiveRegion() {
        Object lightstreamCropRegion = captureResult.getMetadata("vivo.feedback.lightstreamCropRegion");
        if (lightstreamCropRegion != null) {
            int[] region = (int[]) lightstreamCropRegion;
            // The int array is read as left, top, right, bottom, so {0, 0, 1920, 1080} gives a
            // 1920 by 1080 rectangle. The outer Rect constructor copies that rectangle.
            return new Rect(new Rect(region[0], region[1], region[2], region[3]));
        }
        return null;
    }

    @Override
    public float[] getFloatValues() {
        Object shutterFlag = captureResult.getMetadata(CameraRequestKeys.streamerShutterFlag.getName());
        return shutterFlag != null ? (float[]) shutterFlag : new float[]{-2.6843546E08F};
    }

    @Override
    public int getMode() {
        Object superNsMergeNumKey = captureResult.getMetadata(CameraRequestKeys.superNsMergeNum.getName());
        return superNsMergeNumKey != null ? (int) superNsMergeNumKey : -268435455;
    }

    @Override
    public float getScale() {
        Object zoomRatio = captureResult.getMetadata("vivo.feedback.lightstreamZoomRatio");
        return zoomRatio != null ? (float) zoomRatio : -2.6843546E08F;
    }

    @Override
    public AlgoFrame getMetadata() {
        // Returns the AlgoFrame given to the score constructor. It stays null for instances built
        // by the other constructors.
        return this.outputCallback;
    }

    public ProcessInputAdapter(double[] scores, AlgoFrame alphaAlgoFrame) {
        this.clarityScores = scores;
        this.outputCallback = alphaAlgoFrame;
    }
}
