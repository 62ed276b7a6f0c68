/*
 * Base for MediaCodec decoders. It holds the codec, a bounded queue of raw frames, the mime type
 * and the video and audio parameters that a subclass turns into a MediaFormat. The lifecycle and
 * data hooks are no-ops here, for subclasses to override. Callers set sizes or audio parameters
 * and the data callback first. createInputQueue must run before frames are queued, and
 * releaseCodec empties the queue and tears the codec down.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <解码器基类>
 */
public abstract class BaseDecoder {

    public MediaCodec codec;
    public ParseDataCallback dataCallback;
    /**
     * Null until createInputQueue runs, which is why releaseCodec checks it before clearing.
     */
    public BlockingQueue<MediaPacket.RawFrame> inputQueue;
    public String mimeType = "video/avc";
    public static final String TAG = "TVUDecoder";

    /**
     * These defaults hold until setVideoSize or setAudioParams replace them: 1280x720 video, 48000
     * Hz two-channel audio.
     */
    public int width = 1280;
    public int height = 720;
    public int sampleRate = 48000;
    public int channelCount = 2;
    /**
     * Audio config bytes stored by setAudioParams; null until it is called.
     */
    public byte[] configData;

    public DecoderStruct decoderListener;
    public boolean running = false;

    public BaseDecoder(DecoderStruct decoderListener) {
        this.decoderListener = decoderListener;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void onConfigure(String codecId) {
    }

    public void onFrame(byte[] data, int size, boolean isVideo, String codecId) {
    }

    /**
     * Each subclass supplies the MediaFormat for its own codec.
     */
    abstract MediaFormat createMediaFormat();

    public void feedInput(byte[] frameData, int dataSize) {
    }

    public void onPacket(
            String devInfo, int timeStamp, int audioState, byte[] audioData) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onStatus(int cpuUsage, int memUsage, double fps, String errorMsg) {
    }

    public void createInputQueue(int frameQueueMaxSize) {
        // The capacity bounds the queue. LinkedBlockingQueue rejects a capacity below 1 with
        // IllegalArgumentException.
        inputQueue = new LinkedBlockingQueue<>(frameQueueMaxSize);
    }

    /**
     * Drops queued frames, flushes, then releases. A failed flush is logged and the codec is still
     * released. The codec always ends null, so a second call leaves it alone.
     */
    public void releaseCodec() {
        if (inputQueue != null) {
            inputQueue.clear();
        }
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception ex) {
                Logger4.error(TAG, "releaseCodec: flush codec error: " + ex.getMessage());
            }
            try {
                if (codec != null) {
                    codec.release();
                }
            } catch (Exception ex) {
                Logger4.error(TAG, "releaseCodec: close codec error: " + ex.getMessage());
            } finally {
                codec = null;
            }
        }
    }

    public void setCallback(ParseDataCallback callback) {
        dataCallback = callback;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * configData keeps the caller's array reference as given.
     */
    public void setAudioParams(int sampleRate, int channels, byte[] configData) {
        this.sampleRate = sampleRate;
        channelCount = channels;
        this.configData = configData;
    }
}
