package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * One track's decoder: compressed samples go in with dequeueInput and queueInput, decoded buffers
 * come out of drainOutput to the subclass. The time and flag given with each sample come back with
 * its decoded buffer.
 */
public abstract class MediaCodecCallbackBase {
    private static final String TAG = "MediaCodecCallbackBase";

    protected MediaCodec codec;
    protected MediaFormat outputFormat;
    protected FrameDecodedCallback callback;
    protected int trackIndex;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Per input presentation time: the extra time and the flag queued with that sample.
     */
    private final Map<Long, long[]> sampleTags = new HashMap<>();

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setFrameCallback(FrameDecodedCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates and starts a decoder for the track's format.
     */
    public void configure(MediaFormat format) {
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException | RuntimeException e) {
            Logger4.error(TAG, "configure: " + e);
            release();
        }
    }

    /**
     * Index of a free input buffer, or a negative value when none frees up within timeoutUs.
     */
    public int dequeueInput(long timeoutUs) {
        if (codec == null) {
            return -1;
        }
        return codec.dequeueInputBuffer(timeoutUs);
    }

    /**
     * Queues one sample into input buffer index. Null data queues the buffer empty; endOfStream
     * marks the track's last input.
     */
    public void queueInput(byte[] data, long presentationTimeUs, boolean endOfStream, int index, long extraTimeUs, boolean flag) {
        int size = 0;
        if (data != null) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            input.put(data);
            size = data.length;
            synchronized (sampleTags) {
                sampleTags.put(presentationTimeUs, new long[]{extraTimeUs, flag ? 1 : 0});
            }
        }
        codec.queueInputBuffer(index, 0, size, data == null && !endOfStream ? 0 : presentationTimeUs,
                endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    /**
     * Hands at most one decoded buffer, or a format change, to the subclass.
     */
    public void drainOutput() {
        if (codec == null) {
            return;
        }
        int index = codec.dequeueOutputBuffer(bufferInfo, 10 * 1000);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            onOutputFormatChanged(codec.getOutputFormat());
        } else if (index >= 0) {
            long[] tag;
            synchronized (sampleTags) {
                tag = sampleTags.remove(bufferInfo.presentationTimeUs);
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            onOutputBuffer(output, bufferInfo, tag == null ? 0 : tag[0], tag != null && tag[1] == 1);
            codec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * One decoded buffer, with the extra time and flag its sample was queued with.
     */
    protected abstract void onOutputBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo, long extraTimeUs, boolean flag);

    public boolean onOutputFormatChanged(MediaFormat format) {
        outputFormat = format;
        return true;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                Logger4.error(TAG, "release: " + e);
            }
            codec.release();
            codec = null;
        }
    }
}
