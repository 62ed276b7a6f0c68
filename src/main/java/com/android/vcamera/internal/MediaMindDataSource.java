/*
 * Talks to a remote story service and records audio for it, as a lazily created singleton. Audio
 * capture runs in the order setAudioParams, startRecording, pushAudioData, stopRecording.
 * stopRecording saves the output path and duration, which postAudioFile later reads,
 * Base64-encodes and uploads. getStoryList and bindStoryIdAndUuid send signed form posts, check
 * the HTTP code and then the parsed error code, and report failures as event-bus messages rather
 * than through the listener. postLocation sends a JSON body built by hand, and request and
 * response text is also posted on the bus as debug info.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.mediaMind.AudioRecorder;
import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.mediaMind.NotFindEncodeCodecException;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;
import com.gardario.android.engine.TVUEngine;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MediaMindDataSource implements MediaMindSource {

    private static final String TAG = "MediaMindDateSource";

    /**
     * Volatile so that the double-checked lock in getInstance hands a fully built object to other
     * threads.
     */
    private static volatile MediaMindDataSource instance = null;

    /**
     * Non-null only between startRecording and stopRecording. While it is null, pushAudioData
     * drops incoming data.
     */
    private AudioRecorder recorder;

    /**
     * The three audio parameters are read only when startRecording builds a new recorder. Later
     * setAudioParams calls do not change a recorder that already exists.
     */
    private int sampleRate;

    private int channelCount;

    private int bitRate;

    /**
     * Set by stopRecording. While it is still null, opening the file throws; readFileAsBase64
     * catches that and returns an empty string, so postAudioFile skips the upload.
     */
    private String audioFilePath;

    private long audioDurationMs;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private MediaMindDataSource() {
    }


    public static MediaMindDataSource getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (MediaMindDataSource.class) {
                if (instance == null)
                    instance = new MediaMindDataSource();
            }
        }
        return instance;
    }

    private void postEventBusMessage(MediaMindEventBusMsgType type, String msg) {
        EventBus eventBus = EventBusHelper.getInstance().getBus();
        // When the helper has no bus, the message is dropped and nothing fails.
        if (eventBus != null) {
            eventBus.post(new MediaMindMessage(type, msg));
        }
    }

    @Override
    public String readFileAsBase64() {
        String filePath = audioFilePath;
        String base64 = "";
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        ByteArrayOutputStream out = null;

        try {
            fis = new FileInputStream(filePath);
            out = new ByteArrayOutputStream();
            int n;
            // Copies the file in 1024-byte chunks until read returns -1. A file of 0 bytes yields
            // an empty string.
            while ((n = fis.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            byte[] b = out.toByteArray();
            // Base64.DEFAULT inserts line breaks into the encoded text.
            base64 = Base64.encodeToString(b, Base64.DEFAULT);

            fis.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64;
    }


    @Override
    public void setAudioParams(int sampleRate, int channelCount, int bitRate) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitRate = bitRate;
    }

    @Override
    public void pushAudioData(byte[] data) {
        if (recorder != null) {
            recorder.writeAudio(data);
        }
    }


    private final int startState = 0;

    private final int maxRetries = 3;

    @Override
    public void bindStoryIdAndUuid(String url, MediaMindStoryListBean.ContentBean bean, long utcTimestamp, ResultListener listener) {
        // A null bean returns without calling the listener.
        if (bean == null) return;
        Map<String, String> params = new HashMap<>();
        String storyId = bean.getId();
        // Drops the first two characters of the engine's peer ID.
        String peerId = TVUEngine.getInstance().native_get_peerID().substring(2);
        long timestamp = utcTimestamp;
        // Builds the id from the trimmed peer ID and the caller's timestamp zero-padded to 16
        // digits. For example, peer ID XXAB12 and timestamp 1700 give 01-AB12-0000000000001700.
        String uuid = String.format("01-%s-%016d", peerId, timestamp);
        Logger4.error(TAG, "onBindStoryIdAndUUID: uuid = " + uuid);
        Logger4.error(TAG, "onBindStoryIdAndUUID: bean.getTitle = " + bean.getTitle());
        params.put("storyId", storyId);
        params.put("uid", uuid);
        params.put("appkey", AppSettings.mediaMindAppKey);
        String key = AppSettings.mediaMindAppSecret;
        // The signature is the app secret followed by the decimal timestamp, hashed by
        // AppSettings.hash with the name MD5. The same timestamp is also sent as its own field.
        String signature = key + timestamp;
        String newSum = AppSettings.hash("MD5", signature);
        params.put("signature", newSum);
        params.put("timestamp", String.valueOf(timestamp));
        postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO, "onBindStoryIdAndUUID url = " + url + ", body = " + params);
        Okhttp3Utils.doPostEnqueueByType(url, params, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger4.error(TAG, "onGetStoryList---onFailure: onBindStoryIdAndUUID--" + e.getMessage());
                listener.onError(e);
                postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO, "onBindStoryIdAndUUID onFailure = " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                // Only HTTP 200 goes on. Any other code is posted to the bus as text, the response
                // is closed, and the listener is not called.
                if (code != 200) {
                    postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_REQUEST_ERROR, String.valueOf(code));
                    response.close();
                    return;
                }
                Gson gson = new Gson();
                String body = response.body().string();
                postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO, "onBindStoryIdAndUUID onResponse = " + body);
                MediaMindStoryListBean responseBody;
                try {
                    responseBody = gson.fromJson(body, MediaMindStoryListBean.class);
                } catch (JsonSyntaxException e) {
                    postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR, e.getMessage());
                    return;
                }
                String errorCode = responseBody.getErrorCode();
                Logger4.error(TAG, "onGetStoryList---onResponse: errorCode = " + errorCode);
                // The service reports success as the error code 0x0. Any other value is posted to
                // the bus, and the listener is not told.
                if (!errorCode.equals("0x0")) {
                    postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SERVER_ERROR, errorCode);
                    return;
                }
                listener.onSuccess(response);
            }
        }, 18);
    }


    @Override
    public void postLocation(String url, long timestamp, ResultListener listener) {
        String peerId = TVUEngine.getInstance().native_get_peerID().substring(2);
        // Builds the JSON body by string concatenation from peer_id, uid, gps_info with lon and
        // lat from AppSettings, the current time, and finally version_num 1.
        String params = "{\"peer_id\":\"" + peerId + "\",";
        // Uses the same uid layout as bindStoryIdAndUuid, built from the caller's timestamp but
        // formatted with the default locale.
        params += "\"uid\":\"" + String.format(Locale.getDefault(), "01-%s-%016d", peerId, timestamp) + "\",";
        String geoInfo = "\"gps_info\":{\"lon\":" + AppSettings.longitude + ",\"lat\":" + AppSettings.latitude + "},";
        params += geoInfo;
        // This field holds the send time, not the timestamp argument, which appears only inside
        // uid.
        String timeInfo = "\"timestamp\":" + System.currentTimeMillis() + ",";
        params += timeInfo;
        String version = "\"version_num\":1}";
        params += version;
        Okhttp3Utils.doPostEnqueueByJsonStr(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.error(TAG, "onPostLocation---onFailure: onPostLocation--" + e.getMessage());
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger4.error(TAG, "onPostLocation---onResponse: " + response.body().string());
                listener.onSuccess(response);
            }
        });
    }


    @Override
    public void postAudioFile(String url, MediaMindStoryListBean.ContentBean bean, ResultListener listener) {
        String storyId = bean.getId();
        String peerId = TVUEngine.getInstance().native_get_peerID().substring(2);
        // Duration and channel count come from the last stopRecording and setAudioParams calls, so
        // stopRecording has to run before an upload.
        long duration = audioDurationMs;
        long timestampUTC = System.currentTimeMillis();
        int volume = 0;
        int channelCount0 = channelCount;
        String audioBase64 = readFileAsBase64();
        // An empty result means the read failed or the file was empty. The method then returns
        // without notifying the listener.
        if (TextUtils.isEmpty(audioBase64)) {
            return;
        }
        // Passes the trimmed peer ID twice, plus a fixed 3 and a volume of 0, to the upload
        // helper.
        Okhttp3Utils.doPostStoryEnqueue(url, storyId, timestampUTC, duration, audioBase64, peerId, peerId, 3, volume, channelCount0, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger4.error(TAG, "onPostAudioFile---onFailure: onPostAudioFile--" + e.getMessage());
                listener.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Logger4.error(TAG, "onPostAudioFile---onResponse: " + response.body().string());
                listener.onSuccess(response);
            }
        });
    }

    @Override
    public void stopRecording() {
        // Does nothing when no recording is running, so the previous path and duration are kept.
        if (recorder != null) {
            recorder.stop();
            audioFilePath = recorder.getOutputPath();
            audioDurationMs = recorder.getDurationMs();
            // Clearing the recorder makes pushAudioData ignore later data. It also lets the next
            // startRecording build a fresh recorder with the current parameters.
            recorder = null;
        }
    }

    @Override
    public void getStoryList(String url, ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        // Unlike the other requests, tid takes the whole peer ID through AppSettings.formatPeerId
        // instead of dropping two characters.
        params.put("tid", AppSettings.formatPeerId(TVUEngine.getInstance().native_get_peerID()));
        params.put("appkey", AppSettings.mediaMindAppKey);
        params.put("timestamp", String.valueOf(timestamp));
        String key = AppSettings.mediaMindAppSecret;
        // Signed the same way as bindStoryIdAndUuid, using the current time as the timestamp.
        String signature = key + timestamp;
        String newSum = AppSettings.hash("MD5", signature);
        params.put("signature", newSum);
        postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO, "onGetStoryList url = " + url + ", body = " + params);
        Okhttp3Utils.doPostEnqueueByType(url, params, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger4.error(TAG, "onGetStoryList---onFailure: onGetStoryList ---" + e.getMessage());
                listener.onError(e);
                postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO, "onGetStoryList onFailure = " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                // As in bindStoryIdAndUuid, any code other than 200 goes only to the bus, and the
                // listener is not called.
                if (code != 200) {
                    postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_REQUEST_ERROR, String.valueOf(code));
                    response.close();
                    return;
                }
                Logger4.error(TAG, "onGetStoryList---onResponse: code = " + code);
                Gson gson = new Gson();
                String body = response.body().string();
                postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO, "onGetStoryList onResponse = " + body);
                MediaMindStoryListBean responseBody;
                try {
                    responseBody = gson.fromJson(body, MediaMindStoryListBean.class);
                } catch (JsonSyntaxException e) {
                    postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR, e.getMessage());
                    return;
                }
                String errorCode = responseBody.getErrorCode();
                Logger4.error(TAG, "onGetStoryList---onResponse: errorCode = " + errorCode);
                if (!errorCode.equals("0x0")) {
                    postEventBusMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR, errorCode);
                    return;
                }
                // On success the listener receives the parsed story list, not the raw response.
                listener.onSuccess(responseBody);
            }
        }, 18);
    }

    @Override
    public void startRecording() {
        // An existing recorder is reused, so calling start a second time just calls start on it
        // again.
        if (recorder == null) {
            try {
                recorder = new AudioRecorder(sampleRate, channelCount, bitRate);
            } catch (NotFindEncodeCodecException e) {
                // If no encoder is found, the bare message type, not a MediaMindMessage, goes on
                // the bus and recording does not start.
                EventBus eventBus = EventBusHelper.getInstance().getBus();
                if (eventBus != null) {
                    eventBus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_NOT_FIND_SPECIFIC_CODEC_TIP);
                }
                return;
            }
        }
        recorder.start();
    }
}
