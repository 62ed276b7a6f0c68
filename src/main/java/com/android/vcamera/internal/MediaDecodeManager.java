/*
 * Decodes a run of video and audio clips on two threads and hands decoded frames, with times
 * shifted onto one continuous timeline, to the listener. Compressed samples enter bounded queues
 * through encodeVideo and encodeAudio, or go straight to the current decoder through acceptVideo
 * and acceptAudio. onVideoFormat and onAudioFormat add one track per clip, and onStart launches
 * the threads. Each thread feeds its current track's decoder from its queue, drains it, and
 * advances once both end flags are set, with audio held back until video's index is ahead or video
 * has finished. onStop stops and joins the threads, then releases the decoders.
 */
package com.android.vcamera.internal;

import android.media.MediaFormat;

import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MediaDecodeManager extends MediaProcessor {
    private static final String TAG = "MediaCodecManager";
    /**
     * Queue capacities; encodeVideo and encodeAudio wait up to their timeout for space, then
     * return false.
     */
    public static final int MAX_VIDEO_QUEUE_SIZE = 30;
    public static final int MAX_AUDIO_QUEUE_SIZE = 60;
    private static final long MAX_VIDEO_PIXELS = 3840 * 1600;
    private static final long HIGH_PIXELS = 1920 * 1200;
    private static final int ULTRA_HIGH_LEVEL = 3;
    private static final int HIGH_LEVEL = 4;
    protected BlockingQueue<VideoData> videoQueue = new LinkedBlockingQueue<>(MAX_VIDEO_QUEUE_SIZE);
    protected BlockingQueue<AudioData> audioQueue = new LinkedBlockingQueue<>(MAX_AUDIO_QUEUE_SIZE);
    private volatile boolean running = false;
    private Thread videoThread = new VideoDecodeThread();
    private Thread audioThread = new AudioDecodeThread();
    // The audio thread spins on these two until the video thread moves them.
    private volatile boolean videoFinished = false;
    private boolean audioFinished = false;
    /**
     * Index of the video track being decoded; it is volatile because the audio thread reads it to
     * decide when it may advance.
     */
    private volatile int videoDecoderIndex = 0;
    private int audioDecoderIndex = 0;
    private final int defaultLevel = 5;
    private final int defaultFrameRate = 30;
    private List<VideoTrack> videoTracks = new ArrayList<>();
    private List<AudioTrack2> audioTracks = new ArrayList<>();
    /**
     * Runs for each decoded video frame, using the index the decoder was given in onVideoFormat.
     * The frame's isMuted flag marks the track's end: it sets inputDone, which stops drainOutput
     * in the thread and, together with outputDone, lets the thread advance. The flagged frame
     * itself is not sent to the listener.
     */
    private FrameDecodedCallback videoFrameCallback = new FrameDecodedCallback() {
        @Override
        public void onFrameDecoded(Object decoded, int index) {
            VideoData frame = (VideoData) decoded;
            VideoTrack track = videoTracks.get(index);
            track.inputDone = frame.isMuted();
            // Moves the frame onto the joined timeline: with a start offset of 5000000, a value of
            // 40000 becomes 5040000.
            frame.setDuration(frame.getDuration() + track.startOffsetUs);
            Logger4.error(TAG, "onVideoFrameDecoded: " + frame.getDuration() + ", " + (++videoDecodedCount) + ", " + track.inputDone + "," +frame.isReversed());

            if (null != listener && !track.inputDone) {
                listener.onVideoFrame(frame);
            }
        }
    };
    private int videoDecodedCount = 0;
    private int audioDecodedCount = 0;
    /**
     * Works like the video callback, with isSilent as the end flag, and shifts startTime instead.
     */
    private FrameDecodedCallback audioFrameCallback = new FrameDecodedCallback() {
        @Override
        public void onFrameDecoded(Object decoded, int index) {
            AudioData frame = (AudioData) decoded;
            AudioTrack2 track = audioTracks.get(index);
            frame.setStartTime(frame.getStartTime() + track.startOffsetUs);
            track.inputDone = frame.isSilent();
            Logger4.error(TAG, "onAudioFrameDecoded: " + frame.getStartTime() + ", " + (++audioDecodedCount) + ", " + track.inputDone);

            if (null != listener && !track.inputDone) {
                listener.onAudioData(frame);
            }
        }
    };
    {
        videoDecodedCount = audioDecodedCount = 0;
    }

    public MediaDecodeManager() {
    }

    /**
     * Maps pixel count to a level passed to the video decoder. 3840x2160 (8294400 pixels) exceeds
     * 6144000 and gives 3; 2560x1440 (3686400) exceeds 2304000 and gives 4. 1920x1080 (2073600)
     * gives the default 5, as does a format missing width or height.
     */
    private int pickResolutionLevel(MediaFormat vf) {
        try {
            long width = vf.getInteger(MediaFormat.KEY_WIDTH);
            long height = vf.getInteger(MediaFormat.KEY_HEIGHT);
            long pixels = width * height;
            if (pixels > MAX_VIDEO_PIXELS) {
                return ULTRA_HIGH_LEVEL;
            } else if (pixels > HIGH_PIXELS) {
                return HIGH_LEVEL;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultLevel;
    }

    /**
     * True only when a track exists after the current index; with three tracks, it turns false
     * once the index reaches 2.
     */
    private boolean hasNextAudioDecoder() {
        return audioTracks.size() > audioDecoderIndex + 1;
    }

    private boolean hasNextVideoDecoder() {
        return videoTracks.size() > videoDecoderIndex + 1;
    }

    @Override
    public boolean encodeAudio(AudioData data, long timeout) {
        try {
            AudioData copy = new AudioData();
            copy.setDuration(data.getDuration());
            copy.setLooped(data.isLooped());
            copy.setData(data.getData());
            copy.setStartTime(data.getStartTime());
            copy.setSilent(data.isSilent());
            return audioQueue.offer(copy, timeout, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean acceptAudio(AudioData data, long timeout) {
        AudioTrack2 track = audioTracks.get(audioDecoderIndex);
        if (track != null) {
            AudioEncodeSink dc = track.decoder;
            if (dc != null) {
                return dc.offerAudioData(data, timeout);
            }
        }
        return false;
    }

    @Override
    public boolean acceptVideo(VideoData data, long timeout) {
        VideoTrack track = videoTracks.get(videoDecoderIndex);
        if (track != null) {
            VideoDataQueueWriter dc = track.decoder;
            if (dc != null) {
                return dc.offerVideoData(data, timeout);
            }
        }
        return false;
    }

    @Override
    public boolean encodeVideo(VideoData data, long timeout) {
        try {
            VideoData frame = new VideoData();
            frame.setEndTime(data.getEndTime());
            frame.setReversed(data.isReversed());
            frame.setData(data.getData());
            frame.setDuration(data.getDuration());
            frame.setMuted(data.isMuted());
            Logger4.debug("feedVideoData", frame.isReversed()+"---"+frame.getDuration());
            return videoQueue.offer(frame, timeout, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAudioFormat(MediaFormat format) {
        AudioEncodeSink decoder = new AudioEncodeSink(defaultFrameRate);
        decoder.setTrackIndex(audioTracks.size());
        decoder.setFrameCallback(audioFrameCallback);

        AudioTrack2 track = new AudioTrack2();
        track.decoder = decoder;
        try {
            track.durationUs = format.getLong("durationUs");
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioTracks.add(track);

        decoder.configure(format);
    }

    @Override
    public void onVideoFormat(MediaFormat format) {
        VideoDataQueueWriter decoder = new VideoDataQueueWriter(pickResolutionLevel(format));
        decoder.setTrackIndex(videoTracks.size());
        decoder.setFrameCallback(videoFrameCallback);

        VideoTrack track = new VideoTrack();
        track.decoder = decoder;

        try {
            track.durationUs = format.getLong("durationUs");
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoTracks.add(track);

        decoder.configure(format);
    }

    @Override
    public void onStart() {
        running = true;

        videoThread.start();
        audioThread.start();
    }

    @Override
    public void onStop() {
        running = false;
        try {
            videoThread.join();
            audioThread.join();

            for (VideoTrack track : videoTracks) {
                track.decoder.release();
                track.decoder = null;
            }
            videoTracks.clear();

            for (AudioTrack2 track : audioTracks) {
                track.decoder.release();
                track.decoder = null;
            }
            audioTracks.clear();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the current decoder, steps to the next track and starts it where the previous one
     * ended: durations 5000000 and 3000000 put the second track at 5000000 and the third at
     * 8000000. It is synchronized on the manager, the same lock the threads use when they finish.
     */
    protected synchronized boolean advanceAudioDecoder() {
        if (hasNextAudioDecoder()) {
            AudioTrack2 track = audioTracks.get(audioDecoderIndex);
            track.decoder.release();
            audioDecoderIndex++;

            AudioTrack2 nextTrack = audioTracks.get(audioDecoderIndex);
            nextTrack.startOffsetUs += track.durationUs + track.startOffsetUs;
            Logger4.debug("nextAudioDecoder", nextTrack.startOffsetUs+"");
            return true;
        }
        return false;
    }

    /**
     * Same as the audio version, but it assigns the offset rather than adding to it; it returns
     * false at the last track, which ends the video loop.
     */
    protected synchronized boolean advanceVideoDecoder() {
        if (hasNextVideoDecoder()) {
            VideoTrack track = videoTracks.get(videoDecoderIndex);
            track.decoder.release();
            videoDecoderIndex++;

            VideoTrack nextTrack = videoTracks.get(videoDecoderIndex);
            nextTrack.startOffsetUs = track.durationUs + track.startOffsetUs;
            Logger4.debug("nextVideoDecoder", nextTrack.startOffsetUs+"");
            return true;
        }
        return false;
    }

    /**
     * outputDone is set when the last sample fed to the decoder carries the end flag, and
     * inputDone when a decoded frame does; a track is finished only when both are true.
     */
    private class VideoTrack {
        VideoDataQueueWriter decoder;
        boolean inputDone = false;
        boolean outputDone = false;
        long startOffsetUs = 0L;
        long durationUs = 0L;
    }

    private class AudioTrack2 {
        AudioEncodeSink decoder;
        boolean inputDone = false;
        boolean outputDone = false;
        long startOffsetUs = 0L;
        long durationUs = 0L;
    }

    private class AudioDecodeThread extends Thread {
        public AudioDecodeThread() {
            super("audio-decode-thread");
        }

        @Override
        public void run() {
            try {
                while (running) {
                    // An index past the list ends the loop, so with no audio track registered the
                    // thread exits at once.
                    AudioTrack2 track = audioDecoderIndex < audioTracks.size() ? audioTracks.get(audioDecoderIndex) : null;
                    if (track != null) {
                        if (track.outputDone && track.inputDone) {
                            // Audio does not move past the video clip unless video has finished.
                            if (audioDecoderIndex < videoDecoderIndex || videoFinished) {
                                boolean advance = advanceAudioDecoder();
                                Logger4.error(TAG, "AudioDecodeThread: 111111111111 " + !advance);
                                if (!advance) {
                                    break;
                                }
                            } else {
                                Logger4.error(TAG, "AudioDecodeThread: wait ");
                            }
                            continue;
                        }
                        MediaCodecCallbackBase decoder = track.decoder;
                        if (!track.outputDone) {
                            // A negative index means no input buffer was free, so the queue is not
                            // polled and no sample is taken this pass.
                            int decodeInputBuffer = decoder.dequeueInput(30 * 1000);
                            if (decodeInputBuffer >= 0) {
                                AudioData data = audioQueue.poll(200 * 1000, TimeUnit.MICROSECONDS);
                                if (null != data) {
                                    long duration = data.getDuration();
                                    boolean isLooped = data.isLooped();
                                    // The fed sample's isSilent flag marks the last input; after
                                    // it, no more samples are fed for this track.
                                    track.outputDone = data.isSilent();
                                    Logger4.error(TAG, "Audio feedDecodeData: " + data.getStartTime() + ", " + data.isSilent() + ", " + audioQueue.size());
                                    decoder.queueInput(data.getData(), data.getStartTime(), data.isSilent(), decodeInputBuffer, duration, isLooped);
                                } else {
                                    // When the queue stays empty for 200 ms, the dequeued buffer
                                    // index still goes to queueInput, with null data and no end
                                    // flag.
                                    decoder.queueInput(null, 0, false, decodeInputBuffer, 0, false);
                                }
                            }
                        }
                        if (!track.inputDone) {
                            // Draining continues until the callback reports the end-flagged
                            // output, which sets inputDone.
                            decoder.drainOutput();
                        }
                    } else {
                        break;
                    }
                }
                Logger4.debug(TAG, "AudioDecodeThread: exit thread.");
                // The thread that finishes second stops the encoder; the lock makes exactly one of
                // the two threads see the other finished.
                synchronized (MediaDecodeManager.this) {
                    audioFinished = true;
                    if (videoFinished) {
                        MediaEncoderManager.getInstance().stop();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt skips setting the finished flag, so this thread does not stop the
                // encoder.
                e.printStackTrace();
            }
        }
    }

    private class VideoDecodeThread extends Thread {
        public VideoDecodeThread() {
            super("video-decode-thread");
        }

        @Override
        public void run() {
            try {
                while (running) {
                    // Like the audio loop, but it advances as soon as the current track is done,
                    // and it also stops when a track's decoder is null.
                    VideoTrack track = videoDecoderIndex < videoTracks.size() ? videoTracks.get(videoDecoderIndex) : null;
                    if (track != null) {
                        if (track.outputDone && track.inputDone) {
                            boolean advance = advanceVideoDecoder();
                            Logger4.error(TAG, "VideoDecodeThread: 111111111111 " + !advance);
                            if (!advance) {
                                break;
                            }
                            continue;
                        }
                        MediaCodecCallbackBase decoder = track.decoder;
                        if (decoder != null) {
                            if (!track.outputDone) {
                                int decodeInputBuffer = decoder.dequeueInput(30 * 1000);
                                if (decodeInputBuffer >= 0) {
                                    VideoData data = videoQueue.poll(200 * 1000, TimeUnit.MICROSECONDS);
                                    if (null != data) {
                                        Logger4.debug("VideoDecodeThread", "" + data.isReversed() + data.getDuration());
                                        long endTime = data.getEndTime();
                                        boolean isReversed = data.isReversed();
                                        // isMuted on the fed sample is this loop's end flag, as
                                        // isSilent is for audio.
                                        track.outputDone = data.isMuted();
                                        Logger4.error(TAG, "Video feedDecodeData: " + data.getDuration() + ", " + data.isMuted() + ", " + videoQueue.size()+","+isReversed);
                                        decoder.queueInput(data.getData(), data.getDuration(), data.isMuted(), decodeInputBuffer, endTime, isReversed);
                                    } else {
                                        decoder.queueInput(null, 0, false, decodeInputBuffer, 0, false);
                                    }
                                }
                            }
                            if (!track.inputDone) {
                                decoder.drainOutput();
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                Logger4.debug(TAG, "VideoDecodeThread: exit thread.");
                synchronized (MediaDecodeManager.this) {
                    videoFinished = true;
                    if (audioFinished) {
                        MediaEncoderManager.getInstance().stop();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
