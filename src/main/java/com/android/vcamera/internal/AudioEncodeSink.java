/*
 * Turns encoded audio output buffers into AudioData objects and hands each one to the registered
 * callback along with the track index. The AudioData objects come from a bounded pool that is
 * filled at construction. onOutputBuffer takes an object from the pool, or makes a new one if the
 * pool stays empty, and copies the buffer's valid bytes into it. Consumers give objects back
 * through offerAudioData so that later outputs can reuse them.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;

import com.gardario.android.anywhere.videoeditor.AudioData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioEncodeSink extends MediaCodecCallbackBase {

    private BlockingQueue<AudioData> audioDataPool;

    /**
     * maxSize is both the pool's capacity and its starting fill, so the pool starts full.
     * LinkedBlockingQueue rejects a capacity of zero or less with IllegalArgumentException.
     */
    public AudioEncodeSink(int maxSize) {
        fillPool(maxSize);
    }

    private void fillPool(int maxSize) {
        audioDataPool = new LinkedBlockingQueue<>(maxSize);
        for (int i = 0; i < maxSize; i++) {
            audioDataPool.add(new AudioData());
        }
    }

    @Override
    protected void onOutputBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo, long timeUS, boolean isCache) {
        // Sets position and limit so that only the valid byte range is read. For example, offset
        // 16 and size 100 give position 16 and limit 116, and the get below copies bytes 16
        // through 115.
        try {
            ((Buffer) outputBuffer).position(bufferInfo.offset);
            ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);

            int size = bufferInfo.size;
            // Waits up to two seconds for a returned object. On timeout it falls back to a fresh
            // allocation, so an output is not dropped just because consumers are holding every
            // pooled object.
            AudioData audioData = audioDataPool.poll(2000, TimeUnit.MILLISECONDS);

            if (audioData == null) {
                audioData = new AudioData();
            }
            audioData.setLooped(isCache);
            audioData.setDuration(timeUS);

            byte[] array = audioData.getData();
            // A pooled array is reused only when its length equals this output's size exactly. Any
            // other length gets a new array, so the array's length always equals the number of
            // bytes copied.
            if (array == null || array.length != size) {
                array = new byte[size];
                audioData.setData(array);
            }

            outputBuffer.get(array, 0, size);
            // The end-of-stream flag is read from the codec flags. It is stored through setSilent,
            // while the raw flags go to setFrameSize and the byte count goes to setBitsPerSample.
            boolean isEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            audioData.setStartTime(bufferInfo.presentationTimeUs);
            audioData.setFrameSize(bufferInfo.flags);
            audioData.setBitsPerSample(array.length);
            audioData.setSilent(isEOS);

            if (this.callback != null) {
                this.callback.onFrameDecoded(audioData, trackIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a consumed object to the pool, waiting up to timeoutUs microseconds for space.
     * Returns false if the pool is missing, if the wait times out, or if the thread is
     * interrupted.
     */
    public boolean offerAudioData(AudioData frame, long timeoutUs) {
        if ((audioDataPool == null)) {
            return false;
        }

        try {
            return audioDataPool.offer(frame, timeoutUs, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }
}
