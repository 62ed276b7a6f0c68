package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.gardario.android.anywhere.AppSettings;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Local MP4 recording of what the app streams. The encoded video of the stream encoder and the
 * encoded audio of the audio recorder go into a MediaMuxer file in AppSettings.recordDir while a
 * recording runs. A file starts on a key frame, which the recorder asks the encoder for through
 * the key frame listener. With splitting on, requestSplit closes the file at the next key frame
 * and goes on in a new one.
 * <p>
 * useHardwareEncoder tells the encoders whether the recorder has an encoder of its own for raw
 * frames, set up by updateVideoFormat; drainRawVideoData feeds it.
 */
public class TvuMediaRecorder {

    public interface KeyFrameListener {
        void onKeyFrameRequested();
    }

    private static final String TAG = "TvuMediaRecorder";
    private static final TvuMediaRecorder INSTANCE = new TvuMediaRecorder();

    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private String currentPath;
    private volatile boolean recording;
    private boolean splitEnabled = true;
    private boolean splitPending;
    private long lastRecordStartMs;
    private KeyFrameListener keyFrameListener;

    private MediaCodec ownEncoder;
    private final MediaCodec.BufferInfo ownBufferInfo = new MediaCodec.BufferInfo();

    public static TvuMediaRecorder getInstance() {
        return INSTANCE;
    }

    public boolean useHardwareEncoder() {
        return ownEncoder != null;
    }

    public void setKeyFrameListener(KeyFrameListener listener) {
        this.keyFrameListener = listener;
    }

    public void setSplitEnabled(boolean enabled) {
        this.splitEnabled = enabled;
    }

    public long getLastRecordStartMs() {
        return lastRecordStartMs;
    }

    public synchronized void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        lastRecordStartMs = System.currentTimeMillis();
        AppSettings.recordingEnabled = 1;
        AppSettings.recordAudioFlag = 1;
        requestKeyFrame();
    }

    public synchronized void stopRecording() {
        recording = false;
        splitPending = false;
        AppSettings.recordingEnabled = 0;
        AppSettings.recordAudioFlag = 0;
        closeFile();
    }

    /**
     * Ends the current file at the next key frame and goes on in a new one, when splitting is on.
     */
    public synchronized void requestSplit() {
        if (recording && splitEnabled) {
            splitPending = true;
            requestKeyFrame();
        }
    }

    /**
     * Stops the recording and forgets the formats and the encoder of the last session.
     */
    public synchronized void releaseRecorder() {
        stopRecording();
        videoFormat = null;
        audioFormat = null;
        keyFrameListener = null;
        if (ownEncoder != null) {
            ownEncoder.stop();
            ownEncoder.release();
            ownEncoder = null;
        }
    }

    public synchronized void updateEncodedVideoFormat(MediaFormat format) {
        this.videoFormat = format;
    }

    public synchronized void updateAudioFormat(MediaFormat format) {
        this.audioFormat = format;
    }

    /**
     * Sets up the recorder's own H.264 encoder for raw frames of the given size and colour format.
     */
    public synchronized void updateVideoFormat(int width, int height, int frameRate, int colorFormat) {
        if (ownEncoder != null) {
            ownEncoder.stop();
            ownEncoder.release();
            ownEncoder = null;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            ownEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            ownEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            ownEncoder.start();
        } catch (IOException | RuntimeException e) {
            Logger4.error(TAG, "updateVideoFormat: " + e.getMessage());
            ownEncoder = null;
        }
    }

    /**
     * Encodes one raw frame with the recorder's own encoder and writes what comes out.
     */
    public synchronized void drainRawVideoData(MediaPacket.RawFrame frame) {
        if (ownEncoder == null || !recording) {
            return;
        }
        int inputIndex = ownEncoder.dequeueInputBuffer(10000L);
        if (inputIndex >= 0) {
            ByteBuffer input = ownEncoder.getInputBuffer(inputIndex);
            input.clear();
            int size = Math.min(input.remaining(), frame.inUseBuffer.length);
            input.put(frame.inUseBuffer, 0, size);
            ownEncoder.queueInputBuffer(inputIndex, 0, size, frame.timestamp / 1000, 0);
        }
        int outputIndex = ownEncoder.dequeueOutputBuffer(ownBufferInfo, 0L);
        while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoFormat = ownEncoder.getOutputFormat();
            } else if (outputIndex >= 0) {
                onVideoData(ownEncoder.getOutputBuffer(outputIndex), ownBufferInfo);
                ownEncoder.releaseOutputBuffer(outputIndex, false);
            }
            outputIndex = ownEncoder.dequeueOutputBuffer(ownBufferInfo, 0L);
        }
    }

    public synchronized void onVideoData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!recording || videoFormat == null || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        boolean keyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        if (muxer != null && splitPending && keyFrame) {
            splitPending = false;
            closeFile();
        }
        if (muxer == null) {
            if (!keyFrame || !openFile()) {
                return;
            }
        }
        writeSample(videoTrack, data, info);
    }

    public synchronized void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxer == null || audioTrack < 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        writeSample(audioTrack, data, info);
    }

    private void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        data.position(info.offset);
        data.limit(info.offset + info.size);
        try {
            muxer.writeSampleData(track, data, info);
        } catch (RuntimeException e) {
            Logger4.error(TAG, "writeSampleData: " + e.getMessage());
        }
    }

    private boolean openFile() {
        File dir = new File(AppSettings.recordDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger4.error(TAG, "no record folder " + dir);
            return false;
        }
        currentPath = new File(dir, "VID_" + AppSettings.formatTimestamp(System.currentTimeMillis()) + ".mp4").getAbsolutePath();
        try {
            muxer = new MediaMuxer(currentPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoTrack = muxer.addTrack(videoFormat);
            audioTrack = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
            muxer.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Logger4.error(TAG, "openFile " + currentPath + ": " + e.getMessage());
            if (muxer != null) {
                muxer.release();
            }
            muxer = null;
            return false;
        }
    }

    private void closeFile() {
        if (muxer == null) {
            return;
        }
        boolean saved = true;
        try {
            muxer.stop();
        } catch (RuntimeException e) {
            Logger4.error(TAG, "stop: " + e.getMessage());
            saved = false;
        }
        muxer.release();
        muxer = null;
        videoTrack = -1;
        audioTrack = -1;
        if (saved) {
            AppSettings.notifyFileSaved(currentPath);
        }
    }

    private void requestKeyFrame() {
        if (keyFrameListener != null) {
            keyFrameListener.onKeyFrameRequested();
        }
    }
}
