/*
 * Pipeline stage that receives video and audio formats, start and stop events, and timestamped
 * samples. The accept methods default to taking every sample, and the format and lifecycle hooks
 * default to doing nothing. A subclass therefore only has to implement the two encode methods.
 * Frames, audio and errors are reported through the Listener set with setListener.
 */
package com.android.vcamera.internal;

import android.media.MediaFormat;

import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;

/**
 * Base class for media processors.
 */
public abstract class MediaProcessor {

    /**
     * Stays null until setListener is called, so subclasses reading it have to allow for null.
     */
    protected Listener listener;

    public void onVideoFormat(MediaFormat format) {
    }

    public void onAudioFormat(MediaFormat format) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public boolean acceptVideo(VideoData videoData, long timeStamp) {
        return true;
    }

    public boolean acceptAudio(AudioData audioData, long timeStamp) {
        return true;
    }
    public abstract boolean encodeVideo(VideoData videoData, long timeStamp);

    public abstract boolean encodeAudio(AudioData audioData, long timeStamp);

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    public interface Listener {
        void onVideoFrame(VideoData videoData);
        void onAudioData(AudioData audioData);
        void onError(String message);
    }
}
