/*
 * Turns decoded codec output buffers into VideoData objects taken from a bounded pool. Each frame
 * is copied into a tightly packed width × height × 3/2 byte array and handed to the callback.
 * Frame size comes from onOutputFormatChanged, so a format change must arrive before output
 * buffers. offerVideoData returns objects to the pool.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.gardario.android.anywhere.videoeditor.VideoData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoDataQueueWriter extends MediaCodecCallbackBase {
    /**
     * Both stay -1 until onOutputFormatChanged, and until then dataLen works out to 1.
     */
    private int frameWidth = -1;
    private int frameHeight = -1;
    private BlockingQueue<VideoData> videoDataQueue;

    public VideoDataQueueWriter(int size) {
        fillQueue(size);
    }

    private void fillQueue(int size) {
        // The queue's capacity equals size and it is prefilled, so offerVideoData fails until some
        // objects have been taken.
        videoDataQueue = new LinkedBlockingQueue<>(size);
        for (int i = 0; i < size; i++) {
            videoDataQueue.add(new VideoData());
        }
    }

    @Override
    protected void onOutputBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, long internalSampleTime, boolean drop) {
        try {
            ((Buffer) byteBuffer).position(bufferInfo.offset);
            ((Buffer) byteBuffer).limit(bufferInfo.offset + bufferInfo.size);
            int size = bufferInfo.size;
            // lumaSize uses the codec's slice height, so it counts padded rows that the packed
            // frame leaves out.
            int lumaSize = outputFormat.getInteger(MediaFormat.KEY_WIDTH) *
                    outputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
            // Caps size at one padded luma plane plus half again, so any bytes beyond that are
            // ignored.
            int bufferSize = lumaSize * 3 / 2;
            if (size > bufferSize) {
                size = bufferSize;
            }
            // Waits up to 2 s for a pooled object and then allocates a fresh one, so an empty pool
            // delays decoding but never blocks it indefinitely.
            VideoData videoData = videoDataQueue.poll(2000, TimeUnit.MILLISECONDS);
            if (videoData == null) {
                videoData = new VideoData();
            }
            videoData.setReversed(drop);
            videoData.setEndTime(internalSampleTime);
            byte[] dataToQueue = videoData.getData();
            int dataLen = frameWidth * frameHeight * 3 / 2;
            // The array is reused when its length matches the packed frame size and reallocated
            // otherwise.
            if (dataToQueue == null || dataToQueue.length != dataLen) {
                dataToQueue = new byte[dataLen];
                videoData.setData(dataToQueue);
            }
            // Data that fits the packed frame is copied as one block; larger data is copied plane
            // by plane.
            if (size <= dataLen) {
                byteBuffer.get(dataToQueue, 0, size);
            } else if (size > dataLen) {
                // copy the Y plane, then both chroma planes, skipping the codec's row padding
                int copyBufferSize = frameWidth * frameHeight;
                // Planes sit at 0, lumaSize and lumaSize * 5 / 4 past the data offset, and each
                // chroma plane copies width * height / 4 bytes.
                byteBuffer.get(dataToQueue, 0, copyBufferSize);
                ((Buffer) byteBuffer).position(bufferInfo.offset + lumaSize);
                // Example: 1920x1080 with slice height 1088 gives lumaSize 2,088,960 and dataLen
                // 3,110,400; Y copies 2,073,600 bytes, then 518,400 bytes from offset + 2,088,960
                // land at index 2,073,600, and 518,400 from offset + 2,611,200 land at 2,592,000.
                byteBuffer.get(dataToQueue, copyBufferSize, copyBufferSize / 4);
                ((Buffer) byteBuffer).position(bufferInfo.offset + lumaSize + lumaSize / 4);
                byteBuffer.get(dataToQueue, copyBufferSize + copyBufferSize / 4, copyBufferSize / 4);
            }
            // The setters below store the presentation time, dimensions, raw buffer flags, packed
            // length and end-of-stream flag, and readers must use the same accessors.
            boolean isEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            videoData.setDuration(bufferInfo.presentationTimeUs);
            videoData.setWidth(frameWidth);
            videoData.setHeight(frameHeight);
            videoData.setColorFormat(bufferInfo.flags);
            videoData.setTrackIndex(dataToQueue.length);
            videoData.setMuted(isEOS);
            if (callback != null) {
                // Objects re-enter the pool only through offerVideoData; without that, once the
                // prefilled objects are gone each frame waits 2 s and then allocates.
                callback.onFrameDecoded(videoData, trackIndex);
            }
        } catch (InterruptedException e) {
            // An interrupted wait restores the thread's interrupt flag and drops this frame.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOutputFormatChanged(MediaFormat format) {
        if (format == null)
            return false;
        // Records the unpadded frame size that later output buffers are packed to.
        frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        return super.onOutputFormatChanged(format);
    }

    /**
     * Returns false when the pool is still full after the timeout, which is given in microseconds,
     * or when the wait is interrupted.
     */
    public boolean offerVideoData(VideoData videoData, long timeoutInMicroseconds) {
        if (videoDataQueue == null)
            return false;
        try {
            return videoDataQueue.offer(videoData, timeoutInMicroseconds, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
