package com.android.vcamera.internal;

import android.os.SharedMemory;

/**
 * Task of one processed frame whose output lands in shared memory: process hands the buffers to
 * the entity's sink, finish releases the frame and the memory.
 */
public class TaskBase extends FrameTaskBase {
    public final AlgoFrame frame;
    public SharedMemory[] sharedMemories;

    public TaskBase(YuvAlgoEntity entity, AlgoFrame frame, SharedMemory[] sharedMemories) {
        super(entity);
        this.frame = frame;
        this.sharedMemories = sharedMemories;
    }

    @Override
    public void onFrame(CaptureFrameData frameData) {
        process(frameData);
        finish();
    }

    public void process(CaptureFrameData frameData) {
        SharedMemory[] memories = sharedMemories != null ? sharedMemories : frameData.getSharedMemories();
        FrameBuffers buffers = entity.processBuffers(frameData, frame, YuvAlgoEntity.mapBuffers(memories));
        NodeResult result = new NodeResult();
        result.buffers = buffers;
        CaptureSink sink = entity.sink;
        result.sink = sink;
        sink.submit(result);
    }

    public void finish() {
        release();
    }

    @Override
    public void release() {
        frame.release();
        SharedMemory[] memories = sharedMemories;
        if (memories != null) {
            for (SharedMemory memory : memories) {
                memory.close();
            }
            sharedMemories = null;
        }
    }
}
