package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.models.AuthCheckResponse;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.ppstream.ProductionStatusType;
import com.gardario.android.anywhere.ppstream.model.CreateProgramBody;
import com.gardario.android.anywhere.ppstream.model.EndProgramBody;
import com.gardario.android.anywhere.ppstream.model.ExternalParametersBean;
import com.gardario.android.anywhere.ppstream.model.KsRiskControlBean;
import com.gardario.android.anywhere.ppstream.model.ProductionStatus;
import com.gardario.android.anywhere.ppstream.model.PushStreamToDestBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListBody;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListResult;
import com.gardario.android.anywhere.ppstream.model.QueryRemainingTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryStreamCopierListResult;
import com.gardario.android.anywhere.ppstream.model.QueryStreamListResult;
import com.gardario.android.anywhere.ppstream.model.QueryUserSourceBody;
import com.gardario.android.anywhere.ppstream.model.QueryUserSourceResult;
import com.gardario.android.anywhere.ppstream.model.SlotBean;
import com.gardario.android.anywhere.ppstream.model.StartProgramBody;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter of the push-stream panel. It finds or creates the program, starts and ends its
 * production, polls the production status, lists the stream destinations, checks their
 * authorization, pairs this device with the production and starts or stops each output. Results
 * reach the view on the main thread.
 */
public class StreamPresenter {
    private static final String TAG = "StreamPresenter";
    private static final String SUCCESS_CODE = "0x0";
    private static final String START_ORIGIN = "Anywhere";
    /**
     * Path under the TVUCC URL that pairs a device with a production by its token code.
     */
    private static final String TOKEN_PAIR_PATH = "/token/pair";
    /**
     * Status text of a user source that is live.
     */
    private static final String SOURCE_STATUS_LIVING = "2";
    private static final int PAGE_INDEX = 1;
    private static final int PAGE_SIZE = 999;
    private static final long PROGRAM_STATUS_INTERVAL_MS = 3000;
    private static final long PRODUCTION_STATUS_INTERVAL_MS = 2000;
    /**
     * A production that is not ready after this many status checks counts as failed.
     */
    private static final int PRODUCTION_STATUS_MAX_CHECKS = 60;
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int PROGRESS_MAX = 99;

    private final PresenterContract.StreamView view;
    private final Context context;
    private final StreamContract.Model model;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable programStatusCheck;
    private Disposable productionStatusCheck;
    private Disposable progressTimer;
    private QueryUserSourceResult userSource;
    /**
     * Remaining paid time in seconds from the last query, -1 until one arrives.
     */
    private int remainingTime = -1;

    public StreamPresenter(PresenterContract.StreamView view, Context context) {
        this.view = view;
        this.context = context;
        this.model = new StreamServiceAdapter();
    }

    /**
     * The account types that stream through the producer itself (the IP group), as opposed to a
     * social media platform.
     */
    public boolean isPPStreamType(String type) {
        switch (AccountManagerFactory.fromCode(type)) {
            case GRID:
            case PROMPEG:
            case ISSP:
            case SRT:
            case HLS:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for every account type the panel knows.
     */
    public static boolean isThirdPartyAccount(String type) {
        return AccountManagerFactory.fromCode(type) != AccountManagerFactory.AccountType.Default;
    }

    public static void reportPushStreamEvent(String type) {
        EventLogger.getInstance().logSimpleEvent("ppstream_go_live_" + type);
    }

    private static boolean isSuccess(StreamResultBean<?> bean) {
        return bean != null && SUCCESS_CODE.equals(bean.getErrorCode());
    }

    private static String errorOf(StreamResultBean<?> bean) {
        return bean.getErrorCode() + ": " + bean.getErrorInfo();
    }

    public void getTotalConsumedTime() {
        disposables.add(model.queryConsumedTime(new QueryConsumedTimeBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    QueryConsumedTimeResult result = bean.getResult();
                    if (isSuccess(bean) && result != null && result.getTotalConsumeTime() != null) {
                        view.updateConsumedTime(result.getTotalConsumeTime().intValue());
                    } else {
                        Logger4.error(TAG, "getTotalConsumedTime: " + bean);
                    }
                }, e -> Logger4.error(TAG, "getTotalConsumedTime: " + e.getMessage())));
    }

    public void getRemainingTime() {
        disposables.add(model.queryRemainingTime(new HashMap<String, Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    QueryRemainingTimeResult result = bean.getResult();
                    if (isSuccess(bean) && result != null && result.getAvailableAmount() != null) {
                        remainingTime = result.getAvailableAmount().intValue();
                        view.updateRemainingTime(remainingTime);
                    } else {
                        Logger4.error(TAG, "getRemainingTime: " + bean);
                    }
                }, e -> Logger4.error(TAG, "getRemainingTime: " + e.getMessage())));
    }

    /**
     * Looks the program up by name. A missing program is created only when paid time remains.
     */
    public void findOrCreateProgram(String name, boolean hasTime) {
        disposables.add(model.queryProgramList(new QueryProgramListBody(PAGE_INDEX, PAGE_SIZE, name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (!isSuccess(bean)) {
                        Logger4.error(TAG, "findOrCreateProgram: " + bean);
                        return;
                    }
                    QueryProgramListResult result = bean.getResult();
                    if (result != null && result.getRecords() != null) {
                        for (QueryProgramListResult.RecordsResult record : result.getRecords()) {
                            if (name.equals(record.getName())) {
                                view.onProductionInfo(record.getId(), record.getCurrentProductionId(),
                                        record.getStatus(), record.getMainRid());
                                return;
                            }
                        }
                    }
                    if (hasTime) {
                        createProgram(name);
                    }
                }, e -> Logger4.error(TAG, "findOrCreateProgram: " + e.getMessage())));
    }

    private void createProgram(String name) {
        CreateProgramBody body = new CreateProgramBody();
        body.setName(name);
        body.setOrigin(START_ORIGIN);
        body.setFeatures(new ArrayList<>());
        disposables.add(model.createProgram(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isSuccess(bean) && bean.getResult() != null) {
                        view.onProductionIdChanged(bean.getResult());
                    } else {
                        Logger4.error(TAG, "createProgram: " + bean);
                    }
                }, e -> Logger4.error(TAG, "createProgram: " + e.getMessage())));
    }

    public void getProgramSettings(long programId) {
        disposables.add(model.getProgramSetting(programId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    GetProgramSettingResultBean result = bean.getResult();
                    if (isSuccess(bean) && result != null) {
                        view.onProgramSettings(result);
                    } else {
                        Logger4.error(TAG, "getProgramSettings: " + bean);
                    }
                }, e -> Logger4.error(TAG, "getProgramSettings: " + e.getMessage())));
    }

    /**
     * Lists the stream destinations of the user for the program.
     */
    public void loadStreamDestinations(String userId, long programId) {
        disposables.add(model.queryStreamList(userId, programId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    QueryStreamListResult result = bean.getResult();
                    if (!isSuccess(bean) || result == null) {
                        Logger4.error(TAG, "loadStreamDestinations: " + bean);
                        return;
                    }
                    List<StreamSocialMediaBean> social = new ArrayList<>();
                    if (result.getList() != null) {
                        for (QueryStreamListResult.StreamDetailInfoBean item : result.getList()) {
                            social.add(toSocialMediaBean(item));
                        }
                    }
                    view.onAccountsLoaded(social);
                }, e -> Logger4.error(TAG, "loadStreamDestinations: " + e.getMessage())));
    }

    private StreamSocialMediaBean toSocialMediaBean(QueryStreamListResult.StreamDetailInfoBean item) {
        StreamSocialMediaBean bean = new StreamSocialMediaBean();
        bean.setId(item.getId());
        bean.setMediaServiceAccountId(item.getId());
        bean.setNickName(item.getNickName());
        bean.setType(item.getType());
        bean.setRtmpUrl(item.getRtmpUrl());
        bean.setResolution(item.getResolution());
        bean.setBitrate(item.getBitrate());
        bean.setStreaming(Boolean.TRUE.equals(item.getLiving()));
        if (!TextUtils.isEmpty(item.getExternalParameters())) {
            ExternalParametersBean params = JsonUtils.fromJson(item.getExternalParameters(), ExternalParametersBean.class);
            bean.setExternalParametersBean(params);
            if (params != null) {
                bean.setMode(params.getMode());
            }
        }
        return bean;
    }

    public void deleteAccountFromProducer(String id) {
        deleteOutput(id);
    }

    public void deleteAccountFromSocialMedia(String mediaServiceAccountId) {
        deleteOutput(mediaServiceAccountId);
    }

    private void deleteOutput(String id) {
        disposables.add(model.queryOutputDestInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> Logger4.debug(TAG, "deleteOutput: " + id + " -> " + bean),
                        e -> Logger4.error(TAG, "deleteOutput: " + e.getMessage())));
    }

    /**
     * Polls the status of the program's current production, with the copiers of its main rid,
     * until resetStreamState. The production id is the one the view last stored in StreamSettings.
     */
    public void startProgramStreamStatusCheck(long programId) {
        if (programStatusCheck != null && !programStatusCheck.isDisposed()) {
            programStatusCheck.dispose();
        }
        Logger4.debug(TAG, "startProgramStreamStatusCheck: programId = " + programId);
        programStatusCheck = Observable.interval(0, PROGRAM_STATUS_INTERVAL_MS, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(tick -> StreamSettings.productionId != -1)
                .concatMap(tick -> model.getProductionStatus(StreamSettings.productionId)
                        .onErrorResumeNext(Observable.empty()))
                .filter(bean -> isSuccess(bean) && bean.getResult() != null)
                .concatMap(bean -> {
                    ProductionStatus status = bean.getResult();
                    if (TextUtils.isEmpty(status.getMainRid())) {
                        return Observable.just(new ProductionUpdate(status, Collections.emptyList()));
                    }
                    return model.queryStreamCopierList(status.getMainRid())
                            .map(copiers -> new ProductionUpdate(status,
                                    isSuccess(copiers) && copiers.getResult() != null ? copiers.getResult() : Collections.emptyList()))
                            .onErrorReturnItem(new ProductionUpdate(status, Collections.emptyList()));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> view.onUpdateProductionStatus(update.status, update.copiers),
                        e -> Logger4.error(TAG, "startProgramStreamStatusCheck: " + e.getMessage()));
    }

    public void startProgram(long programId, StreamSocialMediaBean data) {
        // No paid time left: the account must be recharged before a production can start.
        if (remainingTime == 0) {
            view.onRechargeAccount(data);
            return;
        }
        StartProgramBody body = new StartProgramBody();
        body.setProgramId(programId);
        body.setDevicePID(LoginCache.getPeerId());
        body.setStartOrigin(START_ORIGIN);
        disposables.add(model.startProgram(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isSuccess(bean) && bean.getResult() != null) {
                        view.onTemplateIdReceived(bean.getResult(), data);
                    } else {
                        view.onFailed(errorOf(bean), data);
                    }
                }, e -> view.onFailed(e.getMessage(), data)));
    }

    /**
     * Polls the starting production until it is ready or streaming; a production that stops, ends
     * or stays unready for PRODUCTION_STATUS_MAX_CHECKS checks fails the go-live.
     */
    public void startProductionStatusCheck(int productionId, StreamSocialMediaBean data) {
        stopCountDownTimer();
        productionStatusCheck = Observable.interval(0, PRODUCTION_STATUS_INTERVAL_MS, TimeUnit.MILLISECONDS, Schedulers.io())
                .take(PRODUCTION_STATUS_MAX_CHECKS)
                .concatMap(tick -> model.getProductionStatus(productionId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    ProductionStatus status = bean.getResult();
                    if (!isSuccess(bean) || status == null) {
                        stopCountDownTimer();
                        view.onFailed(errorOf(bean), data);
                        return;
                    }
                    int code = status.getStatus() == null ? ProductionStatusType.NEW.getStatus() : status.getStatus();
                    if (code == ProductionStatusType.READY.getStatus() || code == ProductionStatusType.STREAMING.getStatus()) {
                        stopCountDownTimer();
                    } else if (code >= ProductionStatusType.STOPPED.getStatus()) {
                        stopCountDownTimer();
                        view.onFailed(null, data);
                        return;
                    }
                    view.onGetProductionStatus(status, data);
                }, e -> view.onFailed(e.getMessage(), data), () -> view.onFailed(null, data));
    }

    public void stopCountDownTimer() {
        if (productionStatusCheck != null && !productionStatusCheck.isDisposed()) {
            productionStatusCheck.dispose();
        }
        productionStatusCheck = null;
    }

    /**
     * Producer outputs need no platform authorization; a media account must still be valid on
     * its platform.
     */
    public void checkAuth(boolean regulation, StreamSocialMediaBean data) {
        if (isPPStreamType(data.getType())) {
            view.onGoLiveResult(true, data);
            return;
        }
        disposables.add(model.checkAuth(data.getMediaServiceAccountId(), regulation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    AuthCheckResponse result = bean.getResult();
                    view.onGoLiveResult(isSuccess(bean) && result != null && result.isValid(), data);
                }, e -> view.onFailed(e.getMessage(), data)));
    }

    public void getTokenCode(int productionId, StreamSocialMediaBean data) {
        disposables.add(model.getStreamKey(productionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isSuccess(bean) && !TextUtils.isEmpty(bean.getResult())) {
                        view.onPushStreamAuthorized(bean.getResult(), data);
                    } else {
                        view.onFailed(errorOf(bean), data);
                    }
                }, e -> view.onFailed(e.getMessage(), data)));
    }

    /**
     * Pairs this device with the production through the TVUCC server, sending the device
     * information with the token code.
     */
    public void pairToken(Context context, SharedPreferences preferences, String token, StreamSocialMediaBean data) {
        String baseUrl = ChatSettingView.getAlertUrlBase(preferences);
        if (TextUtils.isEmpty(baseUrl)) {
            view.onFailed("Invalid pairing url.", data);
            return;
        }
        String url = baseUrl + TOKEN_PAIR_PATH;
        String body = ChatSettingView.buildTokenRequestJson(context, token, null, null);
        disposables.add(Observable.fromCallable(() -> HttpPostClient.doPost(url, body).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    StreamResultBean<?> bean = JsonUtils.fromJson(response, StreamResultBean.class);
                    if (isSuccess(bean)) {
                        view.onStartPushStream(data);
                    } else {
                        view.onFailed(bean == null ? response : errorOf(bean), data);
                    }
                }, e -> view.onFailed(e.getMessage(), data)));
    }

    public void startPushStreamToSocialMedia(String mainRid, StreamSocialMediaBean data, int productionId) {
        Observable<StreamResultBean<Object>> request;
        if (isPPStreamType(data.getType())) {
            request = model.pushStreamToDest(buildDestBody(mainRid, data, productionId));
        } else {
            request = model.pushStreamToSocialMedia(String.valueOf(StreamSettings.lastTimestamp), mainRid, data);
        }
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isSuccess(bean)) {
                        view.onStreamStarted(data);
                    } else if (ErrorMessageHelper.FALLBACK_CODE.equals(bean.getErrorCode())) {
                        // Kuaishou asks for a face verification first; the panel shows its QR code.
                        KsRiskControlBean riskControl = JsonUtils.fromJson(JsonUtils.toJson(bean.getResult()), KsRiskControlBean.class);
                        if (riskControl != null) {
                            riskControl.setErrorCode(bean.getErrorCode());
                            EventBus.getDefault().post(riskControl);
                        }
                        view.onFailed(null, data);
                    } else {
                        view.onFailed(ErrorMessageHelper.resolveErrorMessage(bean.getErrorCode(), errorOf(bean)), data);
                    }
                }, e -> view.onFailed(e.getMessage(), data)));
    }

    public void stopPushStreamToSocialMedia(String mainRid, StreamSocialMediaBean data, int productionId) {
        Observable<? extends StreamResultBean<?>> request;
        if (isPPStreamType(data.getType())) {
            request = model.pushStreamToDestWithId(buildDestBody(mainRid, data, productionId));
        } else {
            request = model.createSocialMediaStream(mainRid, data);
        }
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isSuccess(bean)) {
                        view.onStreamStopped(data);
                    } else {
                        view.onFailed(errorOf(bean), data);
                    }
                }, e -> view.onFailed(e.getMessage(), data)));
    }

    private PushStreamToDestBody buildDestBody(String mainRid, StreamSocialMediaBean data, int productionId) {
        PushStreamToDestBody body = new PushStreamToDestBody();
        body.setRId(mainRid);
        body.setId(data.getId());
        body.setBitrate(data.getBitrate());
        body.setResolution(data.getResolution());
        body.setTargetId(StreamSettings.lastTimestamp);
        body.setSessionId(productionId);
        body.setPlatform(data.getPlatform());
        body.setOrigin(data.getOrigin());
        body.setModule(data.getModule());
        body.setFormat(StreamSettings.shareId);
        body.setInstanceId(StreamSettings.shareLink);
        ExternalParametersBean params = data.getExternalParametersBean();
        if (params != null) {
            body.setAudioTrackMap(params.getAudioTrackMap());
            body.setOutputShm(params.getOutputShm());
        }
        return body;
    }

    /**
     * Looks the device up among the user's sources by its peer id. bind marks a scan by the user,
     * which shows the binding progress.
     */
    public void queryUserSource(String peerId, boolean bind) {
        QueryUserSourceBody body = new QueryUserSourceBody();
        body.setCondition(peerId);
        disposables.add(model.queryUserSources(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> {
                    if (bind) {
                        view.onSourceBinding();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(view::onLoadingDismissed)
                .subscribe(bean -> {
                    if (!isSuccess(bean) || bean.getResult() == null) {
                        Logger4.error(TAG, "queryUserSource: " + bean);
                        return;
                    }
                    for (QueryUserSourceResult source : bean.getResult()) {
                        if (peerId.equalsIgnoreCase(source.getPeerId())) {
                            userSource = source;
                            view.onSourceBound(source.getName());
                            return;
                        }
                    }
                    Logger4.error(TAG, "queryUserSource: no source " + peerId);
                }, e -> Logger4.error(TAG, "queryUserSource: " + e.getMessage())));
    }

    public boolean hasUserSource() {
        return userSource != null;
    }

    public QueryUserSourceResult getUserSource() {
        return userSource;
    }

    public String getSourceName() {
        return userSource == null ? null : userSource.getName();
    }

    public void unbindDeviceSource() {
        userSource = null;
    }

    public boolean isSourceLiving(QueryUserSourceResult source) {
        return source != null && SOURCE_STATUS_LIVING.equals(source.getStatus());
    }

    /**
     * Whether the source is live into the given receiver.
     */
    public boolean isLivingWithMainRid(QueryUserSourceResult source, String mainRid) {
        return isSourceLiving(source) && !TextUtils.isEmpty(mainRid) && source.getLivePeerId() != null
                && mainRid.equalsIgnoreCase(String.valueOf(source.getLivePeerId()));
    }

    /**
     * Living input slots of the production; the last slot is the program output.
     */
    public int getLivingSlotCount() {
        int count = 0;
        List<SlotBean> slots = StreamSettings.slots;
        for (int i = 0; i < slots.size() - 1; i++) {
            if (slots.get(i).isLiving()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The grid and HLS URLs of a production map each output name to its URL; returns the URL of
     * nickName, or null.
     */
    public String parsePPStreamUrl(Object urls, String nickName) {
        if (urls == null || TextUtils.isEmpty(nickName)) {
            return null;
        }
        Object value = JsonUtils.fromJson(JsonUtils.toJson(urls), HashMap.class).get(nickName);
        return value == null ? null : String.valueOf(value);
    }

    public void startRefreshProgressTimer() {
        stopRefreshProgressTimer();
        progressTimer = Observable.interval(PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .take(PROGRESS_MAX)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> view.updateProgress((int) (tick + 1)));
    }

    public void stopRefreshProgressTimer() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }
        progressTimer = null;
    }

    /**
     * Ends the production; the RTIL streams started for it are stopped first. The request is not
     * tracked, so resetStreamState right after does not cancel it.
     */
    public void stopProgram(int productionId) {
        view.stopAllStreams();
        model.endProgram(new EndProgramBody(productionId))
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> Logger4.debug(TAG, "stopProgram: " + bean),
                        e -> Logger4.error(TAG, "stopProgram: " + e.getMessage()));
    }

    public void resetStreamState() {
        stopCountDownTimer();
        stopRefreshProgressTimer();
        if (programStatusCheck != null && !programStatusCheck.isDisposed()) {
            programStatusCheck.dispose();
        }
        programStatusCheck = null;
        disposables.clear();
        remainingTime = -1;
    }

    /**
     * One polled production status with the copiers of its main rid.
     */
    private static class ProductionUpdate {
        final ProductionStatus status;
        final List<QueryStreamCopierListResult> copiers;

        ProductionUpdate(ProductionStatus status, List<QueryStreamCopierListResult> copiers) {
            this.status = status;
            this.copiers = copiers;
        }
    }
}
