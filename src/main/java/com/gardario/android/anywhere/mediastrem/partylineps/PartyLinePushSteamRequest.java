/*
 * Drives a party-line production over a reactive HTTP API. It starts and stops batches of rtil
 * codes, makes sure a fixed set of four layout templates exists on the server, and chooses,
 * updates and applies the template that matches how many input slots are live. Slot data,
 * production id and timestamp are read from static StreamSettings, and the last slot in that list
 * is treated throughout as the program output slot, the others as inputs. The usual chain runs
 * sendBatchStart, then InquireTemplateListRequest, then sendCreateTemplateRequest; later
 * sendApplyTemplateRequest uploads and applies a template, then calls sendSwitchToPGM and
 * sendSwitchToPVW, which leads to sendOverlayCut. Network calls run on the io scheduler and
 * results arrive on the Android main thread, while the instance keeps flags, the applied template
 * name, the last built update body and the disposables of in-flight requests so that overlapping
 * calls are refused.
 */
package com.gardario.android.anywhere.mediastrem.partylineps;

import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.android.vcamera.internal.AppContext;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ApiClient;
import com.android.vcamera.internal.StreamApiService2;
import com.android.vcamera.internal.StreamSettings;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.BatchStartBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.BatchStopBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPCreateTemplateBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPOverlayCutBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPTemplateApplyBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPUpTemplateBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.StartRtilLiveBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.SwitchToPGMBody;
import com.gardario.android.anywhere.mediastrem.partylineps.ResponseBody.TemplateResultBean;
import com.gardario.android.anywhere.ppstream.model.SlotBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own template and request state, but the slot list, production id and
 * timestamp it reads are static and shared with the rest of the app, so each call acts on whatever
 * they hold at that moment.
 */
public class PartyLinePushSteamRequest {
    private static final String TAG = "PartyLinePushSteamRequest";
    /**
     * Set only after a start response carries SUCCESS_CODE, or through the setter; while true,
     * startRtilLive sends nothing.
     */
    private boolean isStartRtilLive;
    /**
     * Becomes true when sendCreateTemplateRequest receives a null or empty list of missing names,
     * or through the setter; sendBatchStart checks it to decide whether to run the template
     * inquiry again.
     */
    private boolean isTemplateCreated;
    /**
     * Every response's error code is compared with this string using equals on the constant, so a
     * null code counts as failure rather than throwing.
     */
    private final String SUCCESS_CODE = "0x0";
    /**
     * Marker meaning that packageParameters found no template id matching the requested name.
     */
    private final long DEFAULT_ID = -1;
    /**
     * Name of the template last applied with success; reset to empty on a failed build, an empty
     * list or a failed apply. It is written both on an io thread inside the apply chain and on the
     * main thread in its observer.
     */
    private String APPLY_TEMPLATE_NOW = "";
    protected StreamApiService2 mApiService;
    /**
     * Last template list stored by the inquiry, possibly null; the apply chain fetches its own
     * list and does not read this one.
     */
    private List<TemplateResultBean> templateResultBeanList;
    /**
     * Body from the most recent packageParameters call in the apply chain, replaced on each run
     * even with null; sendOverlayCut reads its overlay logos.
     */
    private PPUpTemplateBody ppUpTemplateBody;
    /**
     * Handle of the apply chain; non-null and not disposed means a chain is running and new apply
     * calls return early.
     */
    private Disposable applyTemplateRequest;
    /**
     * Handle of the merged create run; non-null and not disposed makes sendCreateTemplateRequest
     * return early.
     */
    private Disposable createTemplateRequest;

    /**
     * Party path captured by sendBatchStart and reused as the path argument of sendBatchStop; it
     * stays null until this instance has sent a batch start.
     */
    private String mPartyLinePatch;

    public PartyLinePushSteamRequest() {
        // The API service is taken once from the shared client and used by every request method
        // here.
        mApiService = ApiClient.getInstance().getMediaApi();
    }


    /**
     * Cancels the apply chain if one is tracked and clears the field, which is what lets the next
     * sendApplyTemplateRequest pass its busy check; the chain's observer calls this on error and
     * on completion.
     */
    public void disposeApplyTemplateRequest() {
        if (applyTemplateRequest != null) {
            applyTemplateRequest.dispose();
            applyTemplateRequest = null;
            Logger4.debug(TAG, "disposeApplyTemplateRequest: ");
        }
    }

    /**
     * Counterpart of disposeApplyTemplateRequest for the merged create requests, called from their
     * observer on error and on completion.
     */
    public void disposeCreateTemplateRequest() {
        if (createTemplateRequest != null) {
            createTemplateRequest.dispose();
            createTemplateRequest = null;
            Logger4.debug(TAG, "disposeCreateTemplateRequest: ");
        }
    }

    public String getAPPLY_TEMPLATE_NOW() {
        return APPLY_TEMPLATE_NOW;
    }

    public List<TemplateResultBean> getTemplateResultBeanList() {
        return templateResultBeanList;
    }

    public boolean isTemplateCreated() {
        return isTemplateCreated;
    }

    /**
     * Picks a template from the number of live input slots and, unless it is already in place,
     * runs a three-step chain: fetch the template list, upload an updated copy with live slot
     * numbers filled in, then apply it to the program slot. isForce skips only the empty-name and
     * already-applied check; the empty-slot and busy checks still return early.
     */
    public void sendApplyTemplateRequest(boolean isForce) {
        if (StreamSettings.slots == null || StreamSettings.slots.isEmpty()) {
            Logger4.error(TAG, "sendApplyTemplate Slots is empty, so return!!!");
            return;
        }
        // A chain that has subscribed and not finished holds a live disposable, so a second call
        // while it runs is dropped rather than queued.
        if (applyTemplateRequest != null && !applyTemplateRequest.isDisposed()) {
            Logger4.error(TAG, "sendApplyTemplateRequest: the request of apply template not completed, do nothing!");
            return;
        }
        int slotSize = StreamSettings.slots.size();
        int livingAmount = 0;
        String pgmSharedMemory = null;
        // Counts living slots among all but the last and takes the last slot's TName for
        // comparison. Example: four slots with slots 0 and 2 living gives livingAmount 2; whether
        // slot 3 is living is never counted.
        for (int i = 0; i < slotSize; i++) {
            if (i == (slotSize - 1)) {
                pgmSharedMemory = StreamSettings.slots.get(i).getTName();
                break;
            } else if (StreamSettings.slots.get(i).isLiving()){
                livingAmount++;
            }
        }

        // The mapping from live count to name is done by PPTemplate; an empty name means nothing
        // is sent unless isForce is set.
        String applyTemplateName = PPTemplate.getTemplateName(livingAmount);
        // Without isForce the call returns when the name is empty, or when it equals both the last
        // applied name and the last slot's TName; if either comparison differs the chain runs
        // again.
        if ((TextUtils.isEmpty(applyTemplateName) || (applyTemplateName.equals(APPLY_TEMPLATE_NOW) && applyTemplateName.equals(pgmSharedMemory))) && !isForce) {
            Logger4.error(TAG, "sendApplyTemplate APPLY_TEMPLATE_NOW = " + APPLY_TEMPLATE_NOW);
            return;
        }
        Logger4.debug(TAG, "sendApplyTemplate change to new template: APPLY_TEMPLATE_NOW = " + applyTemplateName);

        // The list query and both flatMap steps run on io threads; only the final apply result is
        // delivered on the main thread.
        mApiService.getTemplateList(String.valueOf(StreamSettings.lastTimestamp)).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Function<StreamResultBean<List<TemplateResultBean>>, Observable<StreamResultBean<Long>>>) listStreamResultBean -> {
                    // This step checks only that the list is non-empty, not its error code; a null
                    // or empty list ends the chain with an error and clears APPLY_TEMPLATE_NOW.
                    List<TemplateResultBean> resultBeanList = listStreamResultBean.getResult();
                    if (resultBeanList != null && resultBeanList.size() != 0) {
                        // Stored in the field so a later sendOverlayCut can reuse its logos; null
                        // means the chosen name was not in the list or its layout had no PIP
                        // entries.
                        ppUpTemplateBody = packageParameters(resultBeanList, applyTemplateName);
                        if (ppUpTemplateBody == null) {
                            APPLY_TEMPLATE_NOW = "";
                            Logger4.error(TAG, "sendUpTemplate: fail to build template!!!");
                            return Observable.error(new Throwable("sendUpTemplate: invalid params to build template"));
                        }
                        Logger4.debug(TAG, "sendUpTemplate ppUpTemplateBody = " + ppUpTemplateBody);
                        return mApiService.upTemplate(ppUpTemplateBody);
                    } else {
                        APPLY_TEMPLATE_NOW = "";
                        Logger4.error(TAG, "sendUpTemplate: inquire invalid template list!!!");
                        return Observable.error(new Throwable("sendUpTemplate: inquire invalid template list"));
                    }
                })
                .flatMap((Function<StreamResultBean<Long>, Observable<StreamResultBean<Long>>>) listStreamResultBean -> {
                    // On success the upload result carries the template id, which together with
                    // the last slot's number addresses the apply request; any other code becomes
                    // an error holding code and info, so onNext is never reached.
                    if (SUCCESS_CODE.equals(listStreamResultBean.getErrorCode())) {
                        long templateId = listStreamResultBean.getResult();
                        PPTemplateApplyBody pPTemplateApplyBody = new PPTemplateApplyBody();
                        pPTemplateApplyBody.setId(templateId);
                        pPTemplateApplyBody.setSlotNo(StreamSettings.slots.get(StreamSettings.slots.size() - 1).getSlotNo());
                        pPTemplateApplyBody.setProductionId(StreamSettings.productionId);
                        return mApiService.applyTemplate(pPTemplateApplyBody);
                    } else {
                        Logger4.debug(TAG, "sendApplyTemplate APPLY_TEMPLATE_NOW = " + listStreamResultBean.getErrorInfo());
                        return Observable.error(new Throwable(listStreamResultBean.getErrorCode() + ": " + listStreamResultBean.getErrorInfo()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StreamResultBean<Long>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Storing the disposable here marks the chain busy for the guard at the top of the
                // method.
                applyTemplateRequest = d;
            }

            @Override
            public void onNext(@NonNull StreamResultBean<Long> resultBean) {
                Logger4.debug(TAG, "sendApplyTemplateRequest = " + resultBean);
                // Only a success code records the new name and issues the program and preview
                // switches; these are two independent requests with no ordering between their
                // responses.
                if (SUCCESS_CODE.equals(resultBean.getErrorCode())) {
                    APPLY_TEMPLATE_NOW = applyTemplateName;
                    sendSwitchToPGM();
                    sendSwitchToPVW();
                } else {
                    // A delivered but failed apply clears the recorded name, so the next
                    // non-forced call tries again.
                    APPLY_TEMPLATE_NOW = "";
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger4.error(TAG, "sendApplyTemplateRequest error = " + e.getMessage());
                // Clearing the handle on both error and completion reopens the method for new
                // calls.
                disposeApplyTemplateRequest();
            }

            @Override
            public void onComplete() {
                Logger4.debug(TAG, "sendApplyTemplateRequest onComplete");
                disposeApplyTemplateRequest();
            }
        });
    }

    /**
     * Sends one start request covering every rtil code and, when it succeeds while templates are
     * not yet marked created, begins the inquiry that leads to template creation.
     */
    public void sendBatchStart(List<Integer> rtilCodeList) {
        long productionId = StreamSettings.productionId;
        Logger4.debug(TAG, "sendBatchStart productionId = " + productionId);
        // Long.parseLong throws NumberFormatException here if the party code is null or not a
        // whole number, before any request is built.
        long partyCode = Long.parseLong(AgoraManager.getInstance().getPartyCode());
        // Kept in the field because sendBatchStop sends to the same path.
        mPartyLinePatch = AppContext.getInstance().getPartyPath();
        BatchStartBody startBody = new BatchStartBody();
        startBody.setProductionId(productionId);
        startBody.setPartyCode(partyCode);
        // One settings entry per code in list order; an empty list still sends a request with no
        // entries.
        startBody.setLiveSettings(new ArrayList<>());
        for (int i = 0; i < rtilCodeList.size(); i ++) {
            BatchStartBody.liveSettingsBean liveSettingsBean = new BatchStartBody.liveSettingsBean();
            liveSettingsBean.setRtilCode(rtilCodeList.get(i));
            startBody.getLiveSettings().add(liveSettingsBean);
        }
        Logger4.debug(TAG, "sendBatchStart = " + startBody.toString());
        mApiService.batchStart(mPartyLinePatch, startBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<Long[]>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<Long[]> longStreamResultBean) {
                        // Only a success code moves on; other codes are logged and transport
                        // errors reach an empty onError, with no retry.
                        if (SUCCESS_CODE.equals(longStreamResultBean.getErrorCode())) {
                            Logger4.debug(TAG, "sendBatchStart = " + longStreamResultBean.getErrorInfo());
                            // Once an inquiry has found all four templates present and set the
                            // flag, repeated batch starts skip the inquiry.
                            if (!isTemplateCreated) {
                                Logger4.debug(TAG, "sendBatchStart = " + "InquireTemplateListRequest()");
                                // 开始创建模板
                                InquireTemplateListRequest();
                            }
                        } else {
                            Logger4.debug(TAG, "sendBatchStart = " + longStreamResultBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * API level 24 is needed for List.stream, used to unbox the codes.
     */
    @RequiresApi(api = 24)
    public void sendBatchStop(List<Integer> rtilCodeList) {
        // Unboxing throws NullPointerException if the list holds a null element.
        int[] rtilCodes = rtilCodeList.stream().mapToInt(Integer::intValue).toArray();
        // Parsed again on each call, with the same NumberFormatException as in sendBatchStart on a
        // non-numeric code.
        long partyCode = Long.parseLong(AgoraManager.getInstance().getPartyCode());
        long productionId = StreamSettings.productionId;
        BatchStopBody stopBody = new BatchStopBody();
        stopBody.setPartyCode(partyCode);
        stopBody.setRtilCodes(rtilCodes);
        stopBody.setProductionId(productionId);
        Logger4.debug(TAG, "sendBatchStop = " + stopBody.toString() + "mPartyLinePatch = " + mPartyLinePatch);
        // The path comes from the last sendBatchStart on this instance; the response is only
        // logged.
        mApiService.batchStop(mPartyLinePatch, stopBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<String> stringStreamResultBean) {
                        Logger4.debug(TAG, "sendBatchStop = " + stringStreamResultBean.getResult() + " " + stringStreamResultBean.getErrorInfo() + " " + stringStreamResultBean.getErrorCode());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Receives the template names still missing on the server and creates them all in parallel. A
     * null or empty list signals that every template exists, so it sets isTemplateCreated and
     * returns; a non-empty list never sets the flag, so it stays false until a later inquiry finds
     * nothing missing.
     */
    public void sendCreateTemplateRequest(List<String> notHaveTemplateNameList) {
        if (notHaveTemplateNameList == null || notHaveTemplateNameList.size() == 0) {
            Logger4.error(TAG, "sendCreateTemplateRequest: has completed create template, do apply!");
            isTemplateCreated = true;
            return;
        }
        // While a merged run is in flight a second one is refused; the names are not resent until
        // another inquiry calls in.
        if (createTemplateRequest != null && !createTemplateRequest.isDisposed()) {
            Logger4.error(TAG, "sendCreateTemplateRequest: the request of create template not completed, do nothing!");
            return;
        }
        long productionId = StreamSettings.productionId;
        long programId = StreamSettings.lastTimestamp;
        String userId = LoginCache.getPeerIdSuffix();
        // Generic arrays cannot be created directly, so a raw array is assigned, which needs the
        // unchecked warning suppressed.
        @SuppressWarnings("unchecked")
        Observable<StreamResultBean<Long>>[] observables = new Observable[notHaveTemplateNameList.size()];
        Logger4.debug(TAG, "sendCreateTemplateRequest = productionId " + productionId + "--programId " + programId + "--userId " + userId);
        for (int i = 0; i < notHaveTemplateNameList.size(); i++) {
            String jsonString = PPTemplate.getJsonString(notHaveTemplateNameList.get(i));
            // Fills each built-in JSON with the user id suffix, false, the fixed slot number "s7",
            // the production id and the timestamp as program id, in that order; a placeholder
            // beyond these five makes String.format throw.
            String pedTemplate = String.format(jsonString, userId, false, "s7", productionId, programId);
            PPCreateTemplateBody createTemplateBody = JsonUtils.fromJson(pedTemplate, PPCreateTemplateBody.class);
            // Set after parsing, so it overrides whatever the template JSON says.
            createTemplateBody.setDontWaitThumbnail(true);
            observables[i] = mApiService.createTemplate(createTemplateBody);
            Logger4.debug(TAG, "sendCreateTemplateRequest = " + notHaveTemplateNameList.get(i));
        }

        // mergeArray subscribes to every create call at once and completes only after all of them
        // complete; the first error ends the whole run and disposes the rest.
        Observable.mergeArray(observables).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<Long>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        createTemplateRequest = d;
                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<Long> resultBean) {
                        // Each result is only logged; a non-success code does not fail the merged
                        // run.
                        Logger4.debug(TAG, "sendCreateTemplateRequest = " + resultBean.getResult() + " " + resultBean.getErrorCode());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "sendCreateTemplateRequest error = " + e.getMessage());
                        disposeCreateTemplateRequest();
                    }

                    @Override
                    public void onComplete() {
                        Logger4.debug(TAG, "sendCreateTemplateRequest = " + "onComplete");
                        disposeCreateTemplateRequest();
                    }
                });
    }

    /**
     * Sends an overlay cut for the production with the logos of the last uploaded template, or
     * none, and always an empty PIP list.
     */
    public void sendOverlayCut() {
        PPOverlayCutBody body = new PPOverlayCutBody();
        body.setProductionId(StreamSettings.productionId);
        // The timestamp and action time are read by separate clock calls and may differ by a
        // millisecond or so.
        body.setTimestamp(System.currentTimeMillis());
        body.setActionTime(System.currentTimeMillis());
        body.setAFV(true);
        // Logos come from the body built by the last apply chain; before any chain, or after one
        // that produced no body, an empty list is sent.
        if (ppUpTemplateBody != null && ppUpTemplateBody.getOverlay() != null
                && ppUpTemplateBody.getOverlay().getLogos() != null)
            body.setLogos(ppUpTemplateBody.getOverlay().getLogos());
        else
            body.setLogos(new ArrayList<>());
        body.setPips(new ArrayList<>());
        Logger4.debug(TAG, "sendOverlayCut body = " + body);
        mApiService.overlayCut(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<String> stringStreamResultBean) {
                        Logger4.debug(TAG, "sendOverlayCut result = " + stringStreamResultBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "sendOverlayCut error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Switches the program output to the selected slot title, naming the last slot's shared
     * memory.
     */
    public void sendSwitchToPGM() {
        // The last slot is the program slot; get throws IndexOutOfBoundsException if the slot list
        // is empty.
        SlotBean s8SlotBean = StreamSettings.slots.get(StreamSettings.slots.size() - 1);
        // Nothing is sent unless the program slot has a shared memory name, a slot title is
        // selected and the production id is positive.
        if (TextUtils.isEmpty(s8SlotBean.getSharedMemoryName())
                || TextUtils.isEmpty(StreamSettings.selectedSlotTitle)
                || StreamSettings.productionId <= 0) {
            return;
        }
        SwitchToPGMBody body = new SwitchToPGMBody();
        body.setRid(StreamSettings.selectedSlotTitle);
        body.setSubTimestamp(0L);
        body.setSelectedSharedMemory(s8SlotBean.getSharedMemoryName());
        body.setProductionId(StreamSettings.productionId);
        body.setActionTime(System.currentTimeMillis());

        mApiService.switchToPgm(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<String> stringStreamResultBean) {
                        Logger4.debug(TAG, "sendSwitchToPGM = " + stringStreamResultBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "sendSwitchToPGM error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the same body as sendSwitchToPGM to the preview endpoint with the same guards; only
     * this switch leads on to another request.
     */
    public void sendSwitchToPVW() {
        SlotBean s8SlotBean = StreamSettings.slots.get(StreamSettings.slots.size() - 1);
        if (TextUtils.isEmpty(s8SlotBean.getSharedMemoryName())
                || TextUtils.isEmpty(StreamSettings.selectedSlotTitle)
                || StreamSettings.productionId <= 0) {
            return;
        }
        SwitchToPGMBody body = new SwitchToPGMBody();
        body.setRid(StreamSettings.selectedSlotTitle);
        body.setSubTimestamp(0L);
        body.setSelectedSharedMemory(s8SlotBean.getSharedMemoryName());
        body.setProductionId(StreamSettings.productionId);
        body.setActionTime(System.currentTimeMillis());

        mApiService.switchToPvw(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<String> stringStreamResultBean) {
                        Logger4.debug(TAG, "sendSwitchToPVW result = " + stringStreamResultBean);
                        // The overlay cut follows only a successful preview switch, so a failed
                        // switch means no overlay is sent.
                        if (SUCCESS_CODE.equals(stringStreamResultBean.getErrorCode())) {
                            sendOverlayCut();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "sendSwitchToPVW error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Setting or clearing the recorded name changes whether the next non-forced apply call is
     * skipped.
     */
    public void setAPPLY_TEMPLATE_NOW(String APPLY_TEMPLATE_NOW) {
        this.APPLY_TEMPLATE_NOW = APPLY_TEMPLATE_NOW;
    }

    public void setStartRtilLive(boolean startRtilLive) {
        isStartRtilLive = startRtilLive;
    }

    /**
     * Setting false makes the next successful sendBatchStart run the inquiry again.
     */
    public void setTemplateCreated(boolean templateCreated) {
        isTemplateCreated = templateCreated;
    }

    public void setTemplateResultBeanList(List<TemplateResultBean> templateResultBeanList) {
        this.templateResultBeanList = templateResultBeanList;
    }

    /**
     * Registers the local uid as an rtil code with the production, once per instance; the flag is
     * set only after a success response, so calls made before that response arrives each send a
     * request.
     */
    public void startRtilLive() {
        //noinspection ConstantConditions
        if (isStartRtilLive == true) {
            return;
        }
        StartRtilLiveBody startRtilLiveBody = new StartRtilLiveBody();
        startRtilLiveBody.setUserId(LoginCache.getPeerIdSuffix());
        startRtilLiveBody.setProductionId((long) StreamSettings.productionId);
        // Party code parsing throws NumberFormatException before any request on a null or
        // non-numeric value.
        startRtilLiveBody.setPartyCode(Long.parseLong(AgoraManager.getInstance().getPartyCode()));
        startRtilLiveBody.setRtilCode(AgoraManager.getInstance().getLocalUid());
        startRtilLiveBody.setRid(StreamSettings.selectedSlotTitle);
        startRtilLiveBody.setTid(LoginCache.getPeerIdTail());
        Logger4.debug(TAG, "startRtilLive body = " + startRtilLiveBody);
        mApiService.startRtilLive(startRtilLiveBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<Object>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<Object> s) {
                        Logger4.debug(TAG, "startRtilLive result = " + s);
                        // Error codes and transport errors leave the flag false, so a later call
                        // sends again.
                        if (SUCCESS_CODE.equals(s.getErrorCode())) {
                            setStartRtilLive(true);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "startRtilLive error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the body that uploads an updated copy of the named template. It looks the name up in
     * the server list, restores the stored layout and overlay, or falls back to the built-in JSON
     * when the layout cannot be parsed, then writes the numbers of live input slots into the
     * layout's PIP entries. It returns null when the name is absent or the layout has no PIP
     * entries.
     */
    private PPUpTemplateBody packageParameters(List<TemplateResultBean> resultBeanList, String applyTemplateName) {
        List<SlotBean> slots = new ArrayList<>();
        // The last slot is excluded, matching the count that chose the template, so with unchanged
        // slots the number collected equals that livingAmount.
        for (int i = 0; i < (StreamSettings.slots.size() - 1); i++) {
            if (StreamSettings.slots.get(i).isLiving()) {
                slots.add(StreamSettings.slots.get(i));
            }
        }
        long productionId = StreamSettings.productionId;
        long programId = StreamSettings.lastTimestamp;
        long templateId = DEFAULT_ID;
        TemplateResultBean resultBean = null;
        // The loop does not stop at a match, so if the list holds the name twice the later entry
        // wins.
        for (int i = 0; i < resultBeanList.size(); i++) {
            if (applyTemplateName.equals(resultBeanList.get(i).getName())) {
                templateId = resultBeanList.get(i).getId();
                resultBean = resultBeanList.get(i);
            }
        }
        if (templateId == DEFAULT_ID || resultBean == null) {
            Logger4.error(TAG, "packageParameters: invalid parameters!!!");
            return null;
        }
        String recoveryLayout = resultBean.getLayout();
        Logger4.debug(TAG, "packageParameters = " + resultBean);
        PPUpTemplateBody.PPTemplateLayout layoutFinally = null;
        PPUpTemplateBody.PPTemplateOverlay overlayFinally = null;
        // A parse failure is logged and leaves a value null; a null layout leads to the fallback
        // below, while a null overlay is uploaded as null.
        try {
            layoutFinally = JsonUtils.fromJson(recoveryLayout, PPUpTemplateBody.PPTemplateLayout.class);
            overlayFinally = JsonUtils.fromJson(resultBean.getOverlay(), PPUpTemplateBody.PPTemplateOverlay.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger4.error(TAG, "packageParameters recoveryLayout error = " + e.getMessage());
        }
        String pgmSlotNo = StreamSettings.slots.get(StreamSettings.slots.size() - 1).getSlotNo();
        int stopCount = 0;
        PPUpTemplateBody body;
        if (layoutFinally != null) {
            body = new PPUpTemplateBody();
            // The stored template's user, program and file ids are kept; only the production and
            // program slot come from current settings, and apply stays false because applying is a
            // separate request.
            body.setUserId(resultBean.getUserId());
            body.setName(resultBean.getName());
            body.setApply(false);
            body.setProductionId(productionId);
            body.setProgramId(resultBean.getProgramId());
            body.setId(resultBean.getId());
            body.setFileId(resultBean.getFileId());
            body.setLayout(layoutFinally);
            body.setOverlay(overlayFinally);
            body.setSlotNo(pgmSlotNo);
        } else {
            // fall back to the built-in template JSON
            String jsonString = PPTemplate.getJsonString(applyTemplateName);
            // Same five format arguments as in template creation, except that the program slot
            // number replaces the fixed "s7".
            String pedTemplate = String.format(jsonString, LoginCache.getPeerIdSuffix(), false, pgmSlotNo, productionId, programId);
            body = JsonUtils.fromJson(pedTemplate, PPUpTemplateBody.class);
            // The PIP slots are then filled in on the parsed body's own layout object.
            layoutFinally = body.getLayout();
        }

        // Without PIP entries there is nowhere to put the live slots, so the body is rejected.
        if (layoutFinally.getPIPList() == null || layoutFinally.getPIPList().size() == 0) {
            Logger4.error(TAG, "packageParameters: get PIP list invalid!!!");
            return null;
        }
        // Fills only as many PIPs as both lists allow. Example: a layout with 3 PIPs and 2 live
        // slots gives stopCount 2, so PIP 0 and 1 get those slot numbers and PIP 2 keeps the
        // number from the stored JSON.
        stopCount = Math.min(layoutFinally.getPIPList().size(), slots.size());

        for (int i = 0; i < stopCount; i++) {
            layoutFinally.getPIPList().get(i).setSlotNo(slots.get(i).getSlotNo());
        }

        // The id is set again from the lookup; in the fallback path this replaces whatever id the
        // built-in JSON carried.
        body.setId(templateId);
        body.setDontWaitThumbnail(true);
        return  body;
    }

    /**
     * Asks the server which of the four fixed templates exist for the current timestamp and hands
     * the missing names to sendCreateTemplateRequest; an error code or transport error ends here
     * with no create step.
     */
    public void InquireTemplateListRequest() {
        // A fresh list is built per call, so names removed for one response never affect another
        // call.
        List<String> TemplateNameList = new ArrayList<>();
        TemplateNameList.add("Anywhere_single");
        TemplateNameList.add("Anywhere_pbp");
        TemplateNameList.add("Anywhere_triangle");
        TemplateNameList.add("Anywhere_quad");
        mApiService.getTemplateList(String.valueOf(StreamSettings.lastTimestamp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<List<TemplateResultBean>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull StreamResultBean<List<TemplateResultBean>> listStreamResultBean) {
                        Logger4.debug(TAG, "InquireTemplateListRequest = " + listStreamResultBean);
                        if (SUCCESS_CODE.equals(listStreamResultBean.getErrorCode())) {
                            List<TemplateResultBean> templateResultBeanList = listStreamResultBean.getResult();
                            // The result is stored even when it is null or empty.
                            setTemplateResultBeanList(templateResultBeanList);
                            if (templateResultBeanList != null && templateResultBeanList.size() != 0) {
                                // 去除已创建的模板
                                for (int i = 0; i < templateResultBeanList.size(); i++) {
                                    // Removal matches by equal string, first occurrence only;
                                    // server names outside these four are ignored.
                                    TemplateNameList.remove(templateResultBeanList.get(i).getName());
                                }
                            }
                            //开始创建模板
                            sendCreateTemplateRequest(TemplateNameList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "InquireTemplateListRequest = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
