/*
 * Sends and queries a per-user video rotation setting, the flipVideo key, over HTTP. sendFlipVideo
 * stores the last party code, rtil code, rotation and orientation, turns rotation and orientation
 * into a degree through computeDegree, and posts that degree as JSON; resendFlipVideo replays the
 * stored values. queryFlipVideo collects uids into a shared list and starts a two-second
 * CountDownTimer. When the timer finishes, the list is drained and posted to a list endpoint, and
 * a successful reply is decoded into a per-uid map that is posted on the event bus. The timer and
 * uid list are shared between calls, and timerRunning keeps the timer from being started or
 * cancelled twice.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class FlipVideoController {
    private static final String TAG = "ip1";

    private static final long TICK_INTERVAL_MS = 1000;
    private static final String FLIP_VIDEO_KEY = "flipVideo";
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private static final int ORIENTATION_1 = 1;
    private static final int ORIENTATION_3 = 3;
    private static final String MANUFACTURER_PF150 = "PF150";

    private PreferenceHelper configStore;
    /**
     * Holds a %s placeholder for userId, and each sendFlipVideo call overwrites it with the result
     * of formatting.
     */
    private String urlTemplate = "/uniformapi/%s/partyAction/noLogin/flipVideo";
    private String userId = "";
    private CountDownTimer flipTimer;
    /**
     * -1 means nothing has been sent yet; resendFlipVideo checks rotation, orientation and
     * rtilCode against -1, and partyCode for emptiness, before it replays.
     */
    private int rotation = -1;
    private String partyCode = "";
    private int orientation = -1;
    private int rtilCode = -1;
    /**
     * Tracks whether flipTimer is counting, so start and cancel each take effect at most once per
     * cycle.
     */
    private boolean timerRunning = false;
    /**
     * Set by sendFlipVideo before it computes the degree, and read by computeDegree to pick
     * between the two degree values for each orientation and rotation pair.
     */
    boolean isMirrored ;

    /**
     * Uids waiting for the next batched query; a uid already in the list is not added again, and
     * the list is emptied when the timer finishes.
     */
    private final List<Integer> queryUidList = new ArrayList<>();

    public FlipVideoController() {
        userId = AppContext.getInstance().getPartyPath();
        configStore = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE);
    }

    /**
     * Acts only while running; timerRunning becomes true only after flipTimer.start, so flipTimer
     * is never null here.
     */
    private void cancelCountDownTimer() {
        if (timerRunning) {
            flipTimer.cancel();
            timerRunning = false;
            Logger4.debug(TAG, "cancelCountDownTimer: ");
        }
    }

    private String getApiBaseUrl() {
        // The base URL is read from the CONFIGURATION preferences, with a built-in default when
        // the key is absent.
        return configStore.getString("UNIFORMAPI_URL","https://api.company.example");
    }

    /**
     * Returns 0 on PF150 devices or while screen capture runs, even for an unsupported
     * orientation. With orientation 1, rotation 0 gives 270, or 90 when mirrored or when any
     * effect is enabled, and rotation 180 swaps those two values. Orientation 3 is the reverse:
     * for example, rotation 180 without mirroring gives 270. Rotations 90 and 270 leave the degree
     * at 0, and any orientation other than 1 or 3 gives -1.
     */
    private int computeDegree(int rotation, int orientation) {
        int degree = 0;

        if (Build.MANUFACTURER.equals(MANUFACTURER_PF150)) {
            return degree;
        }

        if (TVUScreenRecorderService.isCapturing()) {
            return degree;
        }

        if (orientation == ORIENTATION_1) {

            switch (rotation) {
                case ROTATION_0:
                    degree = isMirrored || EffectManager.getInstance().isAnyEnabled() ? 90: 270;
                    break;
                case ROTATION_180:
                    degree = isMirrored ||EffectManager.getInstance().isAnyEnabled() ? 270: 90;
                    break;
            }

        }

        if (orientation == ORIENTATION_3) {
            switch (rotation) {
                case ROTATION_0:
                    degree = isMirrored ||EffectManager.getInstance().isAnyEnabled() ? 270: 90;
                    break;
                case ROTATION_180:
                    degree = isMirrored ||EffectManager.getInstance().isAnyEnabled() ? 90: 270;
                    break;
            }
        }

        if (orientation != ORIENTATION_1 && orientation != ORIENTATION_3) { // any other orientation is unsupported
            degree = -1;
        }

        return degree;
    }

    /**
     * Posts only when the helper returns a bus; if it returns null, the message is dropped.
     */
    private void postEvent(AGMessageBean messageBean) {
        EventBus eventBus = EventBusHelper.getInstance().getBus();
        if (eventBus != null) {
            eventBus.post(messageBean);
        }
    }

    private void startCountDownTimer() {
        if (!timerRunning) {
            flipTimer.start();
            timerRunning = true;
            Logger4.debug(TAG, "startCountDownTimer: ");
        }
    }

    /**
     * Sends the last flipVideo request again, if one was made.
     */
    public void resendFlipVideo() {
        // Every stored field must come from an earlier successful sendFlipVideo; until then, the
        // -1 defaults and the empty partyCode block the replay.
        if (rotation != -1 && !TextUtils.isEmpty(partyCode)
                && orientation != -1 && rtilCode != -1) {
            sendFlipVideo(partyCode, rtilCode, rotation, orientation,isMirrored);
        }
    }

    /**
     * Collects rtil codes and queries their flipVideo state once the timer finishes.
     */
    public void queryFlipVideo(int uid) {

        Logger4.debug(TAG, "queryFlipVideo: rtilCode = " + uid);

        // Skipping duplicates means each uid appears at most once in a batch.
        if (!queryUidList.contains(uid)){
            queryUidList.add(uid);
        }
        // The timer is created once and reused. While it is running, later calls only add uids, so
        // uids arriving within the same two-second window share one request and the window is not
        // extended.
        if (flipTimer == null) {
            // The duration is 2 × 1000 ms = 2000 ms with a tick every second; only onFinish does
            // any work.
            flipTimer = new CountDownTimer(TICK_INTERVAL_MS * 2, TICK_INTERVAL_MS) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // do nothing
                }

                @Override
                public void onFinish() {
                    // Clearing timerRunning first lets a queryFlipVideo call made after this point
                    // start a new cycle.
                    cancelCountDownTimer();

                    String annotation;
                    List<Integer> rtilCodes;

                    if (queryUidList.isEmpty()) {
                        Logger4.error(TAG, "queryFlipVideo: queryUidList is empty!");
                        return;
                    } else {
                        // The shared list is copied and then cleared, so uids queued while this
                        // request is in flight go into the next batch.
                        rtilCodes = new ArrayList<>(queryUidList);
                        queryUidList.clear();
                    }

                    // The user account is preferred and the party code is the fallback; if both
                    // are empty, the batch is dropped and its drained uids are not queued again.
                    annotation = AgoraManager.getInstance().getUserAccount();
                    if (TextUtils.isEmpty(annotation)) {
                        annotation = AgoraManager.getInstance().getPartyCode();
                    }

                    String url = getApiBaseUrl() + String.format("/uniformapi/%s/behavior/noLogin/getList", userId);

                    if (TextUtils.isEmpty(annotation)) {
                        Logger4.error(TAG, "queryFlipVideo: invalid partyCode!");
                        return;
                    }

                    // The body carries the annotation, the single key flipVideo, and the batched
                    // uids as marks.
                    QueryFlipVideoBody queryFlipVideoBody = new QueryFlipVideoBody();
                    queryFlipVideoBody.setAnnotation(annotation);
                    List<String> keys = new ArrayList<>();
                    keys.add(FLIP_VIDEO_KEY);
                    queryFlipVideoBody.setKeys(keys);
                    queryFlipVideoBody.setMarks(rtilCodes);

                    String jsonBody = new Gson().toJson(queryFlipVideoBody);
                    Logger4.debug(TAG, "queryFlipVideo: url = " + url + ", body = " + jsonBody);

                    Okhttp3Utils.doPostEnqueueByJsonStr(url, jsonBody, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger4.error(TAG, "queryFlipVideo: onFailure " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if ((response.code() == 200)) {//如果访问成功
                                String body = response.body().string();
                                Logger4.debug(TAG, "queryFlipVideo: onResponse == " + body);

                                Gson gson = new Gson();
                                Map<String, Object> maps = gson.fromJson(body, new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                                String errorCode = String.valueOf(maps.get("errorCode"));
                                String errorInfo = String.valueOf(maps.get("errorInfo"));
                                Object result = maps.get("result");
                                // Only errorCode "0x0" with a non-null result counts as success;
                                // the result is turned back into a string and parsed again as a
                                // map from integer uid to QueryFlipVideoBean.
                                if ("0x0".equals(errorCode) && result != null) {
                                    String jsonResult = result.toString();
                                    Map<Integer, QueryFlipVideoBean> flipVideoMap = gson.fromJson(jsonResult, new TypeToken<HashMap<Integer, QueryFlipVideoBean>>() {
                                    }.getType());
                                    // Posted with id -1 and the query message type, so bus
                                    // subscribers receive the per-uid map.
                                    postEvent(new AGMessageBean(-1,
                                            AGEventBusMsgType.AG_MSG_TYPE_QUERY_FLIP_VIDEO, flipVideoMap));
                                }
                            } else {
                                response.close();
                            }
                        }
                    });
                }
            };
        }

        startCountDownTimer();
    }

    /**
     * Returns without storing anything when partyCode is empty. isMirrored comes from preview
     * mirror correction when mirroring is supported and camera index 1 is active; otherwise it is
     * true.
     */
    public void sendFlipVideo(String partyCode, int rtilCode, int rotation, int orientation, boolean isMirror) {
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }
        // isMirrored has to be set before computeDegree runs, because the degree choice reads it.
        if(AppFlags.mirrorSupported && ChatSettingView.cameraIndex == 1){
            isMirrored = PreviewStats.getInstance().isMirrorCorrection();
        }else{
            isMirrored = true;
        }

        this.partyCode = partyCode;
        this.orientation = orientation;
        this.rtilCode = rtilCode;

        int degree = computeDegree(rotation, orientation);

        this.rotation = rotation;

        urlTemplate = String.format(urlTemplate, userId);

        // The JSON is built by hand. partyCode goes through Gson so quoting and escaping are
        // handled, while the two integers are appended as bare numbers; for example, code ab, rtil
        // 7 and degree 90 give {"partyCode":"ab","rtilCode":7,"degree":90}.
        StringBuilder sbd = new StringBuilder();
        sbd.append("{");
        sbd.append("\"partyCode\":").append(new Gson().toJson(partyCode));
        sbd.append(",");
        sbd.append("\"rtilCode\":").append(rtilCode);
        sbd.append(",");
        sbd.append("\"degree\":").append(degree);
        sbd.append("}");

        String jsonString = sbd.toString();

        Logger4.debug(TAG, "sendFlipVideo: url = " + getApiBaseUrl() + urlTemplate);
        Logger4.debug(TAG, "sendFlipVideo: jsonString = " + jsonString +
                "--" + rotation + "--" + orientation + "--" + isMirrored);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        // FORCE_NETWORK makes OkHttp skip any cached response and always go to the network.
        Request request = new Request.Builder().url(getApiBaseUrl() + urlTemplate).
                cacheControl(CacheControl.FORCE_NETWORK).post(body).build();
        Okhttp3Utils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.error(TAG, "sendFlipVideo: onFailure " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                Logger4.debug(TAG, "sendFlipVideo: onResponse == " + body);
            }
        });
    }

    /**
     * Content type for the hand-built JSON body, with UTF-8 charset.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
}
