/*
 * Captures other apps' audio playback through a MediaProjection as 48 kHz stereo 16-bit PCM and
 * posts fixed-size frames on an event bus. startCapture builds the AudioRecord on first use,
 * starts recording while the audio mode is briefly set to normal, and starts a thread that calls
 * processFrame in a loop while the volatile capturing flag is set. stopCapture clears the flag,
 * joins the thread and releases the recorder, so the next start builds a new one. Frame-timing
 * statistics are published in static fields. Both public methods return at once below Android Q.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.TVUApplication;

import java.util.Arrays;

public class ScreenAudioCapture {
    private final static String TAG = "ScreenAudioRecordRobinTest";
    private MediaProjection mediaProjection;
    private AudioRecord audioRecord;

    private int minBufferSize = 0;
    /**
     * Volatile so that the capture thread sees the clear made by stopCapture and leaves its loop.
     */
    private volatile boolean capturing = false;
    private Thread captureThread;

    /**
     * 3840 bytes per read: at 48 kHz stereo 16-bit, which is 4 bytes per sample frame, that is 960
     * sample frames, or 20 ms of audio.
     */
    private final int frameSize = 1920 * 2;
    private int sequence = 0;
    /**
     * One frame object is reused for every read and posted each time, so receivers see its
     * contents overwritten by the next read.
     */
    private MediaPacket.FrameInfo2 frame = new MediaPacket.FrameInfo2();

    /**
     * The mean absolute deviation, in ms, of frame intervals from 20 ms over the last one-second
     * window.
     */
    public static double averageFrameRate = 0;
    public static int sampleRate;
    public static int channelMask;


    @RequiresApi(api = Build.VERSION_CODES.Q)
    public ScreenAudioCapture(@NonNull MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void initRecord() {
        // Without a projection no recorder is built, and startCapture then does nothing.
        if (mediaProjection == null) return;
        try {
            PlaybackCaptureSupport.check();

            // Only playback with media, game or unknown usage is captured.
            AudioPlaybackCaptureConfiguration config =
                    AudioCaptureFactory.createPlaybackCaptureBuilder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .addMatchingUsage(AudioAttributes.USAGE_GAME)
                            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                            .build();

            // The recorder is given twice this minimum buffer size.
            minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord.Builder()
                    .setAudioFormat(
                            new AudioFormat.Builder()
                                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setSampleRate(48000)
                                    .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                                    .build())
                    .setBufferSizeInBytes(minBufferSize * 2)
                    .setAudioPlaybackCaptureConfig(config)
                    .build();

            Logger3.debug(TAG, "create AudioRecord:source " + Arrays.toString(config.getMatchingUsages())
                    + " SampleRate:" + 48000 + " ChannelConfig:" + AudioFormat.CHANNEL_IN_STEREO + " AudioFormat:" + AudioFormat.ENCODING_PCM_16BIT + " BufferSize:" + minBufferSize);
        } catch (Exception e) {
            Logger3.error(TAG, "initRecord failed: " + e.getMessage());
        }
    }

    public void startCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        try {
            if (audioRecord == null) {
                initRecord();
            }

            // Recording starts only with an initialized recorder; otherwise the call does nothing.
            if ((audioRecord != null) && (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)) {
                final AudioManager audioManager = (AudioManager) TVUApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                // If startRecording throws, the restore below is skipped and the mode stays
                // normal.
                int originalMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Logger3.error(TAG, "startCapture: set the audio mode to normal before staring recording.");
                audioRecord.startRecording();
                audioManager.setMode(originalMode);
                Logger3.error(TAG, "startCapture: recovery the audio mode after staring recording.");

                capturing = true;

                // A new thread is created only when none is alive, so a repeated start does not
                // add a second reader.
                if ((captureThread == null) || (!captureThread.isAlive())) {
                    captureThread = new CaptureThread();
                    captureThread.start();
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, "startCapture failed: " + e.getMessage());
        }
    }

    public void stopCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        try {
            if ((audioRecord != null) && (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)) {
                // Cleared before the join so that the loop exits after its current read.
                capturing = false;
                if (captureThread != null) {
                    // Blocks the caller until the in-flight read returns; if the join is
                    // interrupted, the exception is logged and the recorder is neither stopped nor
                    // released.
                    captureThread.join();
                    captureThread = null;
                }
                audioRecord.stop();
                audioRecord.release();
                // Set to null so that the next startCapture builds a new recorder.
                audioRecord = null;
            }
        } catch (Exception e) {
            Logger3.error(TAG, "stopCapture failed: " + e.getMessage());
        }
    }

    /**
     * Counter snapshots published by updateStats at the end of each one-second window.
     */
    public static long lastFrameCount;
    public static long lastFrameTotal;

    private long lastTimestamp = 0;
    private long lastStatTimestamp = 0;
    private long frameCounter = 0;
    private long totalFrameCounter = 0;
    private double jitterSum = 0;

    // Publishes the per-second counters and resets them once a second.
    private void updateStats() {
        long now = System.currentTimeMillis();
        // Example: intervals of 20, 22 and 18 ms add 0+2+2 to jitterSum, and over 3 frames
        // averageFrameRate becomes 4/3, about 1.33.
        if (now - lastStatTimestamp >= 1000) {
            lastStatTimestamp = now;
            lastFrameCount = frameCounter;
            lastFrameTotal = totalFrameCounter;

            if (frameCounter > 0) {
                averageFrameRate = jitterSum / frameCounter;
            }

            frameCounter = 0;
            totalFrameCounter = 0;
            jitterSum = 0;
        } else {
            // lastTimestamp is not updated on the call that closes a window, so the next interval
            // is measured from the call before it.
            long frameDelta = now - lastTimestamp;
            lastTimestamp = now;

            jitterSum += Math.abs(frameDelta - 20);
            frameCounter++;
        }
    }

    private void processFrame(int frameSize, AudioRecord audioRecord) {
        final long currentTimeMillis = System.currentTimeMillis();
        // Each frame takes the next sequence number, stored in the width field.
        frame.width = sequence++;
        frame.timestamp = currentTimeMillis;

        // Reallocated only when the size changes; with the fixed frameSize this happens on the
        // first frame only.
        if (frame.data == null || frame.data.length != frameSize) {
            frame.data = new byte[frameSize];
        }

        if (null != audioRecord) {
            // A failed read leaves the previous frame's bytes, so it is posted as silence.
            if (audioRecord.read(frame.data, 0, frameSize) < 0) {
                Arrays.fill(frame.data, (byte) 0);
            }
        } else {
            // With no recorder, each loop produces 20 ms of silence after sleeping 20 ms, which
            // keeps the frame pace.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Arrays.fill(frame.data, (byte) 0);
        }

        updateStats();

        // Frames are posted only when one of the two settings is on and a bus exists; otherwise
        // they are read and dropped.
        if ((ChatSettingView.powerSaveEnabled || ChatSettingView.videoEditorEnabled)
                && EventBusHelper.getInstance().getBus() != null) {
            CallbackHolder callbackHolder = new CallbackHolder();
            callbackHolder.setState(1);
            callbackHolder.setListener(frame);
            EventBusHelper.getInstance().getBus().post(callbackHolder);
        }
    }

    private class CaptureThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Thread.currentThread().setName("Thread-ScreenAudioCapture");
            while (capturing) {
                processFrame(frameSize, audioRecord);
            }
            Logger3.debug(TAG, "Exit audio capture thread");
        }
    }
}
