package com.android.vcamera.internal;

import com.gardario.android.anywhere.model.MediaMindStoryListBean;

import java.io.IOException;

/**
 * The MediaMind requests and the voice note recording behind them.
 */
public interface MediaMindSource {

    /**
     * Gets the outcome of one request: the parsed reply or the Response, or the failure.
     */
    interface ResultListener {
        void onSuccess(Object result);

        void onError(IOException e);
    }

    String readFileAsBase64();

    void setAudioParams(int sampleRate, int channelCount, int bitRate);

    void pushAudioData(byte[] data);

    void bindStoryIdAndUuid(String url, MediaMindStoryListBean.ContentBean bean, long utcTimestamp, ResultListener listener);

    void postLocation(String url, long timestamp, ResultListener listener);

    void postAudioFile(String url, MediaMindStoryListBean.ContentBean bean, ResultListener listener);

    void stopRecording();

    void getStoryList(String url, ResultListener listener);

    void startRecording();
}
