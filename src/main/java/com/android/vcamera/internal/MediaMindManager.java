/*
 * Single shared manager that ties a story-based live session to one activity. It reads server
 * hosts from the CONFIGURATION preferences, hands uploads to a MediaMindUploader, sends HTTP
 * requests, and reports outcomes as events on the EventBus from EventBusHelper when one exists.
 * init must run before any method that reads activity or preferences, since both stay null until
 * then. The usual path is selectStory, showStoryList, startReceiverCheck and then startLive or
 * startLiveRequest. liveActive gates sendAudioData between startUploading and stopUploading, and
 * startPostingLocation keeps a periodic task that stopPostingLocation and unbindUuid cancel.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.component.MediaMindStoryView;
import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.model.MediaMindBean;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaMindManager {

    private static final String TAG = "MediaMindModuleApi";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private volatile static MediaMindManager INSTANCE;

    private Activity activity;
    private SharedPreferences preferences;
    private MediaMindUploader uploader = null;
    private CheckRThread checkThread = null;
    /**
     * Volatile so a change made in startUploading or stopUploading is seen by whichever thread
     * calls sendAudioData.
     */
    private volatile boolean liveActive = false;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient httpClient;
    /**
     * The same 12-second limit is applied to connect, read and write on httpClient, which only
     * startLiveRequest uses; startLive goes through Okhttp3Utils instead.
     */
    private static final int TIMEOUT_MILLIS = 12 * 1000;
    /**
     * 300 seconds between location posts, the period passed to scheduleAtFixedRate.
     */
    private static final int LOCATION_POST_PERIOD_SECONDS = 5 * 60;

    private int screenWidth;
    private int screenHeight;

    private MediaMindStoryView storyView;

    /**
     * Set by selectStory and used by showStoryList to preselect that story in the list.
     */
    private String storyId = null;

    /**
     * Set by startReceiverCheck; startLive does nothing while it is null.
     */
    private MediaMindStoryListBean.ContentBean selectedContent;
    private ScheduledFuture<?> postLocationTask;

    private Dialog storyDialog = null, voiceDialog = null;

    /**
     * The uploader field starts null, so the check always creates one here.
     */
    private MediaMindManager() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
        if (uploader == null) {
            uploader = new MediaMindUploader();
        }
    }

    public static MediaMindManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MediaMindManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MediaMindManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * liveActive is cleared before the uploader stops, so sendAudioData stops forwarding before
     * the stop begins.
     */
    public void stopUploading() {
        liveActive = false;
        uploader.stopUpload();
    }

    /**
     * A dialog that exists but is not showing keeps its reference.
     */
    public void dismissVoiceDialog() {
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
            voiceDialog = null;
        }
    }

    /**
     * Returns the token between "STORY-" and the first space, e.g. "STORY-42 evening" splits into
     * STORY and "42 evening", giving "42"; an empty input or any other prefix gives null.
     */
    public String parseStoryId(String sId) {
        if (TextUtils.isEmpty(sId)) {
            return null;
        }
        String[] split = sId.split("-");
        String id = null;
        if (split[0].equals("STORY")) {
            id = split[1].split(" ")[0];
        }
        return id;
    }

    public void requestStoryList() {
        String host = preferences.getString("MEDIAMIND_URL", "http://stories.example");
        String url = host + "/mma/getAllStoryListByTid";
        uploader.requestStoryList(url);
    }

    /**
     * A list is only requested when an id was parsed, so an unrecognised name leaves the previous
     * list request state alone.
     */
    public void selectStory(String sId) {
        storyId = parseStoryId(sId);
        if (!TextUtils.isEmpty(storyId)) {
            requestStoryList();
        }
    }

    public void dismissStoryDialog() {
        if (storyDialog != null) {
            storyDialog.dismiss();
            storyDialog = null;
        }
    }

    /**
     * The activity must implement ViewCallback2 (both recorder screens do) or the cast throws.
     * Screen size is read once here and is not refreshed on rotation.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // Size is kept for showStoryList, which sizes its dialog at half of each dimension.
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        preferences = activity.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        TVUEngine.getInstance().setNativeRequestIframeInterface((ViewCallback2) activity);
    }

    /**
     * False before any receiver check has started or after saveStoryPair has dropped the thread.
     */
    public boolean isReceiverCheckRunning() {
        if (checkThread != null) {
            return checkThread.isRunning();
        }
        return false;
    }

    /**
     * Returns silently without a chosen story or a url; nothing is posted on the bus in that case.
     */
    public void startLive(String url) {
        if (selectedContent == null || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        String id = selectedContent.getId();
        // The first two characters of the engine peer id are dropped before it is sent as TIdHex.
        String tid = TVUEngine.getInstance().native_get_peerID().substring(2);
        JSONObject data = new JSONObject();
        try {
            data.put("TIdHex", tid);
            data.put("StoryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyData = data.toString();
        Logger4.error(TAG, "mediaMindStartLive: bodyData = " + bodyData);

        // The JSON is sent in a header named Data, together with the content type and operation
        // type headers.
        headers.put("ContentType", "application/json");
        headers.put("OperationType", "300");
        headers.put("Data", bodyData);

        Okhttp3Utils.doPostEnqueueByType(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(
                            new MediaMindMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_LIVE_ERROR, "onFailure:" + e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the HTTP client's callback thread, not the UI thread, so results are
                // reported through the bus.
                String result = response.body().string();
                Logger4.error(TAG, "onResponse: body = " + result);
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String errorCode = json.getString("ErrorCode");
                    Logger4.error(TAG, "onResponse: errorCode = " + errorCode);
                    // "0x0" is success and posts nothing; each known error code maps to a string
                    // resource, and any other code falls back to the unknown-error text.
                    if (!errorCode.equals("0x0")) {
                        String bodyError;
                        switch (errorCode) {
                            case "0x80000000":
                                bodyError = activity.getString(R.string.tvu_mm_live_error_unknown);
                                break;
                            case "0x80000001":
                                bodyError = activity.getString(R.string.tvu_mm_live_error_notID);
                                break;
                            case "0x80000002":
                                bodyError = activity.getString(R.string.tvu_mm_live_error_live_with_other);
                                break;
                            case "0x80000003":
                                bodyError = activity.getString(R.string.tvu_mm_live_error_status_error);
                                break;
                            default:
                                bodyError = activity.getString(R.string.tvu_mm_live_error_unknown);
                                break;
                        }
                        if (EventBusHelper.getInstance().getBus() != null) {
                            EventBusHelper.getInstance().getBus().post(
                                    new MediaMindMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_LIVE_ERROR, bodyError));
                        }


                    }

                } catch (JSONException e) {
                    // An unparsable body is only printed, so no error event reaches the bus.
                    e.printStackTrace();
                }

            }
        }, 18);
    }


    /**
     * Does nothing until showStoryList has built storyView; the pair sent is whatever content the
     * view has selected.
     */
    public void saveStoryPair() {
        if (storyView != null) {
            String url = preferences.getString("MEDIAMIND_URL", "http://stories.example") + "/mma/saveStoryPair";
            uploader.saveStoryPair(url, storyView.getmSelectContentBean());
            if (checkThread != null) {
                try {
                    // Waits at most 20 ms for the check thread, then drops the reference whether
                    // or not it has finished.
                    checkThread.join(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkThread = null;
            }
        }
    }

    /**
     * The engine timestamp goes to the uploader first, then the bus is asked for an I-frame.
     */
    public void insertUuid() {
        long time = TVUEngine.getInstance().getTimestampForMediaMindUUID();
        Logger4.error(TAG, "onInsertUUID: time =" + time);

        uploader.insertUuid(time);

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_REQUEST_I_FRAME);
        }

    }

    public void uploadAudioMetadata(MediaMindStoryListBean.ContentBean contentBean) {
        // Builds host, colon, port and path, e.g. port 8571 gives
        // "<host>:8571/metadataproto.MetadataUploader.PushAudio".
        String host = preferences.getString("METADATA_URL", "http://uploads.example");
        int port = preferences.getInt("MSG_METADATA_PORT", 8571);
        String url = host + ":" + port + "/metadataproto.MetadataUploader.PushAudio";
        uploader.pushAudio(url, contentBean);
    }

    public void sendAudioData(byte[] data) {
        // Audio passed in while not live is dropped, not buffered.
        if (liveActive) {
            uploader.sendAudioData(data);
        }
    }

    public void unbindUuid() {
        Logger4.error(TAG, "onUnbindUUID: ");

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new EventBusMessage(0L, MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_DEBUG_INFO_UNBIND_STORY));

        }
        stopPostingLocation();
    }

    /**
     * The status is forwarded to the running check thread if any, and only status 0 also unbinds
     * and stops location posting.
     */
    public void updateReceiverStatus(int status) {
        if (checkThread != null) {
            checkThread.setLiveStatus(status);
        }
        if (status == 0) {
            unbindUuid();
        }
    }

    public void setVideoParams(int width, int height, int fps) {
        uploader.setVideoParams(width, height, fps);
    }

    public void showVoiceRecordingDialog() {
        View inflate = LayoutInflater.from(activity).inflate(R.layout
                .layout_media_mind_voice_recording, null);
        voiceDialog = new Dialog(activity, R.style.dialog_show_story_list);
        voiceDialog.setContentView(inflate);
        // Anchored to the top centre of the screen.
        voiceDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        voiceDialog.show();
    }

    public void showStoryList(MediaMindStoryListBean bean) {
        // A null bean, null content or an empty list posts the null-story-list event and shows no
        // dialog.
        if (bean == null || bean.getContent() == null || bean.getContent().size() == 0) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_GET_NULL_STORY_LIST);
            }
            return;
        }

        storyView = new MediaMindStoryView(activity);
        storyView.setDate(bean.getContent());
        if (!TextUtils.isEmpty(storyId)) {
            storyView.setSelectItem(storyId);
        }

        // Half of the size read in init, e.g. 1080 by 1920 gives a 540 by 960 story view.
        int width = screenWidth / 2;
        int height = screenHeight / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        storyDialog = new BottomPanelDialog(activity, R.style.dialog_show_story_list);
        storyDialog.setContentView(storyView, params);
        storyDialog.show();
    }

    public void startReceiverCheck(MediaMindStoryListBean.ContentBean contentBean) {
        selectedContent = contentBean;
        String selectReceivers = contentBean.getReceivers();
        EventBus bus = EventBusHelper.getInstance().getBus();
        // A story with no receivers posts the not-useful-receiver event and starts no check.
        if (TextUtils.isEmpty(selectReceivers)) {
            if (bus != null) {
                bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_NOT_USEFUL_RECEIVER);
            }
            return;
        }
        String[] rIds = selectReceivers.split(";");
        // split drops trailing empty strings, so a value like ";" or ";;" gives zero ids and takes
        // this path.
        if (rIds.length == 0) {
            if (bus != null) {
                bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_NOT_USEFUL_RECEIVER);
            }
            return;
        }
        if (checkThread != null) {
            checkThread = null;
        }
        // A new check thread is created and started for every call, over the ids of the story just
        // chosen.
        checkThread = new CheckRThread("checkRThread");
        checkThread.setRIds(rIds);
        checkThread.start();
    }


    public void startLiveRequest(MediaMindStoryListBean.ContentBean selectContent) {
        if (selectContent == null) return;
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            // The ready event goes out before the request is sent, so listeners see it even if the
            // request later fails.
            bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_READY);
        }
        String sMonitorIP = preferences.getString("MEDIAMIND_URL", "http://stories.example");
        final String url = sMonitorIP + "/mma/v1/startlive";
        String sId = selectContent.getId();
        String peerId = LoginCache.getPeerId();
        // The JSON is built by string concatenation, and any "0x" in the peer id is removed, e.g.
        // "0x1A2B" becomes "1A2B".
        String requstJson = "{\"storyId\":\"" + sId + "\",\"sourceId\":\"" + peerId.replace("0x", "") + "\"}";
        Logger4.debug(TAG, "requstJson : " + requstJson);

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, requstJson);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // bus is captured from the enclosing call, so events go to the bus that existed
                // when the request was made.
                if (bus != null) {
                    MediaMindMessage error = new MediaMindMessage();
                    error.setMessage("onFailure:" + e.getMessage());
                    error.setType(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_LIVE_ERROR);
                    bus.post(error);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger4.debug(TAG, "startMMALive onResponse");
                // A non-2xx response is only logged and closed, so no event is posted for it.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (bus != null) {
                            MediaMindMessage message = new MediaMindMessage(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO,
                                    "startMMALive url=" + url + ", body = " + result);
                            bus.post(message);
                        }
                        MediaMindBean mediaMindBean = new Gson().fromJson(result, MediaMindBean.class);
                        if (mediaMindBean != null) {
                            // An error_message of exactly "success" means a usable receiver was
                            // found; anything else is posted as a live error of code and message,
                            // e.g. "500:busy".
                            if ("success".equals(mediaMindBean.getError_message())) {
                                if (bus != null) {
                                    bus.post(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_FIND_USEFUL_R);
                                }
                            } else {
                                String errorInfo;
                                errorInfo = mediaMindBean.getError_code() + ":" + mediaMindBean.getError_message();
                                if (bus != null) {
                                    MediaMindMessage error = new MediaMindMessage();
                                    error.setMessage(errorInfo);
                                    error.setType(MediaMindEventBusMsgType.MEDIA_MIND_MSG_TYPE_LIVE_ERROR);
                                    bus.post(error);
                                }
                            }
                        }
                    }
                } else {
                    Logger4.debug(TAG, response.toString());
                    response.close();
                }
            }
        });
    }

    public void startPostingLocation() {
        // Any running schedule is cancelled first, so repeated calls never stack two periodic
        // posts.
        stopPostingLocation();
        if (postLocationTask == null) {
            Logger4.debug(TAG, "startPostLocation: ");

            long time = TVUEngine.getInstance().getTimestampForMediaMindUUID();
            Logger4.error(TAG, "onInsertUUID: time =" + time);

            uploader.insertUuid(time);
            // Initial delay 0 runs the first post at once, then every 300 seconds; the URL is
            // rebuilt on each run, so a preference change applies to the next post.
            postLocationTask = ExecutorProvider3.getInstance().scheduler().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    String host = preferences.getString("METADATA_URL", "http://uploads.example");
                    int port = preferences.getInt("MSG_METADATA_PORT", 8571);
                    String postLocationURL = String.format(Locale.getDefault(), "%s:%d%s", host, port, "/metadataproto.MetadataUploader.PushSlot");
                    uploader.postLocation(postLocationURL);
                }
            }, 0, LOCATION_POST_PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }


    public void startUploading() {
        liveActive = true;
        uploader.startUpload();
    }

    public void stopPostingLocation() {
        if (postLocationTask != null && !postLocationTask.isCancelled()) {
            // Passing true interrupts a post that is already running.
            postLocationTask.cancel(true);
            postLocationTask = null;
            Logger4.debug(TAG, "stopPostLocation: cancel to Post Location");
        }
    }
}
