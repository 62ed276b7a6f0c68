/*
 * Drives capture-to-encode streaming. Once a surface texture and a VideoConfig are both present,
 * prepareEncoder creates and starts a VideoEncoder2, registers this class for its output, and
 * hands the encoder's input surface plus a Surface over the texture to the camera through
 * handleEvent. Each encoded buffer arrives in onEncodedFrame, which updates per-second fps and
 * kbps and smooths a wall-clock timestamp with computeTimestamp. It then optionally feeds the file
 * recorder and forwards codec headers and frames to the native engine. bindSurface or
 * attachSurface must supply the config before onSurfaceAvailable can start anything; release and
 * pausePlayback stop the encoder.
 */
package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.videoeditor.ui.base.BasePresenter;
import com.gardario.android.engine.TVUEngine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeCaptureRenderEncPresenter extends BasePresenter<PreviewEditorContract.ViewContract, PreviewEditorContract.ViewStateContract> implements PreviewEditorContract.PresenterContract<PreviewEditorContract.ViewStateContract>, VideoEncoderContract.EncoderOutputCallback {
    /**
     * Timing bounds in nanoseconds: a 33 ms nominal interval, a 15 ms jitter band (averages from
     * 18 to 48 ms pass without a debug log), and a 250 ms gap that resets the smoothing.
     */
    private static final int MAX_JITTER_NS = 15000000;
    private static final int FRAME_INTERVAL_NS = 33000000;
    private static final int RESET_THRESHOLD_NS = 250000000;
    private static final String LOG_TAG = "NativeCapRenderEncPresenter";
    private final Camera2Base camera = TaskHandlerFactory.create();
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private VideoConfig videoSize;
    private VideoEncoderContract.EncoderControl encoder;
    /**
     * Copies of the first SPS or VPS header seen; null until then, and compared against incoming
     * headers to skip resending an identical one.
     */
    private ByteBuffer spsBuffer = null;
    private ByteBuffer vpsBuffer = null;
    /**
     * Static, so every instance shares it; openCamera sets it and release clears it.
     */
    public static final AtomicBoolean cameraOpened = new AtomicBoolean(false);
    /**
     * Per-second stats window: its start time, frames counted and bytes counted since then.
     */
    private long lastStatsTimeMs = 0;
    private int frameCountWindow = 0;
    /**
     * Reused for each frame passed to the file recorder instead of allocating one per frame.
     */
    private android.media.MediaCodec.BufferInfo bufferInfo = new android.media.MediaCodec.BufferInfo();
    private int byteCountWindow = 0;
    private long lastTimestampNs = 0;
    private int frameIndex = 0;
    private long currentTimestampNs = 0;
    private long lastOutputTimestampNs = 0;
    /**
     * Ring of the last four intervals in ns; int is enough because each slot stays at or below 250
     * ms, so four sum to at most 1,000,000,000.
     */
    private int[] frameIntervals = new int[4];


    public NativeCaptureRenderEncPresenter(PreviewEditorContract.ViewContract contract, PreviewEditorContract.ViewStateContract viewStateContract) {
        super(contract, viewStateContract);
    }

    // Smooths the frame timestamp over the last four intervals; returns milliseconds.
    private long computeTimestamp(long receivedTimeMs) {
        long receivedTimeNs = receivedTimeMs * 1000000;
        int maxFrameCount = frameIntervals.length;

        frameIndex++;
        // A gap over 250 ms, including the first call while lastTimestampNs is still 0, reseeds
        // the history. Example: the first frame at 1000 ms sets lastOutput to 967 ms and all slots
        // to 33 ms. The current slot then gets 0, so the average is 24.75 ms and 991 is returned.
        if (receivedTimeNs - lastTimestampNs > RESET_THRESHOLD_NS) {
            Logger4.error(LOG_TAG, "reset timestamp when frame interval exceed 250ms");
            lastTimestampNs = receivedTimeNs;
            lastOutputTimestampNs = receivedTimeNs - FRAME_INTERVAL_NS;
            for (int i = 0; i < maxFrameCount; i++) {
                frameIntervals[i] = FRAME_INTERVAL_NS;
            }
        }
        // frameIndex is incremented before the modulo, so slots are written in the order 1, 2, 3,
        // 0 and so on.
        frameIndex %= maxFrameCount;
        frameIntervals[frameIndex] = Integer.valueOf((int) (receivedTimeNs - lastTimestampNs));

        int bufferInterval = 0;
        for (int i = 0; i < maxFrameCount; i++) {
            bufferInterval += frameIntervals[i];
        }
        bufferInterval = bufferInterval / maxFrameCount;

        // Output time advances from the previous output, not from arrival, so arrival jitter is
        // spread over four frames; e.g. a second frame 33 ms after the one above averages 30.94 ms
        // and returns 1022.
        currentTimestampNs = lastOutputTimestampNs + Integer.valueOf(bufferInterval).longValue();
        if (bufferInterval > (FRAME_INTERVAL_NS + MAX_JITTER_NS)
                || bufferInterval < (FRAME_INTERVAL_NS - MAX_JITTER_NS)) {
            Logger4.debug(LOG_TAG, "curT: " + receivedTimeNs + " laT:" + lastTimestampNs
                    + " diff:" + (receivedTimeNs - lastTimestampNs) / 1000000
                    + " MT:" + currentTimestampNs + " ltMT:" + lastOutputTimestampNs
                    + " interval:" + (currentTimestampNs - lastOutputTimestampNs) / 1000000
                    + " offset:" + (currentTimestampNs - receivedTimeNs) / 1000000);
        }

        lastTimestampNs = receivedTimeNs;
        lastOutputTimestampNs = currentTimestampNs;

        // Storing the average rather than the raw gap makes each slot carry earlier smoothing
        // forward.
        frameIntervals[frameIndex] = bufferInterval;
        // Truncates to whole milliseconds, e.g. 991,750,000 ns becomes 991.
        return currentTimestampNs / 1000 / 1000;
    }

    private void openCamera(PreviewConfig previewConfig) {
        Logger4.debug(LOG_TAG, "openCamera ");
        if (surfaceTexture != null && surface != null) {
            // handleEvent runs only when both surface fields are set, while cameraOpened is set
            // either way.
            camera.handleEvent(previewConfig);
        }

        cameraOpened.set(true);
    }

    private void resetStats() {
        // 重置往文件存，录像帧率时间戳
        CodecVideoRecorder.setLastReceivedTime(-1);
        CodecVideoRecorder.setLastOutputTime(-1);
        CodecVideoRecorder.setStartTime(0);
    }

    private void sendH264Header(ByteBuffer byteBuffer) {
        // NAL unit type 7 (SPS) marks the H.264 parameter-set header
        if ((byteBuffer.get(4) & 31) == 7 && !byteBuffer.equals(spsBuffer)) {
            // get(4) reads the NAL header after a four-byte start code. equals compares remaining
            // bytes and is false against null, so the first SPS always passes. The copy is taken
            // only on that pass, and later headers are compared with it.
            if (spsBuffer == null) {
                spsBuffer = ByteBuffer.allocateDirect(byteBuffer.capacity());
                ((Buffer) byteBuffer).rewind();
                // put consumes the source, so it is rewound before the copy and again after, so
                // that sendFrame reads it from the start; flip leaves the copy's remaining bytes
                // equal to the header for later equals checks.
                spsBuffer.put(byteBuffer);
                ((Buffer) byteBuffer).rewind();
                ((Buffer) spsBuffer).flip();
            }
            Logger4.debug(LOG_TAG, "H.264:find new sps pps head, send width*height to JNI MUX layer with type 2");
            // Hands the resolution to the engine through the frame call: width sits in the size
            // slot, height in the timestamp slot, 2 is the fifth argument and 0 the last.
            TVUEngine.getInstance().sendFrame(byteBuffer, videoSize.width, 0, videoSize.height, 2, 0);
            // Native recording starts only when both settings equal 1 and only for a header that
            // differs from the stored copy.
            if (AppSettings.captureAudioLTO == 1 && AppSettings.ppstreamVideoType == 1) {
                TVUEngine.getInstance().native_recording_start();
            }
        }
    }

    private void sendHevcHeader(ByteBuffer byteBuffer) {
        // NAL unit type 32 (VPS) marks the HEVC parameter-set header
        if (((byteBuffer.get(4) >> 1) & 0x3F ) == 32 && !byteBuffer.equals(vpsBuffer)) {
            // Same flow as the H.264 path, but the HEVC type sits in bits 1 to 6 of the header
            // byte, hence the shift and the 0x3F mask.
            if (vpsBuffer == null) {
                vpsBuffer = ByteBuffer.allocateDirect(byteBuffer.capacity());
                ((Buffer) byteBuffer).rewind();
                vpsBuffer.put(byteBuffer);
                ((Buffer) byteBuffer).rewind();
                ((Buffer) vpsBuffer).flip();
            }
            Logger4.debug(LOG_TAG, "HEVC:find new vps sps pps head, send width*height to JNI MUX layer with type 2");
            // A last argument of 1 marks HEVC, where the H.264 path passes 0.
            TVUEngine.getInstance().sendFrame(byteBuffer, videoSize.width, 0, videoSize.height, 2, 1);
            if (AppSettings.captureAudioLTO == 1 && AppSettings.ppstreamVideoType == 1) {
                TVUEngine.getInstance().native_recording_start();
            }
        }
    }

    @Override
    public synchronized void prepare() {
        if (encoder != null) {
            // Only asks the encoder for a key frame; also reached from the recorder's key-frame
            // listener set in prepareEncoder. Does nothing when there is no encoder.
            encoder.requestKeyFrame();
        }
    }

    @Override
    public void seekTo(int bitrateKbps) {
        if (encoder != null) {
            // The value goes to setBitrate as kilobits per second; it is dropped when there is no
            // encoder.
            encoder.setBitrate(bitrateKbps);
        }
    }

    @Override
    public synchronized void pausePlayback() {
        Logger4.debug(LOG_TAG, "releaseCodec ");
        // Stops and drops the encoder but keeps surfaceTexture and videoSize, so a later
        // prepareEncoder can build a new encoder for the same config.
        if (encoder != null) {
            encoder.stop();
            encoder = null;
            resetStats();
        }
        surface = null;
    }

    @Override
    public void onEncodedFrame(MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer, int type) {
        long current = System.currentTimeMillis();
        // Rolls the window after at least one second: fps counts the frames since the last roll
        // plus this one, and kbps is 8 times the bytes over 1024, e.g. 153600 bytes gives 1200.
        if (current - lastStatsTimeMs >= 1000) {
            lastStatsTimeMs = current;
            // fps
            CodecVideoRecorder.framesPerSecond = frameCountWindow + 1;
            frameCountWindow = 0;
            // kbps
            CodecVideoRecorder.outputBitrateKbps = 8 * byteCountWindow / 1024;
            byteCountWindow = 0;

        } else {
            frameCountWindow++;
        }
        // 单位是毫秒
        long sendTimeMs = System.currentTimeMillis();
        // Smoothed timestamp in milliseconds, used below for the recorder timing, the file and the
        // engine.
        long receivedTimeNs = computeTimestamp(sendTimeMs);
        // Codec-config buffers carry no picture, so they leave recorder timing untouched; the
        // start time is wall clock minus the smoothed time.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            CodecVideoRecorder.setLastOutputTime(receivedTimeNs);
            CodecVideoRecorder.setStartTime(sendTimeMs - receivedTimeNs);
        }

        // 存文件
        if (AppSettings.captureAudioLTO == 1) {
            // Fields are copied into the reused BufferInfo, so presentationTimeUs can hold the
            // smoothed time without changing the encoder's own BufferInfo.
            this.bufferInfo.flags = bufferInfo.flags;
            this.bufferInfo.offset = bufferInfo.offset;
            this.bufferInfo.size = bufferInfo.size;
            this.bufferInfo.presentationTimeUs = receivedTimeNs * 1000; // 转化成微秒
            TvuMediaRecorder.getInstance().onVideoData(byteBuffer, this.bufferInfo);

        }

        if (((GlobalConstant.StreamMode) null).rawFrames) {
            // In raw-frame mode a buffer goes out only when outstreamControl is 1 or its flags
            // equal BUFFER_FLAG_CODEC_CONFIG exactly.
            if (AppSettings.outstreamControl == 1 || bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                TVUEngine.getInstance().sendRawFrame(byteBuffer, bufferInfo.size, bufferInfo.offset, receivedTimeNs, 1, bufferInfo.flags);
            }

        } else {// type : hevc =1  or h264 0
            // The header check runs before the frame is sent, so for each new header the engine
            // gets the resolution message first.
            if (type == 1) { // hevc
                sendHevcHeader(byteBuffer);
            } else {
                sendH264Header(byteBuffer);
            }
            // video_type: 0 h264, 1 hevc, 2 resolution
            TVUEngine.getInstance().sendFrame(byteBuffer, bufferInfo.size, bufferInfo.offset, receivedTimeNs, 1, type);
        }

        // Bytes are added after the window check, so right after a roll this frame's size counts
        // toward the new window.
        byteCountWindow += bufferInfo.size;
    }

    @Override
    public void bindSurface(TextureView textureView, VideoConfig VideoConfig) {
        // If the view's texture isn't ready yet, only the config is kept; onSurfaceAvailable later
        // runs prepareEncoder with it.
        if (textureView != null && textureView.isAvailable()) {
            attachSurface(textureView.getSurfaceTexture(), VideoConfig);
        } else {
            this.videoSize = VideoConfig;
        }
    }

    @Override
    public void onSurfaceAvailable(SurfaceTexture self) {
        this.surfaceTexture = self;
        prepareEncoder();
    }

    public void attachSurface(SurfaceTexture self, VideoConfig VideoConfig) {
        this.surfaceTexture = self;
        this.videoSize = VideoConfig;
        prepareEncoder();
    }

    synchronized void prepareEncoder() {
        Logger4.debug(LOG_TAG, "prepareEncoder ");
        // Without a config there is nothing to size the encoder or camera with, so bindSurface or
        // attachSurface must run first.
        if (videoSize == null) {
            return;
        }

        // Nothing is rebuilt while the camera reports open.
        if (camera.isOpen()) {
            return;
        }

        // One encoder per session: configure, the output callback and the input surface come
        // before start, and the camera is opened only after start.
        if (encoder == null) {
            encoder = new VideoEncoder2();
            encoder.configure(videoSize);
            encoder.setOutputCallback(this);  // add output callback

            resetStats();

            surface = encoder.getInputSurface();
            // start encoder first
            encoder.start();
            // Lets the recorder ask for a key frame through prepare.
            TvuMediaRecorder.getInstance().setKeyFrameListener(new TvuMediaRecorder.KeyFrameListener() {
                @Override
                public void onKeyFrameRequested() {
                    prepare();
                }
            });
        }
        PreviewConfig previewConfig = new PreviewConfig();
        previewConfig.format = videoSize.format;
        previewConfig.size = new Size(videoSize.width, videoSize.height);
        previewConfig.rotation = videoSize.rotation;
        previewConfig.enabled = videoSize.enabled;
        previewConfig.hdrMode = videoSize.hdrMode;
        previewConfig.previewSurface = surface; // encoder input surface
        // The texture's buffers are sized to the encode size before it is wrapped in a Surface.
        surfaceTexture.setDefaultBufferSize(videoSize.width, videoSize.height);
        // Each call wraps the texture in a new Surface.
        previewConfig.recordSurface = new Surface(surfaceTexture);
        openCamera(previewConfig);
    }

    @Override
    public synchronized void release() {
        Logger4.debug(LOG_TAG, "release ");
        if (camera.isOpen()) {
            camera.resetFocus();
        } // 先释放camera 后释放encoder

        if (encoder != null) {
            encoder.stop();
            encoder = null;
            resetStats();
        }
        surfaceTexture = null;
        surface = null;
        // Clearing videoSize makes later prepareEncoder calls return early until a new config is
        // bound.
        videoSize = null;
        // Clears the static flag for every instance.
        cameraOpened.set(false);
    }
}
