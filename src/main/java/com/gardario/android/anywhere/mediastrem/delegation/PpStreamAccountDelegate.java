/*
 * Edits a PP stream output destination through StreamApi. It can load an existing record into the
 * form, save a new one, or update one that was loaded. outputInfo is the shared state: a
 * successful query by id sets it, buildOutputDestInfo creates it when it is null and then fills it
 * from the form, and the update path refuses to run without it. Each request runs on the io
 * scheduler, keeps the loading flag set while it is active, and handles its result on the main
 * thread. An error code of "0x0" means success; any other code goes to onResult. A successful save
 * or update posts an AccountEditEvent and switches the holder to the PUSH_STREAM tag.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.TextUtils;

import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.StreamApi;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.ApiClient;
import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.Logger3;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AccountEditEventBean;
import com.gardario.android.anywhere.ppstream.model.ExternalParametersBean;
import com.gardario.android.anywhere.ppstream.model.QueryOutputDestInfoBody;
import com.gardario.android.anywhere.ppstream.model.QueryOutputDestInfoResult;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @description: 处理所有PPStream账号编辑包括切换帐号、选择分辨率
 */
public abstract class PpStreamAccountDelegate extends BaseAccountDelegate {

    /**
     * Null until a record is loaded or a save builds one. buildOutputDestInfo changes it in place,
     * so an update sends the loaded id and any fields the form does not show.
     */
    protected QueryOutputDestInfoResult outputInfo;

    /**
     * Spinner value that stands for automatic resolution. It is the first entry of the default
     * list and is saved as autoResolution 1.
     */
    private final String defaultResolution = "auto";

    private StreamApi streamService;

    public PpStreamAccountDelegate(Context context, String name, AccountManagerFactory.AccountType accountType, BaseMediaStreamSettingViewHolder holder) {
        super(context, name, accountType, holder);
        // Taken once from the ApiClient singleton and used for the query, save and update
        // requests.
        streamService = ApiClient.getInstance().getFileApi();
    }

    /**
     * Each request has its own subscribe and finally pair, but all of them only set the loading
     * flag on and then off.
     */
    private void onImportSubscribe(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void onImportFinally() throws Exception {
        setLoading(false);
    }

    private void onSaveSubscribe(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void onSaveFinally() throws Exception {
        setLoading(false);
    }

    /**
     * A successful save returns the new record's id as its result, and this turns it into a query
     * for the full record by that id. On failure it copies the error code and info into an empty
     * result, so the subscriber receives the same type on both paths. For example, code "0x0" with
     * result 42 queries id "42".
     */
    private ObservableSource<StreamResultBean<QueryOutputDestInfoResult>> requestSaveAuthInfo(StreamResultBean<String> result) throws Exception {
        if ("0x0".equals(result.getErrorCode())) {
            QueryOutputDestInfoBody body = new QueryOutputDestInfoBody();
            body.setId(String.valueOf(result.getResult()));
            Logger3.debug("MediaStreamAccountViewHolder", "saveAuthInfo: " + body);
            return streamService.queryOutputDestInfo(body);
        } else {
            StreamResultBean<QueryOutputDestInfoResult> output = new StreamResultBean<>();
            output.setErrorCode(result.getErrorCode());
            output.setErrorInfo(result.getErrorInfo());
            return Observable.just(output);
        }
    }

    private void onUpdateSubscribe(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void onUpdateFinally() throws Exception {
        setLoading(false);
    }

    private void loadAccountById(String id) {
        QueryOutputDestInfoBody body = new QueryOutputDestInfoBody();
        body.setId(id);
        // The first subscribeOn is nearest the source, so the network call runs on io. The second
        // one makes the subscription above it, including doOnSubscribe, happen on the main thread,
        // so setLoading(true) is called there.
        streamService.queryOutputDestInfo(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::onImportSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onImportFinally)
                .subscribe(new CommonSubscriber<StreamResultBean<QueryOutputDestInfoResult>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<QueryOutputDestInfoResult> result) {
                        Logger3.debug("MediaStreamAccountViewHolder", "init with data: " + result);
                        if ("0x0".equals(result.getErrorCode())) {
                            QueryOutputDestInfoResult data = result.getResult();
                            if (data == null) {
                                onError5("Service error: empty result item when importing");
                                return;
                            }
                            // Kept so that a later update can reuse the loaded record's id, type
                            // and hidden fields.
                            outputInfo = data;
                            mEditOutputName.setText(outputInfo.getNickName());
                            // External parameters are stored as a JSON string and are parsed back
                            // into the bean that buildOutputDestInfo serialises.
                            externalParams = JsonUtils.fromJson(outputInfo.getExternalParameters(), ExternalParametersBean.class);
                            latencyMs = outputInfo.getGopSizeMs();
                            if (mShareAcrossTvuService != null)
                                mShareAcrossTvuService.setChecked(1 == outputInfo.getShareFlag());

                            // recover bitrate
                            if (!TextUtils.isEmpty(outputInfo.getBitrate())) {
                                String bitrateStr = outputInfo.getBitrate();
                                try {
                                    // The bitrate is stored as text and may have a fraction, which
                                    // the cast truncates. "2500.0" gives 2500, and the seek bar is
                                    // set to 2400 because its progress is offset by 100. Text that
                                    // does not parse is only logged, and the bitrate controls keep
                                    // their current values.
                                    int bitrateInt = (int) Float.parseFloat(bitrateStr);
                                    mBitrateSeekBar.setProgress(bitrateInt - 100);
                                    mEditSelectedBitrate.setText(String.valueOf(bitrateInt));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // recover resolution
                            applyResolutionSelection();
                        } else {
                            // Also covers a failed lookup: the form is left as it was and the code
                            // goes to onResult.
                            onResult(result.getErrorCode(), "Add Grid error:" + result.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    protected void onApplyAdd() {
        super.onApplyAdd();
        // Null means buildOutputDestInfo rejected the form and has already reported the error, so
        // no request is made.
        Observable<StreamResultBean<String>> save = buildSaveObservable();
        if (save == null)
            return;

        // doFinally sits after observeOn, so the loading flag clears on the main thread once the
        // follow-up query's result has been handled, not when the save call alone ends.
        save
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::onSaveSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(this::requestSaveAuthInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onSaveFinally)
                .subscribe(new CommonSubscriber<StreamResultBean<QueryOutputDestInfoResult>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<QueryOutputDestInfoResult> result) {
                        Logger3.debug("MediaStreamAccountViewHolder", "saveAuthInfo: " + result);
                        if ("0x0".equals(result.getErrorCode())) {
                            QueryOutputDestInfoResult data = result.getResult();
                            if (data == null) {
                                onError5("Service error: empty result item when importing");
                                return;
                            }
                            // Built from the record the follow-up query returned, so the id is the
                            // one the server assigned. The RTMP URL comes from getRtmpUrl, which
                            // is null unless a subclass overrides it.
                            StreamSocialMediaBean newBean = new StreamSocialMediaBean();
                            newBean.setId(data.getId());
                            newBean.setType(data.getType());
                            newBean.setNickName(data.getNickName());
                            newBean.setRtmpUrl(getRtmpUrl());

                            AccountEditEventBean eventBean = new AccountEditEventBean();
                            eventBean.setEditType(editType);
                            eventBean.setStreamSocialMediaBean(newBean);
                            postAccountEditEvent(eventBean); // trigger an event to update the
                            // selector

                            // forward
                            listener.onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG.PUSH_STREAM);
                        } else {
                            onResult(result.getErrorCode(), "Add Grid error:" + result.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    protected void onApplyUpdate() {
        super.onApplyUpdate();
        // Null means no record was loaded or the form is invalid; both cases have already been
        // reported.
        Observable<StreamResultBean<String>> update = buildUpdateObservable();
        if (update == null)
            return;

        // process
        update
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::onUpdateSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onUpdateFinally)
                .subscribe(new CommonSubscriber<StreamResultBean<String>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<String> result) {
                        Logger3.debug("MediaStreamAccountViewHolder", "updateAuthInfo: " + result);
                        if ("0x0".equals(result.getErrorCode())) {
                            StreamSocialMediaBean newBean = new StreamSocialMediaBean();
                            // The update response carries no record, so the event is built from
                            // outputInfo, which buildOutputDestInfo has already refreshed with the
                            // form's name.
                            newBean.setId(outputInfo.getId());
                            newBean.setType(outputInfo.getType());
                            newBean.setNickName(outputInfo.getNickName());
                            newBean.setRtmpUrl(getUpdateRtmpUrl());

                            AccountEditEventBean eventBean = new AccountEditEventBean();
                            eventBean.setEditType(editType);
                            eventBean.setStreamSocialMediaBean(newBean);
                            postAccountEditEvent(eventBean); // trigger an event to update the
                            // selector

                            // forward
                            listener.onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG.PUSH_STREAM);
                        } else {
                            onResult(result.getErrorCode(), "Update error:" + result.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    public void onDataReceived(String accountId) {
        loadAccountById(accountId);
    }


    /**
     * Returns null only when the output name is empty. Without a loaded record it first creates
     * one with the serialised external parameters, the account's type code, server name "pp" and,
     * unless StreamSettings.lastTimestamp is -1, that timestamp as the target id. After that it
     * always copies the name, resolution, bitrate, latency and share flag from the form.
     */
    protected QueryOutputDestInfoResult buildOutputDestInfo() {
        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }

        if (outputInfo == null) {
            outputInfo = new QueryOutputDestInfoResult();
            outputInfo.setExternalParameters(JsonUtils.toJson(externalParams, ExternalParametersBean.class));
            outputInfo.setType(AccountManagerFactory.codeOf(accountType));
            outputInfo.setServerName("pp");
            long lastTimestamp = StreamSettings.lastTimestamp;
            if (lastTimestamp != -1) {
                outputInfo.setTargetId(String.valueOf(lastTimestamp));
            }
        }
        outputInfo.setNickName(mEditOutputName.getText().toString());

        // "auto" sets autoResolution to 1 and leaves the stored resolution untouched. "1280x720"
        // sets it to 0 and stores "1280x720".
        if (defaultResolution.equals(selectedResolution)) {
            outputInfo.setAutoResolution(1);
        } else {
            outputInfo.setAutoResolution(0);
            outputInfo.setResolution(selectedResolution);
        }

        // Sent as the raw text of the bitrate field, without parsing.
        outputInfo.setBitrate(mEditSelectedBitrate.getText().toString());

        outputInfo.setGopSizeMs(latencyMs);

        if (mShareAcrossTvuService != null)
            outputInfo.setShareFlag(mShareAcrossTvuService.isChecked() ? 1 : 0);

        return outputInfo;
    }


    /**
     * Build information needed to add an output and create the save request.
     *
     * @return the observable of the save request, or null if the output
     * information is invalid
     */
    protected Observable<StreamResultBean<String>> buildSaveObservable() {
        QueryOutputDestInfoResult outputDestInfo = buildOutputDestInfo();
        Logger3.debug("MediaStreamAccountViewHolder", "getSaveObservable: " + outputDestInfo);
        if (outputDestInfo == null)
            return null;

        // Returns the service's save request as is; nothing runs until the caller subscribes.
        return streamService.saveOutputSetting(outputDestInfo);
    }


    /**
     * Hook for subclasses to supply the RTMP URL placed in the event after a save; here it is
     * null.
     */
    protected String getRtmpUrl() {
        return null;
    }

    protected Observable<StreamResultBean<String>> buildUpdateObservable() {
        // Updating needs a record that was loaded through onDataReceived.
        if (outputInfo == null) {
            // Reports the error and returns null when no record has been loaded.
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }

        QueryOutputDestInfoResult outputDestInfo = buildOutputDestInfo();
        if (outputDestInfo == null)
            return null;

        return streamService.updateOutputSetting(outputDestInfo);
    }

    protected String getUpdateRtmpUrl() {
        return null;
    }

    /**
     * only called from {@link #onDataReceived(String)}
     */
    protected void applyResolutionSelection() {
        // A nonzero autoResolution selects the "auto" entry. Otherwise the stored resolution is
        // selected only when it is non-empty and present in the list; if not, the spinner keeps
        // its current selection. restoreSelection is called in every case.
        if (outputInfo.getAutoResolution() != 0) {
            mResolutionList.setSelection(resolutions.indexOf(defaultResolution));
        } else {
            // fall back if error
            String _resolution = outputInfo.getResolution();
            if (!TextUtils.isEmpty(_resolution) && resolutions.contains(_resolution)) {
                mResolutionList.setSelection(resolutions.indexOf(_resolution));
            }
        }
        restoreSelection();
    }

    /**
     * must override this method if resolution list is diff with parent <br/>
     * defaultly set to all including 1080
     */
    @Override
    protected void loadResolutionList() {
        // "auto" comes first, so it sits at index 0 of the spinner.
        String[] items = new String[]{defaultResolution, "1920x1080", "1280x720", "640x360", "720x480", "720x576"};
        // The list is created on first use and cleared before it is filled, so repeated calls
        // never duplicate entries.
        if (resolutions == null)
            resolutions = new ArrayList<>();
        resolutions.clear();
        resolutions.addAll(Arrays.asList(items));
    }
}
