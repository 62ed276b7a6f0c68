/*
 * Completion callback for a moon algorithm task. On success it wraps the entity's moon output as a
 * frame, attaches it to the last night frame and sends a snapshot holding that single frame to the
 * entity's sink. It then releases the night output and every moon frame. Failure does nothing.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;

public final class MoonAlgoTaskCallback implements ResultCallback6 {
    public final LandscapeMoonRawEntity entity;

    public MoonAlgoTaskCallback(LandscapeMoonRawEntity localRawEntity) {
        this.entity = localRawEntity;
    }

    @Override
    public final void onFailure(CaptureResultData output) {
    }

    @Override
    public final void onSuccess(CaptureResultData output) {
        final long basicFrameTs = output.getTimestamp();

        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", entity.tag,
                "MoonAlgo onTaskComplete E basicFrameTs=" + basicFrameTs
        );

        // 构造帧
        final ImageWrapper yuv = new ImageWrapper(entity.moonOutput);
        // Attaches the wrapped output with false as the second argument.
        entity.lastNightFrame.attachImage(yuv, false);

        // 构造输出对象
        final ArrayList<AlgoFrame> frames = new ArrayList<>();
        frames.add(entity.lastNightFrame);

        // These two return values are discarded.
        output.getMode();
        output.getFloatValues();
        // The sequence is 1 only while the capture context is valid, otherwise a fixed negative
        // value.
        final int sequence = entity.frameIndexHelper.source.isValid() ? 1 : -268435455;

        final CaptureResultComposition result = output.getCaptureResult();
        final boolean ready = output.isValid();

        // 构造快照
        final CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.resultList = frames;
        snapshot.sequence = sequence;
        // No crop region or zoom ratio is reported, and stateFlags is set to -1.
        snapshot.cropRegion = null;
        snapshot.zoomRatio = 0F;
        snapshot.ready = ready;
        snapshot.composition = result;
        snapshot.stateFlags = -1;

        // 快照提交到接收者
        snapshot.sink = entity.sink;
        entity.sink.deliverResult(snapshot);

        // 释放帧
        entity.releaseNightOutput();
        // Releases run only after deliverResult returns; moonFrames is cast to an ArrayList of
        // AlgoFrame, and each frame in it is released.
        for (AlgoFrame frame : (ArrayList<AlgoFrame>) entity.moonFrames) {
            frame.release();
        }

        VCameraLog.logCaptureWithId("LandscapeMoonRawAlgoEntity", entity.tag,
                "MoonAlgo onTaskComplete X"
        );
    }
}
