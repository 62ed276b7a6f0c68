/*
 * Decodes H.264 with MediaCodec straight onto a Surface, choosing the default or the software
 * decoder from a saved preference. setSurface must come before initCodec, because the surface is
 * bound only at configure time, and setVideoSize rebuilds the codec when the size changes.
 * decodeFrame feeds one frame, renders each ready output, posts an event on the first one, counts
 * consecutive empty polls and publishes the per-second frame count to RvfManager.lastPendingCount.
 * releaseCodec resets this per-run state so the next initCodec starts afresh.
 */
package com.android.vcamera.internal;

import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Surface;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.rvf.RvfMessageType;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

public class VideoDecoder3 {

    private static final String TAG = "VideoDecoder";
    private static final String MIME_AVC = "video/avc";
    private MediaCodec codec;
    private Surface surface = null;
    /**
     * Checked at the top of decodeFrame; volatile so a change made on another thread is seen
     * there.
     */
    private volatile boolean running;
    private int width;
    private int height;
    private int mode;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays true until the first output buffer of a codec run is handled; it drives the one-time
     * first-frame event and hasRenderedFirstFrame.
     */
    private boolean firstFrame = true;
    private long lastReportMs = 0;          //上次上报帧率的时间
    /**
     * Zero means frame-rate timing has not started; releaseCodec resets it so the next run seeds
     * lastReportMs again.
     */
    private long frameCheckMs = 0;
    private int frameCount = 0;
    /**
     * Counts consecutive decodeFrame calls whose first output poll timed out; any other result
     * resets it to 0.
     */
    public int noOutputCount = 0;
    /**
     * Reused copy of the latest output buffer, reallocated only when the output size changes.
     */
    private byte[] outputBytes = null;

    public VideoDecoder3(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    protected void decodeFrame(MediaPacket.RawFrame entry) {
        try {
            if (codec == null || !running) {
                return;
            }
            // Waits up to 1000 us for an input slot; if none is free the frame is dropped, but
            // pending output is still drained below.
            int inIndex = codec.dequeueInputBuffer(1000);
            if (inIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inIndex);
                if (buffer != null) {
                    ((Buffer) buffer).clear();
                    ((Buffer) buffer).rewind();
                    buffer.put(entry.inputBuffer);
                }

                // MediaCodec reads the timestamp as microseconds, and it is passed through
                // unscaled.
                codec.queueInputBuffer(inIndex, 0, entry.inputBuffer.length, entry.timestamp, 0);
            }

            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
            // Only the first poll of each call updates the count: three calls in a row that time
            // out leave it at 3, and a format-change code resets it to 0.
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                noOutputCount += 1;
            } else {
                noOutputCount = 0;
            }
            while (outIndex >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(outIndex);

                if (buffer != null) {
                    ((Buffer) buffer).position(bufferInfo.offset);
                    ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
                    if (outputBytes == null || outputBytes.length != bufferInfo.size) {
                        outputBytes = new byte[bufferInfo.size];
                    }
                    buffer.get(outputBytes);
                }

                // Posted once per codec run; releaseCodec sets firstFrame back to true so the next
                // run posts again.
                if (firstFrame) {
                    firstFrame = false;
                    EventBus mBus = EventBusHelper.getInstance().getBus();
                    if (mBus != null) {
                        mBus.post(RvfMessageType.RVF_MSG_DECODE_FIRST_FRAME);
                    }
                }

                //releaseOutputBuffer(index, false)告诉MediaCodec不渲染这一帧；替换为true会解码器会渲染这一帧
                codec.releaseOutputBuffer(outIndex, true);
                outIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);

                // 计算帧率
                if (frameCheckMs == 0) {
                    // Seeds both timestamps on the first rendered frame, so the first one-second
                    // window starts now.
                    frameCheckMs = lastReportMs = System.currentTimeMillis();
                }
                frameCheckMs = System.currentTimeMillis();
                // Counts frames within each one-second window, and the frame that crosses the
                // boundary starts a new window without being counted. Example: 30 frames inside
                // the window, then one at 1,002 ms, publishes 30 and restarts at zero.
                if (frameCheckMs - lastReportMs < 1000) {
                    frameCount++;
                } else {
                    RvfManager.lastPendingCount = frameCount;
                    frameCount = 0;
                    lastReportMs = frameCheckMs;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the current frame is lost; the next call tries again with
            // the same codec.
            Logger4.error(TAG, "decode_process: " + e.getMessage());
        }
    }


    protected void releaseCodec() {
        // Cleared before the codec is touched so decodeFrame returns early; with no codec, a call
        // does nothing else.
        running = false;
        if (codec != null) {
            outputBytes = null;
            frameCheckMs = 0;
            firstFrame = true;
            try {
                // A flush failure does not stop the stop and release attempt, and codec is nulled
                // even if those fail.
                codec.flush();
            } catch (Exception e) {
                Logger4.error(TAG, "flush codec error:" + e.getMessage());
            }
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                Logger4.error(TAG, "close codec error: " + e.getMessage());
            } finally {
                codec = null;
            }
        }
    }


    public void initCodec() {
        try {
            // Always releases the old codec first, so calling it again restarts decoding and
            // resets first-frame and rate tracking.
            releaseCodec();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getAppContext());
            String strKey = AppSettings.getAppContext().getString(R.string.str_key_decode_method_pref);
            String decodeMethod = prefs.getString(strKey, "0");
            // "0" picks the default decoder for video/avc and any other non-empty value picks the
            // software decoder by name. An empty value leaves codec null, so configure throws, the
            // exception is printed and running stays false.
            if (!TextUtils.isEmpty(decodeMethod)) {
                if ("0".equals(decodeMethod)) {///硬解
                    codec = MediaCodec.createDecoderByType(MIME_AVC);
                } else {////软解
                    codec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
                }
                Logger4.debug(TAG, "decode method:" + decodeMethod);
            }

            MediaFormat format = MediaFormat.createVideoFormat(MIME_AVC, width, height);
            // Binds the current surface, which releaseOutputBuffer(..., true) renders to; a later
            // setSurface takes effect only at the next initCodec.
            codec.configure(format, surface, null, 0);
            codec.start();
            Logger4.error(TAG, "init video decoder, format:" + format + ", codec name = " + codec.getName());
            // Set last, so a failure anywhere above leaves running false and decodeFrame ignores
            // frames.
            running = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean hasRenderedFirstFrame() {
        // True once any output buffer of the current codec run has been released for rendering.
        return !firstFrame;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoSize(int width, int height) {
        // Rebuilds only when a dimension changes, e.g. from 1280x720 to 1920x1080; the same size
        // keeps the running decoder.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            Logger4.debug(TAG, "setVideoParam: video configuration changes!");
            initCodec();
        }
    }
}
