/*
 * Runs a repeating nickname lookup for stream uids, and through one shared instance also fronts a
 * rename dialog and a keyboard height provider. startQueryTimer stores a uid map and list and
 * starts a one-second timer. On each tick, once the previous request has finished and enough
 * seconds have passed, it filters out the uids that still lack a real nickname and posts them to
 * the backend. A successful reply is posted on the EventBus and then starts a member lookup for
 * every uid in the map, which can flag screen-share and assistant streams. The timer thread,
 * OkHttp callbacks and callers share the volatile counters, and stopQuery returns them to their
 * start values.
 */
package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.KeyboardHeightProvider;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.ProgressHost;
import com.android.vcamera.internal.SizeChangeListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.QueryShareScreenResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class PartylineRenameManager implements SizeChangeListener {
    private static final String LOG_TAG = "AGRenameDialog";
    private static final String SUCCESS_CODE = "0x0";
    /**
     * Floor, in seconds, for maxWaitTime, and its value after stopQuery.
     */
    private static final int MIN_WAIT_SECONDS = 3;
    /**
     * A new query starts only while queryCount is 0 to 5, so six counted replies end the querying;
     * onFailure leaves queryCount unchanged, so those attempts do not count.
     */
    private static final int MAX_QUERY_COUNT = 5;
    private static final long MILLIS_PER_SECOND = 1000;

    /**
     * False from the moment a request is sent until one of its callbacks runs; the timer sends
     * nothing while it is false.
     */
    private volatile boolean queryReady = true;
    /**
     * Seconds counted by the timer since the last query start; reset to 0 at each start and by
     * stopQuery.
     */
    private volatile int waitTime = 0;
    private volatile int queryCount = 0;
    /**
     * Seconds the timer waits between query starts, replaced after each reply by how long that
     * request took, never below MIN_WAIT_SECONDS.
     */
    private volatile int maxWaitTime = MIN_WAIT_SECONDS;

    /**
     * The uid list given to startQueryTimer; it is filtered again before every query, so uids that
     * have since received a nickname drop out.
     */
    @Nullable
    private Integer[] queryUids;
    private static PartylineRenameManager instance;
    private final PreferenceHelper configuration;
    private final String apiUrl;
    private final AgoraRenameDialog renameDialog = new AgoraRenameDialog();
    /**
     * Map from uid to bean, set by startQueryTimer; filterUidsToQuery reads nicknames from it, and
     * a successful reply runs queryShareScreen for every key.
     */
    @Nullable
    private Map<Integer, VideoViewItemBean> totalUidsMap;
    @Nullable
    private KeyboardHeightProvider keyboardProvider;
    /**
     * Created by the first startQueryTimer and set back to null by stopQuery, so later calls reuse
     * one timer.
     */
    private Timer queryTimer;

    private PartylineRenameManager() {
        configuration = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE);
        // Base URL for all requests, read from preferences, with a built-in default when the key
        // is absent.
        final String url = configuration.getString("UNIFORMAPI_URL", "https://api.example");
        apiUrl = url;
    }

    /**
     * Whole seconds since startTime, truncated and raised to at least MIN_WAIT_SECONDS: a request
     * taking 7400 ms gives 7, and one taking 1200 ms gives 3.
     */
    private int elapsedSeconds(long startTime) {
        return Math.max((int) ((System.currentTimeMillis() - startTime) / MILLIS_PER_SECOND), MIN_WAIT_SECONDS);
    }

    /**
     * Keeps uids that are not -1, exist in the map, and whose nickname is empty, null or contains
     * "Screen_Share". For uids [-1, 5, 7], with 5 nicknamed "" and 7 nicknamed "Host", the result
     * is [5]; uids absent from the map are dropped.
     */
    private 
     
    Integer[] filterUidsToQuery(Map<Integer, VideoViewItemBean> map, Integer[] uids) {
        Logger4.debug("AGRenameDialog", "totalUidsMap: " + map + ", queryUids: " + Arrays.toString(uids));
        List<Integer> list = new ArrayList<>();
        for (Integer integer : uids) {
            if (integer != -1) {
                VideoViewItemBean audioStatsContainer = map.get(integer);
                if (audioStatsContainer != null &&
                        (TextUtils.isEmpty(audioStatsContainer.getNickName()) || audioStatsContainer.getNickName().contains("Screen_Share"))) {
                    list.add(integer);
                }
            }
        }
        return list.toArray(new Integer[0]);
    }

    private 
     
    void postEvent(AGMessageBean message) {
        // The bus may be null, in which case the message is dropped without notice.
        EventBus eventBusProxy = EventBusHelper.getInstance().getBus();
        if (eventBusProxy != null) {
            eventBusProxy.post(message);
        }
    }

    /**
     * Joins elements with commas and no spaces, so [5, 9] gives "5,9"; a null or empty array gives
     * "". The loop ends through the return at the last index.
     */
    private <T> String join(T... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        final int N = args.length - 1;
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            sb.append(args[i]);
            if (i == N) {
                return sb.toString();
            }
            sb.append(",");
            i += 1;
        }
    }

    public static PartylineRenameManager getInstance() {
        if (instance == null) {
            instance = new PartylineRenameManager();
        }
        return instance;
    }

     
    /**
     * An empty uid list returns before queryReady is cleared and without raising queryCount, so
     * the timer tries again after another maxWaitTime seconds.
     */
    private void queryNickname(@Nullable Integer... arr) {
        String uids = join(arr);
        Logger4.debug("AGRenameDialog", "queryNickname uids = " + uids);
        if (TextUtils.isEmpty(uids)) {
            return;
        }
        // Cleared before the async request so the timer does not start overlapping requests; every
        // callback path sets it back.
        queryReady = false;
        final long beginQueryTime = System.currentTimeMillis();
        final String party_environment = configuration.getString("AGORA_PARTY_ENV", null);
        final String url = apiUrl + String.format("/uniformapi/partyline%s/behavior/noLogin/listForMarkValue", party_environment);
        final String screen_share_channel;
        // The annotation is the channel name while screen sharing and the user account otherwise,
        // falling back to the party code when that value is empty.
        if (AgoraManager.getInstance().isScreenSharing()) {
            screen_share_channel = AgoraManager.getInstance().getChannelName();
        } else {
            screen_share_channel = AgoraManager.getInstance().getUserAccount();
        }
        // Built by string concatenation, for example
        // {"mark":"5,9","annotation":"<channel>","key":"nickName"}.
        String requestBody = "{\"mark\":\"" + uids + "\",\"annotation\":\"" + (TextUtils.isEmpty(screen_share_channel) ? AgoraManager.getInstance().getPartyCode() : screen_share_channel) + "\",\"key\":\"nickName\"}";
        Logger4.debug("AGRenameDialog", "queryNickname: url = " + url + ", body = " + requestBody);
        Okhttp3Utils.doPostEnqueueByJsonStr(url, requestBody, new Callback() { 
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                queryReady = true;
                // The wait before the next query becomes this request's duration; queryCount stays
                // unchanged.
                maxWaitTime = elapsedSeconds(beginQueryTime);
                Logger4.error("AGRenameDialog", "queryNickname: onFailure = " + e.getMessage() + ", max_wait_time = " + maxWaitTime);
            }

            @Override
            public void onResponse(@NonNull Call okhttpCall, @NonNull Response okhttpResponse) throws IOException {
                // A non-200 reply skips parsing but still falls through to the counting, reset and
                // close below.
                if (okhttpResponse.code() == 200) {
                    String responseBody = okhttpResponse.body().string();
                    Logger4.debug("AGRenameDialog", "queryNickname: onResponse body = " + responseBody);
                    HashMap<String, Object> map;
                    try {
                        // Parsed by Gson into a generic map; errorCode is read through
                        // String.valueOf, so a missing key becomes the text "null" and the reply
                        // is treated as unsuccessful.
                        map = new Gson().fromJson(responseBody, new TypeToken<HashMap<String, Object>>() { 
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        Logger4.error("AGRenameDialog", "queryNickname: failed to parse json, error = " + e.getMessage());
                        queryCount += 1;
                        queryReady = true;
                        maxWaitTime = elapsedSeconds(beginQueryTime);
                        return;
                    }
                    String errorCode = String.valueOf(map.get("errorCode"));
                    String errorInfo = String.valueOf(map.get("errorInfo"));
                    if ("0x0".equals(errorCode)) {
                        // Only a JSON object result is posted, under uid -1, for subscribers to
                        // apply the nicknames.
                        Object result = map.get("result");
                        if (result instanceof Map<?, ?>) {
                            postEvent(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_QUERY_NICKNAME, (Map<?, ?>) result));
                        }
                        // Runs the member lookup for every uid in the map, not only the filtered
                        // ones.
                        if (!totalUidsMap.isEmpty()) {
                            for (Integer num : totalUidsMap.keySet()) {
                                queryShareScreen(num);
                            }
                        }
                    }
                }
                // Reached on every path that did not return early: the reply is counted, the timer
                // may query again, and the wait adapts to this request's duration.
                queryCount += 1;
                queryReady = true;
                maxWaitTime = elapsedSeconds(beginQueryTime);
                okhttpResponse.close();
            }
        });
    }

    /**
     * Posts an empty text/plain body to the member URL that ends in the uid, runs the blocking
     * call on the io scheduler, and posts an event for screen-share or assistant accounts.
     */
    private 
     
    void queryShareScreen(@Nullable Integer num) {
        final String party_environment = configuration.getString("AGORA_PARTY_ENV", null);
        final String query_share_screen_url = apiUrl + String.format("/uniformapi/partyline%s/member/noLogin/queryByRtilCode/", party_environment) + num;
        Logger4.debug("AGRenameDialog", "queryShareScreen: url = " + query_share_screen_url);
        Observable.create(new ObservableOnSubscribe<String>() { 
            @Override // io.reactivex.ObservableOnSubscribe
            public void subscribe(@NonNull ObservableEmitter<String> observableEmitter) throws Exception {
                Request request = new Request.Builder().url(query_share_screen_url).post(RequestBody.create(MediaType.parse("text/plain"), "")).build();
                Response response = Okhttp3Utils.getClient().newCall(request).execute();
                // A non-success status or a missing body closes the response and goes to onError,
                // which only logs.
                if (response.isSuccessful() && response.body() != null) {
                    String body = response.body().string();
                    observableEmitter.onNext(body);
                    return;
                }
                response.close();
                observableEmitter.onError(new Throwable("Server internal error"));
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() { 
            @Override
            public void onError(@NonNull Throwable throwable) {
                Logger4.error("AGRenameDialog", "queryShareScreen: error = " + throwable.getMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(@NonNull String responseBody) {
                Logger4.debug("AGRenameDialog", "queryShareScreen: onResponse body = " + responseBody);
                HttpResponse httpResponse;
                try {
                    httpResponse = new Gson().fromJson(responseBody, new TypeToken<HttpResponse<QueryShareScreenResult>>() { 
                    }.getType());
                } catch (JsonSyntaxException e) {
                    Logger4.error("AGRenameDialog", "queryShareScreen: failed to parse json, error = " + e.getMessage());
                    return;
                }
                String errorCode = httpResponse.getErrorCode();
                String errorInfo = httpResponse.getErrorInfo();
                if ("0x0".equals(errorCode)) {
                    QueryShareScreenResult queryShareScreenResult = (QueryShareScreenResult) httpResponse.getResult();
                    if (queryShareScreenResult == null || TextUtils.isEmpty(queryShareScreenResult.getAccountId())) {
                        return;
                    }
                    String accountId = queryShareScreenResult.getAccountId();
                    // accountId is split on underscores and must give at least two parts:
                    // "abc_sharescreen" posts a screen-share event carrying "abc", "stt_x" posts
                    // an assistant event with no payload, and a value without an underscore posts
                    // nothing. The sharescreen check is tested first.
                    String[] parts = accountId.split("_");
                    if (parts.length > 1) {
                        if (accountId.contains("sharescreen")) {
                            postEvent(new AGMessageBean(num.intValue(), AGEventBusMsgType.AG_MSG_TYPE_QUERY_SHARESCREEN, parts[0]));
                        } else if (accountId.startsWith("stt")) {
                            postEvent(new AGMessageBean(num.intValue(), AGEventBusMsgType.AG_MSG_TYPE_QUERY_AI_ASSISTANT, null));
                        }
                    }
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }
        });
    }

    /**
     * The cast requires the context to be an Activity; the dialog is shown full screen under the
     * tag RENAME_PARTYLINE_DIALOG.
     */
    private void openRenameDialog(final Context context, final ProgressHost listener) {
        renameDialog.setListener(listener);
        renameDialog.setStyle(1, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        renameDialog.show(((Activity)context).getFragmentManager(), "RENAME_PARTYLINE_DIALOG");
    }

    /**
     * True when the dialog holds a valid room code, whether or not it is on screen.
     */
    public boolean isRenameShowing() {
        return this.renameDialog != null && renameDialog.hasValidRoomCode();
    }

    public void hideRenameDialog() {
        renameDialog.sendRaiseHandMessage();
    }

    public void showRenameDialog() {
        renameDialog.sendRemoveMixAudioMessage();
    }

    public void setRenameDialogState(final int state) {
        renameDialog.sendNetworkQualityMessage(state);
    }

    /**
     * Preferences are reloaded first so submitNickname works from the stored values.
     */
    public void resetRenameDialog() {
        renameDialog.loadPreferences();
        renameDialog.submitNickname();
    }

    public void updateRenameDialog(boolean cameraOn, boolean audioOn, int meetingState) {
        renameDialog.sendStatusMessage(cameraOn, audioOn, meetingState);
    }


    /**
     * Modal message box: back presses and outside taps are disabled, so only the OK button closes
     * it.
     */
    public void showMessageDialog(final Context context, final String title, final String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> dialog.dismiss());
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Acts only with a context, a non-empty room code and the dialog not already showing; the
     * context must be an Activity for both the keyboard provider and the dialog.
     */
    public void showRenameEntry(Context context, String roomCode, int state, ProgressHost AgoraDataListener) {
        if (context != null && !TextUtils.isEmpty(roomCode) && !this.renameDialog.isDialogShowing()) {
            startKeyboardProvider((Activity) context);
            this.renameDialog.setMeetingId(this.apiUrl);
            this.renameDialog.setRoomCode(roomCode);
            this.renameDialog.setState(state);
            this.renameDialog.loadPreferences();
            // In state 0 with a saved nickname, the party is joined directly when there is no
            // valid room code or a company is saved, and the dialog opens when there is a valid
            // room code but no company. Any other state, or an empty nickname, also opens the
            // dialog.
            if (state == 0) {
                String nickname = this.renameDialog.getNickname();
                String company = this.renameDialog.getCompany();
                if (!TextUtils.isEmpty(nickname)) {
                    if (!this.renameDialog.hasValidRoomCode() || !TextUtils.isEmpty(company)) {
                        AgoraPartyJoiner.checkEnvThenJoin(context, apiUrl, roomCode, AgoraDataListener);
                        return;
                    } else {
                        openRenameDialog(context, AgoraDataListener);
                        return;
                    }
                }
            }
            openRenameDialog(context, AgoraDataListener);
        }
    }

    /**
     * Started once; later calls do nothing until closeKeyboardProvider clears it. This manager is
     * the size listener, and its onResize does nothing.
     */
    public void startKeyboardProvider(Activity activity) {
        if (this.keyboardProvider == null) {
            this.keyboardProvider = 
             
            new KeyboardHeightProvider(activity);
            this.keyboardProvider.setSizeChangeListener(this);
            this.keyboardProvider.start();
            Logger4.debug("AGRenameDialog", "startKeyboardProvider: ");
        }
    }

    /**
     * Null or empty input is ignored. Each valid call resets queryCount and replaces the uid map
     * and list, but only the first call after a stop creates the timer, and waitTime and
     * maxWaitTime carry over. The timer fires at once and then every second.
     */
    public void startQueryTimer(Map<Integer, VideoViewItemBean> map, Integer[] uids) {
        if (map == null || uids == null || map.size() == 0 || uids.length == 0) {
            return;
        }
        this.queryCount = 0;
        this.totalUidsMap = map;
        this.queryUids = uids;
        if (this.queryTimer == null) {
            this.queryTimer = new Timer("Timer-queryNickName");
            this.queryTimer.schedule(new TimerTask() { 
                @Override
                public void run() {
                    waitTime += 1;
                    Logger4.debug("AGRenameDialog", "query_wait_time: " + waitTime + ", max_query_wait_time: " + maxWaitTime + ", query_count: " + queryCount);
                    // With maxWaitTime 3 and waitTime at 0, ticks count 1, 2, 3, so the first
                    // query runs on the third tick, about two seconds after start.
                    if (!queryReady || waitTime < maxWaitTime) {
                        return;
                    }
                    waitTime = 0;
                    // Past the limit the timer keeps running and logs this every maxWaitTime
                    // seconds until stopQuery.
                    if (queryCount > MAX_QUERY_COUNT) {
                        Logger4.error("AGRenameDialog", "exceed max query count!");
                    } else {
                        queryNickname(filterUidsToQuery(totalUidsMap, queryUids));
                    }
                }
            }, 0L, 1000L);
        }
    }

    /**
     * Returns the counters, keyboard provider, room code and timer to their start state, so a
     * later startQueryTimer begins fresh.
     */
    public void stopQuery() {
        closeKeyboardProvider();
        this.renameDialog.clearRoomCode();
        this.waitTime = 0;
        this.queryCount = 0;
        this.maxWaitTime = MIN_WAIT_SECONDS;
        this.queryReady = true;
        if (this.queryTimer != null) {
            this.queryTimer.cancel();
            this.queryTimer = null;
        }
        Logger4.debug("AGRenameDialog", "stop query nickName successfully!");
    }

    public void onRenameResume() {
        this.renameDialog.sendCancelTalkBackMessage();
    }

    public void sendSetTalkBack() {
        this.renameDialog.sendSetTalkBackMessage();
    }

    @Override
    public void onResize(int width, int height) {
    }

    public void onRenameStart() {
        this.renameDialog.sendAddMixAudioMessage();
    }

    public void onRenameStop() {
        this.renameDialog.sendDenyRaiseHandMessage();
    }

    /**
     * Does nothing unless the dialog is showing; pins its window to the top-start corner with the
     * given height in pixels.
     */
    public void setDialogHeight(int dialogHeight) {
        if (!this.renameDialog.isDialogShowing()) {
            return;
        }
        final WindowManager.LayoutParams attributes = this.renameDialog.getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.START;
        attributes.height = dialogHeight;
        this.renameDialog.getDialog().getWindow().setAttributes(attributes);
    }

    public void closeKeyboardProvider() {
        if (this.keyboardProvider != null) {
            this.keyboardProvider.close();
            this.keyboardProvider = null;
            Logger4.debug("AGRenameDialog", "closeKeyboardProvider: ");
        }
    }

    /**
     * With a valid room code the array also carries "organization"; otherwise it carries only
     * "nickName".
     */
    public JSONArray getNicknameArray() {
        if (this.renameDialog != null) {
            if (this.isRenameShowing()) {
                return this.renameDialog.createBehaviors("nickName", "organization");
            }
            return this.renameDialog.createBehaviors("nickName");
        }
        return null;
    }

    public void onRenameSave() {
        renameDialog.sendDenyOpenCameraMessage();
    }
}
