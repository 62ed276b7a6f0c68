package com.android.vcamera.internal;

import android.media.MediaFormat;

import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;

import java.util.List;

/**
 * Reads the compressed samples of export clips and hands them on, track format first.
 */
public abstract class BaseMediaParser {

    protected ParserListener listener;

    public void setListener(ParserListener listener) {
        this.listener = listener;
    }

    /**
     * Reports every clip's formats before returning; the samples may follow on other threads.
     */
    public abstract void parse(List<TrackSource> sources);

    public interface ParserListener {
        void onAudioFormat(MediaFormat mediaFormat);

        /**
         * False when the sample was not taken yet; it is offered again.
         */
        boolean onAudioData(AudioData audioData);

        void onVideoFormat(MediaFormat mediaFormat);

        boolean onVideoData(VideoData videoData);

        void onParseFailed(String errMsg);
    }
}
