/*
 * Decodes H.264 or HEVC frames from an IP stream with MediaCodec and passes the converted pictures
 * to frameCallback, holding video back until audio has arrived. enqueueFrame fills inputQueue,
 * DecodeThread releases each frame once its timestamp, offset from the first audio arrival, has
 * passed, and decodeFrame feeds the codec and drains its output. onSetVideoInfo must run before
 * frames flow, because it sets the frame duration, queue sizes, codec and buffer pool. start and
 * stop run the thread and reset the timing anchors held in decoderStruct.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.HandlerThread;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Hardware video decoder for IP stream frames, paced against the audio start time.
 */
public class IpStreamVideoDecoder extends BaseAudioDecoder {
    public static final String TAG = "IpStreamVideoDecoder";
    public BlockingQueue<MediaPacket.RawFrame> outputQueue;

    public static final int QUEUE_CAPACITY = 5;
    private DecodeThread decodeThread;
    private HandlerThread callbackThread;

    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private String avcMime = MediaFormat.MIMETYPE_VIDEO_AVC;
    private String hevcMime = MediaFormat.MIMETYPE_VIDEO_HEVC;

    /**
     * Set by enqueueFrame on an IDR frame and cleared by stop; decoded output is not delivered
     * until it is true.
     */
    private boolean keyFrameReceived = false;

    /**
     * Recycled output frames, so most decodes reuse an existing array; offers beyond
     * QUEUE_CAPACITY are dropped.
     */
    private BlockingQueue<MediaPacket.RawFrame> bufferPool = new LinkedBlockingQueue<>(QUEUE_CAPACITY);


    public IpStreamVideoDecoder(DecoderStruct2 ds) {
        super(ds);
    }

    private class DecodeThread extends Thread {
        public DecodeThread() {
            super("IP-VideoDecoderThread");
        }

        @Override
        public void run() {
            while (running) {
                // peek leaves a frame that is not yet due at the head of the queue for the next
                // pass.
                MediaPacket.RawFrame frame = inputQueue.peek();
                try {
                    long nowMs = System.currentTimeMillis();
                    if (decoderStruct.isAudioReceived) {
                        // The first pass after audio arrives fixes the anchor that every frame
                        // timestamp is measured from; stop resets it.
                        if (decoderStruct.firstAudioReceivedTime == 0) {
                            decoderStruct.firstAudioReceivedTime = System.currentTimeMillis();
                        }
                        // Wait until the frame's presentation time relative to the first audio frame is reached
                        if (frame == null || frame.timestamp + decoderStruct.firstAudioReceivedTime + decoderStruct.perFrameDuration > nowMs) {
                            Thread.sleep(5);
                            continue;
                        }
                        // Reached once the head frame is due: with an anchor of 10,000 ms,
                        // timestamp 100 and perFrameDuration 33, that is from 10,133 ms on.
                        frame = inputQueue.poll();
                        if (frame != null) {
                            decodeFrame(frame);
                        }
                    } else {
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed; the loop ends only when running is
                    // false.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns at once when there is no codec, so frames are dropped until initCodec succeeds.
     */
    private void decodeFrame(MediaPacket.RawFrame frame) {
        if (codec == null) {
            return;
        }
        try {
            ByteBuffer[] inBuffers = codec.getInputBuffers();
            // Waits up to 60,000 microseconds for an input slot; on timeout the frame is dropped,
            // but output is still drained.
            int inIndex = codec.dequeueInputBuffer(60000L);
            if (inIndex >= 0) {
                ByteBuffer buffer = inBuffers[inIndex];
                ((Buffer) buffer).clear();
                ((Buffer) buffer).rewind();
                buffer.put(frame.inputBuffer);
                // Milliseconds become the microseconds MediaCodec expects, so timestamp 100 is
                // queued as 100,000.
                codec.queueInputBuffer(inIndex, 0, frame.inputBuffer.length,
                        frame.timestamp * 1000L, 0);
            } else {
                Logger4.error(TAG, "No available input buffer");
            }
        } catch (IllegalStateException e) {
            Logger4.error(TAG, "video decoder getInputBuffers:exception: " + e.getMessage());
        }
        try {
            ByteBuffer[] outBuffers = codec.getOutputBuffers();
            // The first wait passes perFrameDuration as a microsecond timeout and later waits use
            // 2,000; the loop ends when no buffer is ready.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, decoderStruct.perFrameDuration);
            while (outIndex >= 0) {
                ByteBuffer buffer = outBuffers[outIndex];
                ((Buffer) buffer).position(bufferInfo.offset);
                ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);

                int size = bufferInfo.size;
                // Waits up to 20 ms for a pooled frame and allocates one when none arrives or its
                // length differs from size, since get fills the whole array.
                MediaPacket.RawFrame rawFrame = bufferPool.poll(20, TimeUnit.MILLISECONDS);
                if (rawFrame == null) {
                    rawFrame = new MediaPacket.RawFrame();
                    rawFrame.inputBuffer = new byte[size];
                } else if (rawFrame.inputBuffer.length != size) {
                    rawFrame.inputBuffer = new byte[size];
                }
                buffer.get(rawFrame.inputBuffer);
                byte[] newFrame = AppSettings.convertDecodedFrame(rawFrame.inputBuffer, width, height, codec);
                if (frameCallback != null) {
                    // Output is delivered only when whetherSendDecodedData is set, a key frame has
                    // been queued and audio has been received; otherwise it is decoded and
                    // discarded.
                    if (decoderStruct.whetherSendDecodedData && keyFrameReceived && decoderStruct.isAudioReceived) {
                        // The first delivered frame posts the start event, if a bus exists, and
                        // fixes the anchor for output timestamps.
                        if (decoderStruct.firstVideoDecodedTime == 0) {
                            if (EventBusHelper.getInstance().getBus() != null) {
                                EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_IP_STREAM_START);
                            }
                            decoderStruct.firstVideoDecodedTime = System.currentTimeMillis();
                            Logger4.error(TAG, "generateParsedData: firstVideoDecodedTime");
                        }
                        // For example, 10,000 + 500,000 / 1000 = 10,500 ms; the callback receives
                        // this value times 1000.
                        long timestamp = decoderStruct.firstVideoDecodedTime + bufferInfo.presentationTimeUs / 1000;
                        long delta = System.currentTimeMillis() - timestamp;
                        // Lateness over two frame durations, 66 ms at 33 ms per frame, is only
                        // logged; the timestamp is kept.
                        if (delta > 2 * decoderStruct.perFrameDuration) {
                            Logger4.error(TAG, "decodeVideo: need modify timestamp. diff = " + delta);
                        }
                        frameCallback.onFrame3(newFrame, width, height, 1000L * timestamp, decoderStruct.tid, 1, decoderStruct.rotation, frame.filePath, decoderStruct.videoFps);
                        bufferPool.offer(rawFrame);
                    }
                }
                // Each buffer is returned unrendered, whether delivered or not, so the codec can
                // refill it.
                codec.releaseOutputBuffer(outIndex, false);
                outIndex = codec.dequeueOutputBuffer(bufferInfo, 2000L);
            }
        } catch (IllegalStateException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    MediaFormat createFormat() {
        // Planar YUV 4:2:0 output matches the width * height * 3 / 2 arrays that resetBufferPool
        // prepares.
        final MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        return format;
    }

    @Override
    public void initCodec(String newMimeType) {
        // Rebuilds only when no codec exists or the MIME type changes, so repeated calls keep the
        // running decoder.
        if (codec == null || !newMimeType.equals(mimeType)) {
            try {
                // The old codec is nulled first, so if creating the new one throws, codec stays
                // null and decodeFrame does nothing.
                if (codec != null) {
                    codec.stop();
                    codec.release();
                    codec = null;
                }
                codec = MediaCodec.createDecoderByType(newMimeType);
                mimeType = newMimeType;
                final MediaFormat format = createFormat();

                if (callbackThread == null) {
                    callbackThread = new HandlerThread("video decode callback " + decoderStruct.tid);
                    callbackThread.start();
                }
                codec.configure(format, null, null, 0);
                codec.start();
                Logger4.debug(TAG, "initCodec: " + codec.getName() + ",  " + format.toString());
            } catch (IOException e) {
                Logger4.error(TAG, "initCodec: " + e.getMessage());
            }
        }
    }

    @Override
    public void setBufferCount(int count) {
        super.setBufferCount(count);
        // onSetVideoInfo passes videoFps, so this holds about one second of frames; a count below
        // 1 makes LinkedBlockingQueue throw.
        outputQueue = new LinkedBlockingQueue<>(count);
    }

    @Override
    public void enqueueFrame(byte[] h264Arr, int timestamp, boolean isIdr, String filePath) {
        MediaPacket.RawFrame frame = new MediaPacket.RawFrame();
        try {
            if (isIdr) {
                keyFrameReceived = true;
            }
            frame.inputBuffer = h264Arr;
            frame.timestamp = timestamp;
            frame.filePath = filePath;
            // Waits up to perFrameDuration * videoFps ms for space, which is 990 ms at 33 and 30;
            // if the queue stays full, the frame is dropped without notice.
            inputQueue.offer(frame, decoderStruct.perFrameDuration * decoderStruct.videoFps, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetVideoInfo(int wvideoid, int hvideoid, double fpsvideoid, String codec) {
        // Truncated: 29.97 fps gives (int) 33.37 = 33 ms.
        decoderStruct.perFrameDuration = (int) (1000.0 / fpsvideoid);
        Logger4.debug(TAG, String.format("onSetVideoInfo: %d * %d, %f , %s, %d",
                wvideoid, hvideoid, fpsvideoid, codec, decoderStruct.perFrameDuration));
        decoderStruct.videoCodec = codec;
        // Rounded: 29.97 gives (int) 30.47 = 30.
        decoderStruct.videoFps = (int) (0.5 + fpsvideoid);
        decoderStruct.localFileResolution = String.format("%d * %d", wvideoid, hvideoid);
        setBufferCount(decoderStruct.videoFps);
        setFrameSize(wvideoid, hvideoid);
        // Only the exact string h264 selects AVC; any other name, null included, selects HEVC.
        initCodec("h264".equals(codec) ? avcMime : hevcMime);
        resetBufferPool(wvideoid, hvideoid);
    }

    private void resetBufferPool(int width, int height) {
        bufferPool.clear();
        for (int i = 0; i < QUEUE_CAPACITY; ++i) {
            MediaPacket.RawFrame f = new MediaPacket.RawFrame();
            // YUV 4:2:0 size; 1920 x 1080 gives 3,110,400 bytes.
            f.inputBuffer = new byte[width * height * 3 / 2];
            bufferPool.offer(f);
        }
    }

    @Override
    public void start() {
        running = true;
        if (decodeThread == null) {
            decodeThread = new DecodeThread();
        }
        inputQueue.clear();
        if (!decodeThread.isAlive()) {
            decodeThread.start();
        }
    }

    @Override
    public void stop() {
        // Clearing running lets the decode loop finish after its current sleep or decode, so the
        // join below returns.
        running = false;
        keyFrameReceived = false;

        inputQueue.clear();
        outputQueue.clear();
        try {
            if (decodeThread != null) {
                decodeThread.join();
            }
            if (callbackThread != null) {
                callbackThread.quitSafely();
                callbackThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Nulling both lets the next start build a new thread, since a finished Thread cannot
            // be restarted.
            decodeThread = null;
            callbackThread = null;
        }
        releaseResources();

        // Zeroed anchors make the next session re-anchor on its first audio and its first
        // delivered frame.
        decoderStruct.firstVideoDecodedTime = 0;
        decoderStruct.firstAudioReceivedTime = 0;
    }
}
