package com.android.vcamera.internal;

import android.media.AudioFormat;

import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Runs MediaMindManager's requests through MediaMindDataSource and posts their outcome on the
 * event bus. The uuid timestamp set by insertUuid ties the story binding and the location posts to
 * the live stream.
 */
public class MediaMindUploader {
    private static final String TAG = "MediaMindUploader";

    private final MediaMindSource dataSource = MediaMindDataSource.getInstance();
    private long uuidTimestamp;

    private void post(Object event) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(event);
        }
    }

    /**
     * The story list reaches the recorder screen as a MediaMindStoryListBean event.
     */
    public void requestStoryList(String url) {
        dataSource.getStoryList(url, new MediaMindSource.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                post(result);
            }

            @Override
            public void onError(IOException e) {
                post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_NET_ERROR);
            }
        });
    }

    public void saveStoryPair(String url, MediaMindStoryListBean.ContentBean bean) {
        final long timestamp = uuidTimestamp;
        dataSource.bindStoryIdAndUuid(url, bean, timestamp, new MediaMindSource.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SUCCESS);
                post(new EventBusMessage(timestamp, MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_DEBUG_INFO_BIND_STORY));
            }

            @Override
            public void onError(IOException e) {
                post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_NET_ERROR);
            }
        });
    }

    public void insertUuid(long time) {
        uuidTimestamp = time;
    }

    public void pushAudio(String url, MediaMindStoryListBean.ContentBean bean) {
        dataSource.postAudioFile(url, bean, new MediaMindSource.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_SUCCESS);
            }

            @Override
            public void onError(IOException e) {
                post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_FAIL);
            }
        });
    }

    public void sendAudioData(byte[] data) {
        dataSource.pushAudioData(data);
    }

    /**
     * Takes the live audio's bit rate, sample rate and channel configuration (an
     * AudioFormat.CHANNEL_IN_* value) for the voice notes.
     */
    public void setVideoParams(int bitRate, int sampleRate, int channelConfig) {
        int channelCount = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        dataSource.setAudioParams(sampleRate, channelCount, bitRate);
    }

    public void postLocation(String url) {
        dataSource.postLocation(url, uuidTimestamp, new MediaMindSource.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                Logger4.debug(TAG, "postLocation done");
            }

            @Override
            public void onError(IOException e) {
                Logger4.error(TAG, "postLocation failed: " + e.getMessage());
            }
        });
    }

    public void startUpload() {
        dataSource.startRecording();
    }

    public void stopUpload() {
        dataSource.stopRecording();
    }
}
