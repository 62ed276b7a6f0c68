/*
 * Sends this app's HTTP requests to the party and commentator services through one shared
 * PartyApi, and passes the results on through EventBus messages, static DisplayConfig fields and
 * PLWebSocketClientApi. Most request methods first check AgoraManager's work mode and the current
 * party code. They then build a body, or chain calls with RxJava on the io scheduler, usually
 * starting from an event-id lookup by party code. The single instance holds state across calls:
 * the simplified-metadata and talkback-change flags, a debounce timer with its pending uid list,
 * the last audio mixer event id, and the subscription of the running audio mixer chain.
 * queryAudioMixerConfig starts the web socket client only after its event-id, config, pair-list
 * and party-check steps have all returned the success code.
 */
package com.gardario.android.anywhere.agora.commentator;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.android.vcamera.internal.AppContext;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PartyApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.QueryEventIdResult;
import com.gardario.android.anywhere.agora.chat.models.QueryEventStateResult;
import com.gardario.android.anywhere.agora.chat.models.QueryPrivateChatBody;
import com.gardario.android.anywhere.agora.chat.models.QueryPrivateChatResult;
import com.gardario.android.anywhere.agora.chat.models.SendCommandBody;
import com.gardario.android.anywhere.agora.chat.models.StartPrivateChatBody;
import com.gardario.android.anywhere.model.EnvResponseBean;
import com.gardario.android.anywhere.model.PgmChangeInfoBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class HttpRequestApi {
    private static final int SLOT_T_TYPE = 0x3;
    /**
     * Source type for which checkSendSimplifiedMetadata also checks the slot's pip names, not only
     * its shared memory name.
     */
    private static final int CUSTOM_SOURCE_TYPE = 600;
    /**
     * Each response's getErrorCode() is compared with this string. Any other value, null included,
     * counts as failure, and the step then stops without error.
     */
    private static final String SUCCESS_CODE = "0x0";
    private static final String TAG = "HttpRequestApi";
    private static final String KEY_MIC = "mic";
    private static final String MODULE_SET_USER_KKVS = "setUserKkvs";
    /**
     * First underscore-separated segment a slot name must have for checkCommentatorName to accept
     * it.
     */
    private static final String PREFIX_COMMENTATOR = "Commentator";
    private static final String KEY_PRIVATE_CHAT = "privateChat";
    private static final String MODULE_LEAVE_PARTY = "leaveParty";
    private final PartyApi httpInterface;
    /**
     * Written by checkSendSimplifiedMetadata from the current slot data and read through
     * isSendSimplifiedMetadata.
     */
    private boolean sendSimplifiedMetadata = false;
    /**
     * While true, getList returns at once, and any getList response that arrives later is dropped
     * before it is parsed.
     */
    private boolean receiveTalkbackTypeChangeMsg = false;
    /**
     * Debounce timer for getList. It is created on the first call and then reused; its onFinish
     * sends one batched request.
     */
    private CountDownTimer countDownTimer;
    /**
     * Event id from the latest lookup in queryAudioMixerConfig; the pair list step of the same
     * chain reads it back.
     */
    private String audioMixerEventId;
    /**
     * Tracks whether countDownTimer is running, because CountDownTimer has no way to ask. It stays
     * in step only if every start and cancel goes through the two helpers below.
     */
    private boolean hasTimerStarted = false;
    /**
     * rtil codes gathered between getList calls. Duplicates are not added, and onFinish copies the
     * list and then clears it.
     */
    private final List<Integer> queryUidList = new ArrayList<>();
    /**
     * Subscription of the latest queryAudioMixerConfig chain; it is disposed when a newer chain
     * subscribes.
     */
    private Disposable audioMixerDisposable;

    /**
     * Tick period of the 200 ms getList timer. onTick is empty, so only the total length has an
     * effect.
     */
    private static final long TIMER_INTERVAL = 100L;
    private static final String KEY_AUDIO_STATUS = "audioStatus";

    /**
     * True only when AgoraManager reports work mode 19. queryIntercomPrivateChat also accepts this
     * mode, besides mode 0.
     */
    private boolean isInterviewMode() {
        return AgoraManager.getInstance().getWorkMode() == 19;
    }

    private boolean isInCommonMode() {
        return AgoraManager.getInstance().getWorkMode() == 0;
    }

    /**
     * Work mode 12 gates most request methods here; in any other mode they return without sending
     * anything.
     */
    private boolean isInCommentatorMode() {
        return AgoraManager.getInstance().getWorkMode() == 12;
    }

    /**
     * Only INNER calls this, so the PartyApi is fetched from AppContext once, for the single
     * instance.
     */
    private HttpRequestApi() {
        httpInterface = AppContext.getInstance().getPartyApi();
    }

    /**
     * Returns the instance held by INNER. The JVM creates it the first time INNER's class is used.
     */
    public static HttpRequestApi getInstance() {
        return INNER.get();
    }

    /**
     * Looks up the event for the current party and posts the group member settings that belong to
     * this party. Nothing is posted if the mode is wrong, the party code is empty, or a step
     * fails.
     */
    public void getGroupTalkMark() {
        if (!isInCommentatorMode()) {
            return;
        }

        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }

        String domainPath = AppContext.getInstance().getCommentatorPath();
        // Two steps: the event id is looked up on the commentator path, then the talk mark is
        // queried on the party path with that id. A failed code or empty id turns into an empty
        // Observable, so the Observer gets only onComplete and posts nothing.
        httpInterface.getEventIdByPartyCode(domainPath, partyCode)
                .subscribeOn(Schedulers.io())
                .flatMap(result -> {
                    Logger4.debug(TAG, "getGroupTalkMark: get event id result = " + result);
                    if (!SUCCESS_CODE.equals(result.getErrorCode())) {
                        return Observable.empty();
                    }

                    QueryEventIdResult eventResult = result.getResult();
                    if (eventResult == null || TextUtils.isEmpty(eventResult.getId())) {
                        return Observable.empty();
                    }

                    String partyDomainPath = AppContext.getInstance().getPartyPath();
                    return httpInterface.queryGroupTalkMark(partyDomainPath, eventResult.getId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResponse<QueryGroupTalkMarkResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HttpResponse<QueryGroupTalkMarkResult> result) {
                        Logger4.debug(TAG, "getGroupTalkMark: result = " + result);
                        if (!SUCCESS_CODE.equals(result.getErrorCode())) {
                            return;
                        }
                        QueryGroupTalkMarkResult talkMarkResult = result.getResult();
                        if (talkMarkResult == null || talkMarkResult.getGroupSettings() == null) {
                            return;
                        }
                        List<QueryGroupTalkMarkResult.GroupSettingsBean> groupSettings = talkMarkResult.getGroupSettings();
                        if (groupSettings.isEmpty()) {
                            return;
                        }

                        // Null beans are skipped, and only the first bean whose party code as a
                        // string equals the code read at the start is posted. For example,
                        // partyCode "1001" matches a bean whose getPartyCode() is 1001.
                        for (QueryGroupTalkMarkResult.GroupSettingsBean bean : groupSettings) {
                            if (bean == null) {
                                continue;
                            }
                            if (partyCode.equals(String.valueOf(bean.getPartyCode()))) {
                                postMessageToEventBus(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_QUERY_TALKTOGROUP_STATUS, bean.getGroupMemberSettings()));
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "getGroupTalkMark: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Uses the same event-id lookup as getGroupTalkMark and then reads the event state. The result
     * decides the simplified-metadata flag through checkSlotBean.
     */
    public void getEventState() {
        if (!isInCommentatorMode()) {
            return;
        }

        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }

        String domainPath = AppContext.getInstance().getCommentatorPath();
        httpInterface.getEventIdByPartyCode(domainPath, partyCode)
                .subscribeOn(Schedulers.io())
                .flatMap(result -> {
                    Logger4.debug(TAG, "getEventState: get event id result = " + result);
                    if (!SUCCESS_CODE.equals(result.getErrorCode())) {
                        return Observable.empty();
                    }

                    QueryEventIdResult eventResult = result.getResult();
                    if (eventResult == null || TextUtils.isEmpty(eventResult.getId())) {
                        return Observable.empty();
                    }

                    // Unlike getGroupTalkMark, the state query uses the commentator path, not the
                    // party path.
                    return httpInterface.queryEventState(domainPath, eventResult.getId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResponse<QueryEventStateResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HttpResponse<QueryEventStateResult> result) {
                        Logger4.debug(TAG, "getEventState: result = " + result);
                        if (!SUCCESS_CODE.equals(result.getErrorCode())) {
                            return;
                        }

                        QueryEventStateResult eventResult = result.getResult();
                        if (eventResult == null) {
                            return;
                        }

                        // A null source or missing slot data leaves the flag as it was; see
                        // checkSlotBean.
                        checkSlotBean(eventResult.getSource());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "getEventState: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Queues a uid and, after a short debounce, asks the party service for the talkback keys of
     * every queued uid. The result is posted as a talkback-type map.
     */
    public void getList(int rtilCode) {
        // Also skipped once a talkback type change has been received; the uid is then not queued
        // either.
        if (!isInCommentatorMode() || isReceiveTalkbackTypeChangeMsg()) {
            Logger4.error(TAG, "getList: do nothing!");
            return;
        }

        Logger4.debug(TAG, "getList: rtilCode = " + rtilCode);
        if (!queryUidList.contains(rtilCode)) {
            queryUidList.add(rtilCode);
        }

        // The timer and its onFinish are built once. Later calls only add uids and, if the timer
        // is idle, start it again.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(200L, TIMER_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Resets hasTimerStarted so the next getList call can start the timer again.
                    // Without this, startCountDownTimer would never restart the timer after the
                    // first batch.
                    cancelCountDownTimer();

                    if (queryUidList.isEmpty()) {
                        Logger4.error(TAG, "getList: queryUidList is empty!");
                        return;
                    }

                    // Copied before clearing, so uids queued by later getList calls go into the
                    // next batch and not into this request.
                    List<Integer> markList = new ArrayList<>(queryUidList);
                    queryUidList.clear();
                    String partyDomainPath = AppContext.getInstance().getPartyPath();
                    String userAccount = AgoraManager.getInstance().getUserAccount();
                    // Uses the party code when no user account is set. If both are empty the batch
                    // is dropped, because the list has already been cleared.
                    if (TextUtils.isEmpty(userAccount)) {
                        userAccount = AgoraManager.getInstance().getPartyCode();
                    }

                    if (TextUtils.isEmpty(userAccount)) {
                        Logger4.error(TAG, "getList: invalid partyCode!");
                        return;
                    }
                    GetListBean body = new GetListBean();
                    body.setAnnotation(userAccount);
                    // Asks for the three talkback keys that setList writes, for each queued uid.
                    List<String> keyList = new ArrayList<>();
                    keyList.add("callAll");
                    keyList.add("callHost");
                    keyList.add("callPip");
                    body.setKeyList(keyList);
                    body.setMarkList(markList);
                    Logger4.debug(TAG, "getList: body = " + body);
                    // There is no observeOn here, so these callbacks are not moved to the main
                    // thread.
                    httpInterface.getBehaviorList(partyDomainPath, body)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<HttpResponse<Object>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(HttpResponse<Object> response) {
                                    Logger4.debug(TAG, "getList: response = " + response);
                                    // Checked again because the flag may have been set while the
                                    // request was running.
                                    if (isReceiveTalkbackTypeChangeMsg()) {
                                        Logger4.error(TAG, "getList: do nothing!");
                                        return;
                                    }

                                    String errorCode = response.getErrorCode();
                                    Object result = response.getResult();
                                    if (!SUCCESS_CODE.equals(errorCode) || result == null) {
                                        return;
                                    }

                                    Gson gson = new Gson();
                                    // Parses the string form of the result into a map keyed by
                                    // integer, which is then posted unchanged.
                                    Map<Integer, TalkbackTypeBean> talkbackTypeBeanMap = gson.fromJson(result.toString(), new TypeToken<HashMap<Integer, TalkbackTypeBean>>() {
                                    }.getType());
                                    postMessageToEventBus(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_QUERY_TALKBACK_TYPE, talkbackTypeBeanMap));

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger4.error(TAG, "getList: error = " + e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            };
        }

        // Starts the timer only when it is idle, so the 200 ms window counts from the first call
        // of a batch. For example, getList(5), getList(7), getList(5) within that window send one
        // request with markList [5, 7].
        startCountDownTimer();
    }

    /**
     * Does nothing unless the timer is running. Before the timer exists, hasTimerStarted is false,
     * so countDownTimer is not touched.
     */
    private void cancelCountDownTimer() {
        if (hasTimerStarted) {
            countDownTimer.cancel();
            hasTimerStarted = false;
            Logger4.debug(TAG, "cancelCountDownTimer: ");
        }
    }

    /**
     * Needs countDownTimer to be set; getList creates it before calling this.
     */
    private void startCountDownTimer() {
        if (!hasTimerStarted) {
            countDownTimer.start();
            hasTimerStarted = true;
            Logger4.debug(TAG, "startCountDownTimer: ");
        }
    }

    /**
     * setList calls onShowLoadingView when its request is subscribed, and onHideLoadingView when
     * the request ends by success, error or disposal.
     */
    public interface OnHttpRequestListener {
        void onShowLoadingView();

        void onHideLoadingView();
    }

    /**
     * Accepts names of the form Commentator_<channel>_<uid>[_...]. For example,
     * "Commentator_ch1_42" splits into three parts and matches only when the channel name is "ch1"
     * and the local uid is 42. A name with fewer than three parts, or an empty name, gives false.
     */
    private boolean checkCommentatorName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String[] splitGroup = name.split("_");
        Logger4.debug(TAG, "checkCommentatorName: name splits = " + Arrays.toString(splitGroup));
        return splitGroup.length > 2 && PREFIX_COMMENTATOR.equals(splitGroup[0]) && Objects.equals(AgoraManager.getInstance().getChannelName(), splitGroup[1]) && AgoraManager.getInstance().getLocalUid() == Integer.parseInt(splitGroup[2]);
    }

    /**
     * True if any name in the list passes checkCommentatorName. A null or empty list gives false.
     */
    private boolean checkCommentatorNameList(List<String> names) {
        if (names != null && !names.isEmpty()) {
            for (String name : names) {
                if (checkCommentatorName(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Finds the slot entry that the program points at and passes it to
     * checkSendSimplifiedMetadata. A null source, pgm, slots, slot key or missing entry leaves the
     * flag unchanged.
     */
    private void checkSlotBean(QueryEventStateResult.Source source) {
        if (source == null) {
            return;
        }

        Object slots = source.getSlots();
        QueryEventStateResult.Pgm pgm = source.getPgm();
        if (pgm == null || slots == null)
            return;

        String slotStr = pgm.getSlot();
        String jsonObjStr = JsonUtils.toJson(slots);
        if (TextUtils.isEmpty(slotStr) || TextUtils.isEmpty(jsonObjStr)) {
            return;
        }
        // The slots are serialised and parsed back as a JSON object so the entry can be picked by
        // key. For example, pgm slot "2" with slots {"1": {...}, "2": {...}} selects the "2"
        // entry.
        JsonObject jsonObject = JsonParser.parseString(jsonObjStr).getAsJsonObject();
        if (!jsonObject.has(slotStr)) {
            return;
        }

        // Only the selected entry is converted to a SlotBean; the other slots are ignored.
        PgmChangeInfoBean.SlotBean slotBean = JsonUtils.fromJson(jsonObject.get(slotStr).getAsJsonObject().toString(), PgmChangeInfoBean.SlotBean.class);
        checkSendSimplifiedMetadata(slotBean);
    }

    /**
     * Sets the flag to true when the slot's shared memory name is this device's commentator name,
     * or when the source type is 600 and any pip name matches. A null bean leaves the flag
     * unchanged.
     */
    public void checkSendSimplifiedMetadata(PgmChangeInfoBean.SlotBean bean) {
        if (bean == null) {
            return;
        }
        // getSourceType() is null-checked first, because comparing a null Integer with == 600
        // would unbox it and throw.
        boolean simplified = checkCommentatorName(bean.getSharedMemoryName()) || (bean.getSourceType() != null && bean.getSourceType() == CUSTOM_SOURCE_TYPE && checkCommentatorNameList(bean.getPips()));
        // Written on every call, so a slot that no longer matches clears a flag that was set
        // earlier.
        setSendSimplifiedMetadata(simplified);
    }

    public boolean isReceiveTalkbackTypeChangeMsg() {
        return receiveTalkbackTypeChangeMsg;
    }

    public void setReceiveTalkbackTypeChangeMsg(boolean receiveTalkbackTypeChangeMsg) {
        this.receiveTalkbackTypeChangeMsg = receiveTalkbackTypeChangeMsg;
    }

    public boolean isSendSimplifiedMetadata() {
        return sendSimplifiedMetadata;
    }

    public void setSendSimplifiedMetadata(boolean sendSimplifiedMetadata) {
        this.sendSimplifiedMetadata = sendSimplifiedMetadata;
        Logger4.debug(TAG, "setSendSimplifiedMetadata: simplifiedMetadata = " + sendSimplifiedMetadata);
    }

    /**
     * Chains four requests: event id and task id, audio mixer config, pair list, and the party
     * check. Each step stores its data in DisplayConfig or the web socket client before the next
     * one, and the client is started at the end.
     */
    public void queryAudioMixerConfig() {
        if (!isInCommentatorMode()) {
            return;
        }
        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }
        String domainPath = AppContext.getInstance().getCommentatorPath();
        httpInterface.getEventIdByPartyCode(domainPath, partyCode)
                .subscribeOn(Schedulers.io())
                .flatMap(idStatus -> {
                    Logger4.debug(TAG, "queryAudioMixerConfig: get event id result = " + idStatus);
                    if (!SUCCESS_CODE.equals(idStatus.getErrorCode())) {
                        return Observable.empty();
                    }

                    QueryEventIdResult eventIdResult = idStatus.getResult();
                    if (eventIdResult == null) {
                        return Observable.empty();
                    }

                    // Stored in the field before the check, so the pair list step reads the id
                    // from this same lookup.
                    audioMixerEventId = eventIdResult.getId();
                    String taskId = eventIdResult.getAudioMixTaskId();
                    if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(audioMixerEventId)) {
                        // An error here, unlike an empty result, reaches the retryWhen that
                        // follows and restarts the chain from the event-id lookup.
                        return Observable.error(new Throwable("Invalid task or event id, try again!"));
                    }

                    // The task id is kept in DisplayConfig, and the pair list body below reads it
                    // from there.
                    DisplayConfig.taskId = taskId;

                    // Failures of this call and of the event-id lookup are retried by the
                    // retryWhen that follows. Failures of the pair list and party check further
                    // down are not retried; they reach onError.
                    return httpInterface.getAudioMixerConfig(domainPath, audioMixerEventId);
                }).observeOn(Schedulers.io())
                // retries forever, waiting 3 seconds between attempts
                .retryWhen(errors -> errors.delay(3000L, TimeUnit.MILLISECONDS))
                .flatMap(result -> {
                    Logger4.debug(TAG, "queryAudioMixerConfig: get audio mixer config result = " + result);
                    if (!SUCCESS_CODE.equals(result.getErrorCode())) {
                        return Observable.empty();
                    }

                    QueryAudioMixerConfigResult audioMixerConfigResult = result.getResult();
                    if (audioMixerConfigResult == null) {
                        return Observable.empty();
                    }

                    // The config values are stored globally, where code outside this chain can
                    // read them.
                    DisplayConfig.apiKey = audioMixerConfigResult.getApiKey();
                    DisplayConfig.url = audioMixerConfigResult.getGraphql();
                    DisplayConfig.version = audioMixerConfigResult.getVersion();

                    QueryPairListBody body = new QueryPairListBody();
                    body.setTaskId(DisplayConfig.taskId);
                    body.setEventId(audioMixerEventId);
                    // The body pairs the task id stored above with the event id from the first
                    // step.
                    return httpInterface.getPairList(domainPath, body);
                }).flatMap(pairListStatus -> {
                    Logger4.debug(TAG, "queryAudioMixerConfig: get pair list result = " + pairListStatus);
                    if (!SUCCESS_CODE.equals(pairListStatus.getErrorCode())) {
                        return Observable.empty();
                    }

                    List<QueryPairListResult> dataList = pairListStatus.getResult();
                    // Each pair with a non-null id hands its input data to the web socket client,
                    // keyed by the id as a string. The on-air status message is sent only when the
                    // list has entries, but the party check below runs either way.
                    if (dataList != null && !dataList.isEmpty()) {
                        Integer channelId;
                        for (QueryPairListResult result : dataList) {
                            channelId = result.getId();
                            List<WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas> inputDatas = result.getInputDatas();
                            if (channelId != null) {
                                Logger4.debug(TAG, "queryAudioMixerConfig: get pair id = " + channelId);
                                PLWebSocketClientApi.getInstance().parseInputDataList(String.valueOf(channelId), inputDatas);
                            }
                        }

                        PLWebSocketClientApi.getInstance().sendUpdateOnAirStatusMessage();
                    }
                    // Party check for the party code read at the start and this device's peer id;
                    // its result supplies the audio mixer tag.
                    return httpInterface.checkPartyV2(partyCode, ChatSettingView.getDevicePeerId(), true);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnvResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous chain stops an older one that may still be
                        // retrying, so at most one chain from this method is active.
                        if (audioMixerDisposable != null) {
                            audioMixerDisposable.dispose();
                        }
                        audioMixerDisposable = d;
                    }

                    @Override
                    public void onNext(EnvResponseBean envResponseBean) {
                        String errorCode = envResponseBean.getErrorCode();
                        if (!SUCCESS_CODE.equals(errorCode)) {
                            return;
                        }

                        EnvResponseBean.EnvResult envResult = envResponseBean.getResult();
                        if (envResult != null) {
                            DisplayConfig.audioMixerTagKey = envResult.getAudioMixerTagKey();
                            DisplayConfig.audioMixerTagValue = envResult.getAudioMixerTagValue();
                            Logger4.debug(TAG, "queryAudioMixerConfig: get audio mixer env"
                                    + ", key = " + DisplayConfig.audioMixerTagKey +
                                    ", value = " + DisplayConfig.audioMixerTagValue);
                        }
                        // Runs on each successful party check, even when envResult is null; in
                        // that case the tag fields keep their old values.
                        PLWebSocketClientApi.getInstance().start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "queryAudioMixerConfig: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Asks the commentator service to mute this uid in the audio mix; the response is only logged.
     */
    public void sendMuteMixAudio() {
        if (!isInCommentatorMode()) {
            return;
        }
        String domainPath = AppContext.getInstance().getCommentatorPath();
        MixAudioBody body = new MixAudioBody();
        body.setRtilCode(AgoraManager.getInstance().getLocalUid());
        // Unlike the mic requests, this uses the channel name as the party code and does not
        // require it to be non-empty.
        body.setPartyCode(AgoraManager.getInstance().getChannelName());
        Logger4.debug(TAG, "sendMuteMixAudio: body = " + body);
        httpInterface.muteMixAudio(domainPath, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "sendMuteMixAudio: response = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "sendMuteMixAudio: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the local uid and the non-empty party code to the enable-mic endpoint. The response is
     * only logged and errors are only logged.
     */
    public void sendEnableMicRequest() {
        if (!isInCommentatorMode()) {
            return;
        }

        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }
        String domainPath = AppContext.getInstance().getCommentatorPath();
        ControlMicBody body = new ControlMicBody();
        body.setRtilCode(AgoraManager.getInstance().getLocalUid());
        body.setPartyCode(partyCode);
        Logger4.debug(TAG, "sendEnableMicRequest: body = " + body);
        httpInterface.enableMic(domainPath, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "sendEnableMicRequest: response = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "sendEnableMicRequest: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same body and checks as sendEnableMicRequest, sent to the disable-mic endpoint.
     */
    public void sendDisableMicRequest() {
        if (!isInCommentatorMode()) {
            return;
        }
        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }
        String domainPath = AppContext.getInstance().getCommentatorPath();
        ControlMicBody body = new ControlMicBody();
        body.setRtilCode(AgoraManager.getInstance().getLocalUid());
        body.setPartyCode(partyCode);

        Logger4.debug(TAG, "sendDisableMicRequest: body = " + body);
        httpInterface.disableMic(domainPath, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "sendDisableMicRequest: response = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "sendDisableMicRequest: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Counterpart of sendMuteMixAudio with the same body built from channel name and local uid,
     * sent to the unmute endpoint.
     */
    public void sendUnMuteMixAudio() {
        if (!isInCommentatorMode()) {
            return;
        }
        String domainPath = AppContext.getInstance().getCommentatorPath();
        MixAudioBody body = new MixAudioBody();
        body.setRtilCode(AgoraManager.getInstance().getLocalUid());
        body.setPartyCode(AgoraManager.getInstance().getChannelName());
        Logger4.debug(TAG, "sendUnMuteMixAudio: body = " + body);
        httpInterface.unmuteMixAudio(domainPath, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "sendUnMuteMixAudio: response = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "sendUnMuteMixAudio: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Queries, in work mode 0 or 19, which users have the privateChat key set to true for this
     * party, and posts a non-empty list on the EventBus.
     */
    public void queryIntercomPrivateChat() {
        if (!isInCommonMode() && !isInterviewMode()) {
            return;
        }
        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }
        String partyDomainPath = AppContext.getInstance().getPartyPath();
        QueryPrivateChatBody body = new QueryPrivateChatBody();
        body.setAnnotation(partyCode);
        body.setKey(KEY_PRIVATE_CHAT);
        body.setValue(true);
        Logger4.debug(TAG, "queryIntercomPrivateChat: body = " + body);
        // delay holds the response for 2 seconds before onNext. Errors are dropped without
        // logging.
        httpInterface.queryPrivateChatKeys(partyDomainPath, body)
                .delay(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<List<QueryPrivateChatResult>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResponse<List<QueryPrivateChatResult>> response) {
                        Logger4.debug(TAG, "queryIntercomPrivateChat: result = " + response);
                        if (!SUCCESS_CODE.equals(response.getErrorCode())) {
                            return;
                        }

                        List<QueryPrivateChatResult> chatResults = response.getResult();
                        if (chatResults == null || chatResults.isEmpty()) {
                            return;
                        }

                        // Posted from the callback thread, because no observeOn is applied.
                        postMessageToEventBus(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_QUERY_PRIVATE_CHAT_LIST, chatResults));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes one privateChat entry for the given mark, sub key and value under the setUserKkvs
     * module. It runs only in work mode 0, and only the response is logged.
     */
    public void startIntercomPrivateChat(Integer mark, Integer subKey, Boolean value) {
        if (!isInCommonMode()) {
            return;
        }
        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }
        String partyDomainPath = AppContext.getInstance().getPartyPath();
        StartPrivateChatBody body = new StartPrivateChatBody();
        List<StartPrivateChatBody.PrivateChatBean> privateChatBeans = new ArrayList<>();
        StartPrivateChatBody.PrivateChatBean chatBean = new StartPrivateChatBody.PrivateChatBean();
        chatBean.setAnnotation(partyCode);
        chatBean.setKey(KEY_PRIVATE_CHAT);
        chatBean.setModule(MODULE_SET_USER_KKVS);
        chatBean.setMark(mark);
        chatBean.setSubKey(subKey);
        chatBean.setValue(value);
        privateChatBeans.add(chatBean);
        body.setPrivateChatBeanList(privateChatBeans);
        body.setAnnotation(partyCode);
        Logger4.debug(TAG, "startIntercomPrivateChat: body = " + body);
        httpInterface.setUserKkvList(partyDomainPath, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "startIntercomPrivateChat: result = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports this uid's mute state to the party service as a single behavior entry.
     */
    public void sendMicStatusRequest(boolean isMute) {
        if (!isInCommentatorMode()) {
            return;
        }
        String partyDomainPath = AppContext.getInstance().getPartyPath();
        String userAccount = AgoraManager.getInstance().getUserAccount();
        // Uses the party code when no user account is set, as getList does, but sends the request
        // even if both are empty.
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = AgoraManager.getInstance().getPartyCode();
        }
        List<SetListBean> requestBodyList = new ArrayList<>();
        SetListBean requestBody = new SetListBean();
        requestBody.setAnnotation(userAccount);
        requestBody.setInitiator(AgoraManager.getInstance().getChannelName());
        requestBody.setMark(AgoraManager.getInstance().getLocalUid());
        requestBody.setNotify(1);
        // The value is isMute as a string, "true" or "false", under key "mic"; notify is 1, as in
        // setList.
        requestBody.setValue(String.valueOf(isMute));
        requestBody.setKey(KEY_MIC);
        requestBodyList.add(requestBody);

        Logger4.debug(TAG, "sendMicStatusRequest: body = " + Arrays.toString(requestBodyList.toArray()));

        httpInterface.setBehaviorList(partyDomainPath, requestBodyList)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "sendMicStatusRequest: response = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "setsendMicStatusRequestList: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes two behavior entries for the local uid in one request: the talkback key chosen by
     * status, and the audio status. The listener drives a loading view around the call.
     */
    public void setList(PartylineTalkbackStatus status, boolean enableTalkback, boolean audioMute, OnHttpRequestListener listener) {
        if (!isInCommentatorMode()) {
            return;
        }
        String partyDomainPath = AppContext.getInstance().getPartyPath();
        String userAccount = AgoraManager.getInstance().getUserAccount();
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = AgoraManager.getInstance().getPartyCode();
        }
        List<SetListBean> requestBodyList = new ArrayList<>();
        SetListBean requestBody = new SetListBean();
        requestBody.setAnnotation(userAccount);
        requestBody.setInitiator(AgoraManager.getInstance().getChannelName());
        requestBody.setMark(AgoraManager.getInstance().getLocalUid());
        requestBody.setNotify(1);
        requestBody.setValue(String.valueOf(enableTalkback));
        // Maps the status to the same keys that getList queries: COORD to callHost, GROUP to
        // callPip, ALL to callAll.
        switch (status) {
            case PARTYLINE_TALKBACK_STATUS_COORD:
                requestBody.setKey("callHost");
                break;
            case PARTYLINE_TALKBACK_STATUS_GROUP:
                requestBody.setKey("callPip");
                break;
            case PARTYLINE_TALKBACK_STATUS_ALL:
                requestBody.setKey("callAll");
                break;
        }
        requestBodyList.add(requestBody);

        SetListBean setListBean = new SetListBean();
        setListBean.setAnnotation(userAccount);
        setListBean.setInitiator(AgoraManager.getInstance().getChannelName());
        setListBean.setMark(AgoraManager.getInstance().getLocalUid());
        setListBean.setKey(KEY_AUDIO_STATUS);
        setListBean.setNotify(1);
        // The value is the inverse of audioMute. For example, audioMute true is sent as "false".
        setListBean.setValue(String.valueOf(!audioMute));
        requestBodyList.add(setListBean);

        Logger4.debug(TAG, "setList: body = " + Arrays.toString(requestBodyList.toArray()));

        httpInterface.setBehaviorList(partyDomainPath, requestBodyList)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Called when the request is subscribed, before any response arrives.
                    if (listener != null) {
                        listener.onShowLoadingView();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after completion, error or disposal, so the loading view is
                    // hidden in every case.
                    if (listener != null) {
                        listener.onHideLoadingView();
                    }
                })
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "setList: response = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "setList: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, the first time get() loads this class.
     */
    private static class INNER {
        private static final HttpRequestApi INSTANCE = new HttpRequestApi();

        static HttpRequestApi get() {
            return INSTANCE;
        }
    }

    /**
     * Posts only when EventBusHelper returns a bus; otherwise the message is dropped.
     */
    private void postMessageToEventBus(AGMessageBean message) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(message);
        }
    }

    /**
     * Sends a leaveParty command to the remote account. There is no work-mode check, and nothing
     * is sent when no remote account is set.
     */
    public void sendLeavePartyCommand() {
        String remoteAccount = AgoraManager.getInstance().getRemoteAccount();
        if (TextUtils.isEmpty(remoteAccount)) {
            return;
        }

        String partyDomainPath = AppContext.getInstance().getPartyPath();
        SendCommandBody body = new SendCommandBody();
        SendCommandBody.Message message = new SendCommandBody.Message();
        message.setRtilCode(AgoraManager.getInstance().getLocalUid());
        message.setRealPartyCode(AgoraManager.getInstance().getChannelName());
        message.setExternalParty(AgoraManager.getInstance().getChannelCode());
        body.setMsg(message);
        // The remote account is sent as the command's party code, while the message carries the
        // local uid, channel name and channel code.
        body.setPartyCode(remoteAccount);
        body.setModule(MODULE_LEAVE_PARTY);

        Logger4.debug(TAG, "sendLeavePartyCommand: body = " + body);

        httpInterface.sendPartyCommand(partyDomainPath, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        Logger4.debug(TAG, "sendLeavePartyCommand: result = " + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
