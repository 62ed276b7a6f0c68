/*
 * Ties one YuvAlgoEntity session to its callbacks, its frame callback and its input images.
 * onFrame gives the frame data, the frame callback and the images to the session's processImages.
 * It then wraps the returned buffers and the session's sink in a NodeResult and submits that
 * result to the same sink. release frees the frame callback, sets the session's releasedFlag,
 * releases every callback in the list, and returns each image to the session's allocator.
 */
package com.android.vcamera.internal;

import android.media.Image;

import java.util.ArrayList;
import java.util.List;

public final class FrameReleaseTask extends FrameTaskBase {
    public final YuvAlgoEntity session;
    public final List callbacks;
    public final AlgoFrame frameCallback;
    public Image[] images;

    public FrameReleaseTask(YuvAlgoEntity session, ArrayList callbacks, AlgoFrame frameListener, Image[] images) {
        super(session);
        this.session = session;
        this.callbacks = callbacks;
        this.frameCallback = frameListener;
        this.images = images;
    }

    @Override
    public final void onFrame(CaptureFrameData frameData) {
        YuvAlgoEntity yuvSession = this.session;
        Image[] images = this.images;
        FrameBuffers request = yuvSession.processImages(frameData, this.frameCallback, images);
        NodeResult result = new NodeResult();
        result.buffers = request;
        CaptureSink sink = this.session.sink;
        result.sink = sink;
        sink.submit(result);
    }

    @Override
    public final void release() {
        this.frameCallback.release();
        this.session.releasedFlag.set(true);
        for (AlgoFrame frame : (List<AlgoFrame>) this.callbacks) {
            frame.release();
        }
        Image[] images = this.images;
        if (images != null) {
            int length = images.length;
            for (int i = 0; i < length; i++) {
                ImageBufferAllocator imageAllocator = this.session.imageBufferAllocator;
                Image image = this.images[i];
                imageAllocator.imageAllocator.releaseImage(image);
            }
            // Clearing the array makes a repeated release skip the image loop, so each image goes
            // back to the allocator only once.
            this.images = null;
        }
    }
}
