/*
 * Declares the callbacks that deliver captured frames, images, SharedMemory buffers, capture
 * results, errors and timestamps to an implementer, along with a getFormat query. Several of these
 * methods differ only in how frames arrive: one at a time, as a List or ArrayList, as arrays, or
 * together with SharedMemory buffers. Many of them also take an AlgoExtendRequestConfig and an
 * object for handing results back, such as ResultCallback6 or a task.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.os.SharedMemory;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public interface FrameCallback {
    int getFormat();

    void onBufferBatch(ArrayList buffers, SharedMemory[] sharedMemories, AlgoExtendRequestConfig requestConfig, TaskBase task);

    void onBurstFrames(int frameCount, List readers, ResultCallback6 callback);

    void onCaptureCompleted(CaptureResult captureResult, List surfaces, String cameraId, CameraCharacteristics characteristics, Size size, VivoCaptureRequest request);

    void onCaptureResult(Image image, TotalCaptureResult totalCaptureResult, RawAlgoResultHandler resultHandler);

    void onError(Callback2 callback);

    /**
     * Unlike onImageList and onImageReady, which take a ResultCallback6, this method is given a
     * FrameReleaseTask.
     */
    void onImageBatch(ArrayList frames, Image[] images, AlgoExtendRequestConfig requestConfig, FrameReleaseTask releaseTask);

    void onImageList(List images, Image image, AlgoExtendRequestConfig requestConfig, ResultCallback6 callback);

    /**
     * Works like onImageList, but also passes an array of SharedMemory buffers.
     */
    void onImageListWithBuffers(List images, Image image, SharedMemory[] sharedMemories, AlgoExtendRequestConfig requestConfig, ResultCallback6 callback);

    void onImageReady(AlgoFrame frame, Image image, ResultCallback6 callback);

    void onOutputConfigured(AlgoFrame frame, TaskBase task);

    void onSharedBufferReady(AlgoFrame frame, Image image, SharedMemory[] sharedMemories, ResultCallback6 callback);

    /**
     * Takes only a long, so no frame or image comes with it.
     */
    void onTimestamp(long timestamp);
}
