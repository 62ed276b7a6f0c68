package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base of the IP stream decoders, video and audio: the codec, the queue of compressed frames, the
 * stream's sizes and the shared DecoderStruct2. Decoded video goes to frameCallback.
 */
public abstract class BaseAudioDecoder {
    public static final String TAG = "TVUIpDecoder";

    public MediaCodec codec;
    public FrameCallback2 frameCallback;
    /**
     * Null until setBufferCount runs; releaseResources allows for that.
     */
    public BlockingQueue<MediaPacket.RawFrame> inputQueue;
    public String mimeType = "video/avc";

    /**
     * Defaults of 1280x720 video and 48000 Hz, 2-channel audio apply until setFrameSize or
     * configure replace them.
     */
    public int width = 1280;
    public int height = 720;
    public int sampleRate = 48000;
    public int channelCount = 2;
    public byte[] configData;

    public DecoderStruct2 decoderStruct;
    public volatile boolean running = false;

    public BaseAudioDecoder(DecoderStruct2 decoderStruct) {
        this.decoderStruct = decoderStruct;
    }

    abstract MediaFormat createFormat();

    public void initCodec(String type) {
    }

    /**
     * A new input queue holding at most count frames.
     */
    public void setBufferCount(int count) {
        inputQueue = new LinkedBlockingQueue<>(count);
    }

    public void enqueueFrame(byte[] data, int timestamp, boolean isIdr, String filePath) {
    }

    public void enqueue(byte[] data, int timestamp) {
    }

    public void onSetVideoInfo(int width, int height, double fps, String codec) {
    }

    public void setAudioInfo(String codec, int sampleRate, int channelCount, byte[] configData) {
    }

    /**
     * configData is kept by reference, not copied.
     */
    public void configure(int sampleRate, int channelCount, byte[] configData) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.configData = configData;
    }

    public void start() {
    }

    public void stop() {
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCallback(FrameCallback2 callback) {
        frameCallback = callback;
    }

    /**
     * Drops queued frames, then stops and releases the codec. The codec always ends null, so a
     * second call leaves it alone.
     */
    public void releaseResources() {
        if (inputQueue != null) {
            inputQueue.clear();
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ex) {
                Logger4.error(TAG, "releaseResources: stop codec error: " + ex.getMessage());
            }
            try {
                codec.release();
            } catch (Exception ex) {
                Logger4.error(TAG, "releaseResources: release codec error: " + ex.getMessage());
            } finally {
                codec = null;
            }
        }
    }
}
