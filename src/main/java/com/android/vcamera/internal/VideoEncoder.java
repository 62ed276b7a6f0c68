/*
 * Wraps a MediaCodec AVC encoder that is fed from a bounded queue and drained on its own thread.
 * When built with a null codec, configure must run before start, which starts the codec and an
 * EncodeThread; callers then push raw frames with queueFrame and finish with stop. EncodeThread
 * takes each VideoData from inputQueue, copies its bytes into a codec input buffer, drains any
 * ready output into VideoData objects polled from and offered to the Tracker2 singleton, then
 * returns the input object to outputQueue, which start seeds with 30 empty objects. stop waits for
 * the input queue to empty, joins the thread, signals end of stream and drains the rest before
 * releasing the codec.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.gardario.android.anywhere.videoeditor.VideoData;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoEncoder {

    private static final String TAG = "VideoEncoder";
    /**
     * Written by start and stop on the caller's thread and read by EncodeThread on every loop,
     * hence volatile.
     */
    private volatile boolean running;
    /**
     * Raw frames waiting for EncodeThread, at most 30, so queueFrame waits up to its timeout when
     * the queue is full.
     */
    private BlockingQueue<VideoData> inputQueue = new LinkedBlockingQueue<>(30);
    /**
     * Pool of reusable VideoData objects for callers: seeded with 30 empty ones by start and
     * refilled with each input object after it is encoded.
     */
    private BlockingQueue<VideoData> outputQueue = new LinkedBlockingQueue<>(30);
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private EncodeThread encodeThread;
    /**
     * Keeps the codec output format from being sent to Tracker2 more than once.
     */
    private boolean outputFormatSent;
    /**
     * -1 until findEncoder picks a color format; configure reads it right after calling
     * findEncoder.
     */
    private int colorFormat = -1;
    /**
     * Counts encoded buffers accepted by Tracker2 since the last start.
     */
    private int frameCount = 0;

    public VideoEncoder(MediaCodec codec) {
        this.codec = codec;
        outputFormatSent = false;
    }

    /**
     * Returns false when the queue stays full for timeOutUs microseconds or the wait is
     * interrupted.
     */
    public boolean queueFrame(VideoData videoData, long timeOutUs) {
        try {
            return inputQueue.offer(videoData, timeOutUs, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns a pooled VideoData rather than encoder output, since encoded bytes go to Tracker2;
     * returns null when nothing is pooled within timeOutMs milliseconds or on interrupt.
     */
    public VideoData pollEncodedFrame(long timeOutMs) {
        try {
            return outputQueue.poll(timeOutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void configure(int width, int height, int frameRate, int bitRate) {
        // Only a codec not passed to the constructor is created and configured here; a non-null
        // codec is left as it is.
        if (codec == null) {
            try {
                // findEncoder also sets colorFormat as a side effect, and the color-format branch
                // below depends on it.
                MediaCodecInfo encoder = findEncoder(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (encoder != null) {
                    codec = MediaCodec.createByCodecName(encoder.getName());
                }
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                format.setInteger(MediaFormat.KEY_WIDTH, width);
                format.setInteger(MediaFormat.KEY_HEIGHT, height);
                // One YUV 4:2:0 frame is width*height*3/2 bytes, so 1920x1080 gives 3,110,400.
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height * 3 / 2);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                // Huawei devices fall back to planar YUV unless the hardware is MediaTek
                if ((colorFormat == -1 || "HUAWEI".equals(Build.MANUFACTURER)) && !Build.HARDWARE.startsWith("mt")) {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    // The chosen layout is also published in the static
                    // FFmpegTextOverlay.yuvFormat, matching the codec's input format.
                    FFmpegTextOverlay.yuvFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                } else {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                    Logger4.debug("videoEncodeInit", "videoEncodeInit -->" + colorFormat);
                    FFmpegTextOverlay.yuvFormat = colorFormat;
                }

                // Requests one key frame every second.
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset() {
    }

    /**
     * Order matters: running is set before the thread starts so its loop does not exit at once,
     * the pool is filled, and the codec is started before EncodeThread can dequeue buffers.
     */
    public void start() {
        encodeThread = new EncodeThread();
        running = true;
        // Also resets frameCount to 0.
        fillOutputPool();
        codec.start();
        encodeThread.start();
    }

    public void stop() {
        try {
            // Checks every 10 ms until EncodeThread has taken every queued frame; the last one may
            // still be encoding, which the join below waits for.
            while (inputQueue.size() != 0) {
                Thread.sleep(10);
            }
            // Clearing running makes EncodeThread leave its loop within one 50 ms poll, after the
            // frame it holds.
            running = false;
            encodeThread.join();
            // End of stream is signalled only after the thread has finished, so the codec is never
            // fed from two threads at once.
            drainEndOfStream();
            codec.stop();
            codec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Queues are cleared even when stopping the codec failed, dropping pooled and unencoded
        // objects.
        outputQueue.clear();
        inputQueue.clear();
    }


    /**
     * Spins with 1000 µs dequeue waits until an input buffer is free. An exception is logged, any
     * dequeued buffer is handed back and the frame is dropped.
     */
    private void encodeFrame(VideoData videoData) {
        Logger4.debug("VideoEncoder", "doVideoEncode");
        byte[] dataBuffer = videoData.getData();
        // A frame with null data is neither queued to the codec nor followed by an output drain.
        if (dataBuffer != null) {
            while (true) {
                int inputBufferId = -1;
                try {
                    codec.getInputBuffers();
                    // Waits up to 1 ms for a free input buffer; a negative id means none is free
                    // yet and the loop tries again.
                    inputBufferId = codec.dequeueInputBuffer(1000L);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);

                        if (inputBuffer != null) {
                            ((Buffer) inputBuffer).rewind();
                            inputBuffer.put(dataBuffer);
                        }

                        // The VideoData duration is passed to the codec as the presentation time
                        // in microseconds.
                        codec.queueInputBuffer(inputBufferId, 0, dataBuffer.length, videoData.getDuration(), 0);
                        break;
                    }

                    Logger4.debug("VideoEncoder", "No avaliable input buffer");
                } catch (Exception e) {
                    Logger4.error("VideoEncoder", "doVideoEncode encoder queueInputBuffer:exception: " + e.getMessage());
                    if (inputBufferId >= 0) {
                        try {
                            codec.queueInputBuffer(inputBufferId, 0, 0, videoData.getDuration(), 0);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
            }
            try {
                codec.getOutputBuffers();
                // A single 1 ms wait for output; -2 is MediaCodec.INFO_OUTPUT_FORMAT_CHANGED,
                // whose format goes to Tracker2 the first time only.
                int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                Logger4.error("VideoEncoder", "dequeueOutputBuffer: " + outputBufferId);
                if (outputBufferId == -2 && !outputFormatSent) {
                    Tracker2.getInstance().setVideoFormat(codec.getOutputFormat());
                    outputFormatSent = true;
                }
                // Drains every output buffer that is ready; any other negative id, such as
                // INFO_TRY_AGAIN_LATER (-1), ends the drain, leaving remaining output for the next
                // frame or drainEndOfStream.
                while (outputBufferId >= 0) {

                    ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);

                    // The output VideoData comes from Tracker2's pool; when none arrives, the
                    // encoded bytes are dropped but the buffer is still released.
                    VideoData pooledData = Tracker2.getInstance().pollVideoData(50000L);

                    if (pooledData != null) {
                        byte[] data = new byte[bufferInfo.size];
                        outputBuffer.get(data);
                        pooledData.setData(data);
                        // The byte count is stored as trackIndex, the presentation time as
                        // duration and the codec buffer flags as colorFormat.
                        pooledData.setTrackIndex(bufferInfo.size);
                        pooledData.setDuration(bufferInfo.presentationTimeUs);
                        pooledData.setColorFormat(bufferInfo.flags);
                        boolean isOffer = Tracker2.getInstance().offerData(pooledData, "type_video", 50000L);
                        if (isOffer) {
                            // Only buffers that Tracker2 accepts are counted.
                            frameCount++;
                            Logger4.debug("VideoEncoder", "doVideoEncode size:" + pooledData.getTrackIndex() + " time:" + pooledData.getDuration() + "==>" + frameCount + " flag:" + pooledData.getColorFormat());
                        }
                    }

                    // Released to the codec whether or not the data was kept, with render set to
                    // false.
                    codec.releaseOutputBuffer(outputBufferId, false);
                    outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drainEndOfStream() {
        // Waits up to 100 ms for an input buffer to carry the end-of-stream flag; if none is free,
        // nothing is drained.
        int inputBufferId = codec.dequeueInputBuffer(100000L);
        if (inputBufferId < 0) {
            return;
        }
        codec.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        while (true) {
            // Each output wait lasts up to 100 ms; a timeout ends the drain even if end of stream
            // has not arrived.
            int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 100000L);
            if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && !outputFormatSent) {
                Tracker2.getInstance().setVideoFormat(codec.getOutputFormat());
                outputFormatSent = true;
            }
            // Negative ids, including the format change just handled, carry no buffer and are
            // skipped.
            if (outputBufferId < 0) {
                continue;
            }
            // Empty buffers, such as a bare end-of-stream marker, are released without being sent.
            if (bufferInfo.size > 0) {
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);
                VideoData pooledData = Tracker2.getInstance().pollVideoData(50000L);
                if (pooledData != null && outputBuffer != null) {
                    byte[] data = new byte[bufferInfo.size];
                    outputBuffer.get(data);
                    pooledData.setData(data);
                    pooledData.setTrackIndex(bufferInfo.size);
                    pooledData.setDuration(bufferInfo.presentationTimeUs);
                    pooledData.setColorFormat(bufferInfo.flags);
                    if (Tracker2.getInstance().offerData(pooledData, "type_video", 50000L)) {
                        frameCount++;
                    }
                }
            }
            // The buffer flagged with end of stream is the last one; it is still released before
            // returning.
            boolean end = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            codec.releaseOutputBuffer(outputBufferId, false);
            if (end) {
                return;
            }
        }
    }

    private void fillOutputPool() {
        frameCount = 0;
        // 30 matches outputQueue's capacity; if objects are still queued from earlier, the extra
        // offers are refused.
        for (int i = 0; i < 30; ++i) {
            VideoData videoData = new VideoData();
            outputQueue.offer(videoData);
        }
    }

    // Prefers an encoder offering YUV420 planar (19) or semi-planar (21); falls back to the Google software encoder.
    private MediaCodecInfo findEncoder(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo googleCodecInfo = null;
        // The first non-Google encoder for the mime type wins, taking whichever of planar or
        // semi-planar appears first in its colorFormats list; the Google encoder is remembered but
        // its formats are not checked.
        for (int i = 0; i < numCodecs; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                if (info.getName().equals("OMX.google.h264.encoder")) {
                    googleCodecInfo = info;
                } else {
                    String[] supportedTypes = info.getSupportedTypes();

                    for (String s : supportedTypes) {
                        if (s.equalsIgnoreCase(mimeType)) {
                            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
                            int[] colorFormats = capabilities.colorFormats;
                            for (int colorForm : colorFormats) {
                                if (colorForm == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                    colorFormat = colorForm;
                                    return info;
                                } else if (colorForm == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                    colorFormat = colorForm;
                                    return info;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (googleCodecInfo != null) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            return googleCodecInfo;
        } else {
            // Returning null leaves colorFormat unchanged.
            return null;
        }
    }


    private class EncodeThread extends Thread {

        public EncodeThread() {
            super("Video-Encoder-Thread");
        }


        public void run() {
            // running is checked once per poll, so the thread ends within about 50 ms of stop
            // clearing it, after any frame it is encoding.
            while (running) {
                try {
                    // 50000 microseconds is a 50 ms wait.
                    VideoData videoData = inputQueue.poll(50000L, TimeUnit.MICROSECONDS);
                    if (videoData != null) {
                        encodeFrame(videoData);
                        // The same object goes back to the pool for callers to refill; if the pool
                        // stays full for 50 ms, it is dropped.
                        outputQueue.offer(videoData, 50000L, TimeUnit.MICROSECONDS);
                    }
                } catch (Exception e) {
                    // Any exception is logged and the loop continues with the next frame.
                    e.printStackTrace();
                }
            }
        }
    }
}
