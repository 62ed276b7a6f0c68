/*
 * Writes encoded video and audio samples into one MP4 file through a single MediaMuxer, shared as
 * a lazily created singleton. Encoder code first reports both track formats with setVideoFormat
 * and setAudioFormat, in either order: the first call creates the muxer and the second starts it.
 * Producers then take empty VideoData or AudioData objects from the output pools, fill them and
 * hand them to offerData. One thread per track writes each sample and returns the object to its
 * pool. stop() drains the queues, finishes the file, deletes it on failure and reports the result
 * to the ExportCallback.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;
import com.gardario.android.engine.TVUEngine;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Tracker2 {

    private static final String TAG = "FileMuxer";

    /**
     * Capacity of each of the four queues, and the number of empty objects fillPools puts in each
     * pool.
     */
    public static final int QUEUE_CAPACITY = 30;

    public static final String TYPE_VIDEO = "type_video";
    public static final String TYPE_AUDIO = "type_audio";

    public static final String MIME_VIDEO_AVC = "video/avc";
    public static final String MIME_AUDIO_AAC = "audio/mp4a-latm";

    /**
     * Input queues carry filled samples to the mux threads; output queues hold empty objects for
     * producers to reuse, so each object cycles between the two.
     */
    private BlockingQueue<VideoData> videoInputQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    private BlockingQueue<VideoData> videoOutputQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    private BlockingQueue<AudioData> audioInputQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    private BlockingQueue<AudioData> audioOutputQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    /**
     * Loop flags for the mux threads; volatile so the threads see the false written by stop().
     */
    private volatile boolean videoRunning;
    private volatile boolean audioRunning;

    private boolean muxerStarted;
    /**
     * -100 marks a track not yet added, since MediaMuxer.addTrack returns a non-negative index.
     * start() runs once both indexes differ from it.
     */
    private int videoTrackIndex = -100;
    private int audioTrackIndex = -100;

    private VideoMuxThread videoThread;
    private AudioMuxThread audioThread;

    /**
     * Must be set before muxing begins, because doFileMux calls onProgress without a null check.
     */
    private ExportCallback callback;

    private MediaMuxer muxer = null;

    private int videoCount = 0;
    private int audioCount = 0;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile Tracker2 instance ;

    /**
     * Deletes whatever path createOutputPath last stored in the shared TextDefaults.outputPath.
     */
    private void deleteBrokenExport() {
        String path = TextDefaults.outputPath;
        if (path != null && !path.isEmpty()) {
            File exportFile = new File(path);
            if (exportFile.exists() && !exportFile.delete()) {
                Logger4.debug(TAG, "FileMuxer muxerStop: delete broken export file failed -->" + path);
            }
        }
    }

    /**
     * Synchronized, so the two mux threads never write to the muxer at the same time.
     */
    private synchronized void doFileMux(Object data) {

        if (data instanceof VideoData) {
            videoCount++;
            // Progress fires on every tenth video sample, e.g. at counts 10, 20, 30; audio samples
            // never report progress.
            if (videoCount % 10 == 0)
                callback.onProgress(videoCount);
            Logger4.debug(TAG, "doFileMux video pts:"+((VideoData) data).getDuration()+" data size:" +
                    ((VideoData) data).getTrackIndex()+" key:"+((VideoData) data).getColorFormat()+" videoCount:"+videoCount);
        }
        else if (data instanceof AudioData) {
            audioCount++;
            Logger4.debug(TAG, "doFileMux audio pts:" + ((AudioData) data).getStartTime() + " data size:" +
                    ((AudioData) data).getBitsPerSample() +" audioCount:"+audioCount);
        }

        // A fresh BufferInfo per sample keeps flags at 0 unless the key-frame case below sets
        // them.
        MediaCodec.BufferInfo mediaInfo = new MediaCodec.BufferInfo();
        if (data instanceof VideoData) {
            try {
                ByteBuffer realData = ByteBuffer.wrap(((VideoData) data).getData());
                mediaInfo.offset = 0;
                // getTrackIndex() supplies the byte count, a getColorFormat() of 1 marks a key
                // frame, and getDuration() supplies the presentation time in microseconds.
                mediaInfo.size = ((VideoData) data).getTrackIndex();
                if(((VideoData) data).getColorFormat() ==1)
                    mediaInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                mediaInfo.presentationTimeUs = ((VideoData) data).getDuration();
                muxer.writeSampleData(videoTrackIndex, realData, mediaInfo);
                } catch (Exception e) {
                // A failed write is logged and the sample skipped; the mux thread still returns
                // the object to its pool.
                Logger4.debug(TAG, "error:" + e.getMessage());
            }
        }
        else if (data instanceof AudioData) {
            try {
                ByteBuffer realData = ByteBuffer.wrap(((AudioData) data).getData());
                mediaInfo.offset = 0;
                // For audio, getBitsPerSample() supplies the byte count and getStartTime() the
                // presentation time; no flags are set.
                mediaInfo.size = ((AudioData) data).getBitsPerSample();
                mediaInfo.presentationTimeUs = ((AudioData) data).getStartTime();
                muxer.writeSampleData(audioTrackIndex, realData, mediaInfo);
            } catch (Exception e) {
                Logger4.debug(TAG, "error:" + e.getMessage());
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String createOutputPath() {
        // The timestamp has one-second resolution, so two exports started within the same second
        // get the same file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyy.MM.dd.HH.mm.ss");
        Date date = new java.util.Date();
        // Example: a 1280x720 frame gives rootDir + "/VIDEO_EDITOR-<timestamp>-1280x720.mp4". The
        // path is also stored globally for deleteBrokenExport.
        TextDefaults.outputPath = AppSettings.rootDir + "/VIDEO_EDITOR-" +
                simpleDateFormat.format(date) + "-" + FFmpegTextOverlay.frameWidth + "x" + FFmpegTextOverlay.frameHeight + ".mp4";
        return TextDefaults.outputPath;
    }

    public static Tracker2 getInstance() {
        if (instance == null) {
            synchronized (Tracker2.class) {
                if (instance == null) {
                    instance = new Tracker2();
                }
            }
        }

        return instance;
    }

    /**
     * offer never blocks and returns false on a full queue, so a repeated fill keeps each pool at
     * no more than 30 objects.
     */
    private void fillPools() {
        for (int i = 0; i < QUEUE_CAPACITY; i++) {
            VideoData content = new VideoData();
            videoOutputQueue.offer(content);

            AudioData content2 = new AudioData();
            audioOutputQueue.offer(content2);
        }
    }


    /**
     * 送往队列
     */
    public boolean offerData(Object data, String type, long timeoutUs) {
        boolean success = false;
        // Any other type string returns false without queuing. The data must match the type, or
        // the cast throws ClassCastException.
        if (TYPE_VIDEO.equals(type)) {
            try {
                // Waits up to timeoutUs microseconds for space; a timeout or an interruption
                // returns false.
                success = videoInputQueue.offer((VideoData) data, timeoutUs, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (TYPE_AUDIO.equals(type)) {
            try {
                success = audioInputQueue.offer((AudioData) data, timeoutUs, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public AudioData pollAudioData(long timeoutUs) {
        AudioData audioData = null;
        try {
            // Returns null on timeout; before start() fills the pools, this happens on every call.
            audioData = audioOutputQueue.poll(timeoutUs, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
       return audioData;
    }

    public VideoData pollVideoData(long timeoutUs) {
        VideoData videoData = null;
        try {
            videoData = videoOutputQueue.poll(timeoutUs, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return videoData;
    }

    public void start(){
        // Pools are filled before the threads start, so producers can take empty objects at once.
        fillPools();

        videoRunning = true;
        audioRunning = true;

        videoThread = new VideoMuxThread();
        audioThread = new AudioMuxThread();

        // The muxer must be started before any writeSampleData, so it starts before the threads.
        muxer.start();
        videoThread.start();
        audioThread.start();
        // start() is reached from inside the synchronized format setter that completed the track
        // pair.
        muxerStarted = true;
    }


    public void stop() {

        // Waits in 100 ms steps while either the video input queue or the audio input queue is
        // non-empty. The wait ends once both are empty.
        while ((videoInputQueue.size() != 0) || (audioInputQueue.size() != 0)){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Each thread leaves its loop after its current poll, which waits at most 50 ms.
        videoRunning = false;
        audioRunning = false;
        boolean success = true;
        // Without start() the threads are null, so joining is skipped and the export counts as
        // failed.
        if (!muxerStarted) {
            Logger4.debug(TAG, "FileMuxer muxerStop: muxer never started");
            success = false;
        }else{
            // Joining first ensures no thread is still inside doFileMux when the muxer is stopped.
            try {
                videoThread.join();
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                success = false;
            }
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                Logger4.debug(TAG, "FileMuxer muxerStop:" + e.getMessage());
                success = false;
            } finally {
                // The muxer is released even when stop() throws.
                muxer.release();
            }
        }

        muxer = null;
        muxerStarted = false;
        videoThread = null;
        audioThread = null;
        // Restoring the sentinel lets the next export's format calls pair up again on a fresh
        // muxer.
        videoTrackIndex = -100;
        audioTrackIndex = -100;

        // A failed export deletes the file at the stored output path.
        if (!success) {
            deleteBrokenExport();
        }

        Logger4.debug(TAG, "FileMuxer audioCount :"+ audioCount+" videoCount:"+videoCount+" total:"+(videoCount+audioCount));
        videoCount = 0;
        audioCount = 0;

        // Engine resources are freed on every stop, whether or not the export succeeded.
        TVUEngine.getInstance().freeHandleRes();

        if (callback != null)
            callback.onResult(success);
    }

    public synchronized void setAudioFormat(MediaFormat format) {
        Logger4.debug(TAG, "setAudioFormat");

        //create muxer with audio format from encoder thread
        if (muxer == null) {
            // The first format call of either kind creates the muxer and fixes the output path.
            try {
                muxer = new MediaMuxer(createOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
                // No muxer, so no track; stop() then reports the export as failed.
                return;
            }
        }
        audioTrackIndex = muxer.addTrack(format);
        // Example: the video format arrives first and gets an index while audio is still -100, so
        // nothing starts. The later audio format sees video's index and calls start().
        if (videoTrackIndex != -100) {
            Logger4.debug(TAG, "setAudioFormat start");
            start();
        }
    }

    public void setListener(ExportCallback callback) {
        this.callback = callback;
    }

    public synchronized void setVideoFormat(MediaFormat format) {
        Logger4.debug(TAG, "setVideoFormat");

        //create muxer with video format from encoder thread
        if (muxer == null) {
            try {
                muxer = new MediaMuxer(createOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
                // No muxer, so no track; stop() then reports the export as failed.
                return;
            }
        }
        // Mirror of setAudioFormat with the two tracks swapped.
        videoTrackIndex = muxer.addTrack(format);
        if (audioTrackIndex != -100) {
            Logger4.debug(TAG, "setVideoFormat start");
            start();
        }
    }


    /**
     * 视频混流线程
     */
    private class VideoMuxThread extends Thread {
        public VideoMuxThread() {
            super("File-MuxVideoThread-Thread");
        }

        @Override
        public void run() {
            while (videoRunning) {
                try {

                    // The 50 ms poll timeout lets the loop recheck videoRunning while the queue is
                    // empty.
                    VideoData data = videoInputQueue.poll(50000, TimeUnit.MICROSECONDS);
                    if (data != null){
                        doFileMux(data);
                        // Returns the object to the pool; if the pool stays full for 50 ms, the
                        // object is dropped.
                        videoOutputQueue.offer(data, 50000, TimeUnit.MICROSECONDS);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 音频混流线程
     */
    private class AudioMuxThread extends Thread {
        public AudioMuxThread() {
            super("File-MuxAudioThread-Thread");
        }

        @Override
        public void run() {
            while (audioRunning) {
                try {

                    // Same 50 ms polling and recycling as the video thread, on the audio queues.
                    AudioData data = audioInputQueue.poll(50000, TimeUnit.MICROSECONDS);
                    if (data != null){
                        doFileMux(data);
                        audioOutputQueue.offer(data, 50000, TimeUnit.MICROSECONDS);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
