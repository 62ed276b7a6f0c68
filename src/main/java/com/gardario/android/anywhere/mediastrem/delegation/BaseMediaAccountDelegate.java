/*
 * Drives the settings screen for one streaming media account: it sets up an aspect-ratio spinner,
 * checks an existing account's authorization, and saves or updates its stream settings on the
 * server. For an existing account, onDataReceived parses the passed JSON and stores the nickname
 * and account id. checkAuthentication then queries the server and restores resolution, aspect
 * ratio, bitrate and codec fields from the reply before calling the subclass hook onAuthChecked.
 * onApplyAdd and onApplyUpdate gather the form into an AuthInfoBean, adjust it for the chosen
 * aspect ratio and send it; on success they post an account-edit event and switch back to the
 * push-stream holder. inflateView must run before an auth check, because it builds the
 * aspect-ratio list that the reply handler searches.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.MediaStreamAccountViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AccountEditEventBean;
import com.gardario.android.anywhere.mediastrem.models.AuthCheckResponse;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoCommonResultBean;
import com.gardario.android.anywhere.mediastrem.models.CropBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseMediaAccountDelegate extends BaseAccountDelegate {

    /**
     * These two strings are both the spinner items and the values compared against aspectRatio, so
     * they must match the items added in setupAspectRatioSpinner exactly.
     */
    private final String portraitRatio = "9:16";
    private final String landscapeRatio = "16:9";
    @BindView(R.id.btn_authenticate)
    @Nullable
    AppCompatButton mAuthenticateBtn;
    @BindView(R.id.tv_user_name)
    @Nullable
    AppCompatTextView mTvUserName;
    @BindView(R.id.tv_account_prompt)
    @Nullable
    AppCompatTextView mTvAccountPrompt;
    @BindView(R.id.tv_aspect_prompt)
    AppCompatTextView mAspectPrompt;
    @BindView(R.id.list_aspect_ratio)
    Spinner mAspectRatioList;
    private String nickName;
    private String mediaServiceAccountId;
    /**
     * Holds the spinner's current item and stays null until the first onItemSelected call; a null
     * value takes the non-portrait branch in applyCropSettings and the portrait branch in
     * refreshResolutions.
     */
    private String aspectRatio;
    private List<String> aspectRatios;
    /**
     * Set only by a successful auth check; onApplyUpdate refuses to run while it is null.
     */
    protected AuthCheckResponse authCheckResponse;

    public BaseMediaAccountDelegate(Context context, String userId, AccountManagerFactory.AccountType accountType, BaseMediaStreamSettingViewHolder holder) {
        super(context, userId, accountType, holder);
    }


    /**
     * Rebuilds the resolution spinner for the current aspect ratio and selects its first entry.
     * For 16:9 it loads the five standard sizes, so index 0 is 1920x1080. For any other value,
     * including null, it offers only 608x1080 and shows the aspect prompt.
     */
    private void refreshResolutions() {
        final ArrayAdapter<String> adapter = getResolutionAdapter();
        if (landscapeRatio.equals(aspectRatio)) {
            loadResolutionList();
            adapter.notifyDataSetChanged();
            mResolutionList.setSelection(0);
            mAspectPrompt.setVisibility(View.GONE);
        } else {
            resolutions.clear();
            resolutions.add("608x1080");
            adapter.notifyDataSetChanged();
            mResolutionList.setSelection(0);
            mAspectPrompt.setVisibility(View.VISIBLE);
        }
    }

    private void checkAuthentication() {
        // Both values come from onDataReceived; without them there is no account to query.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(mediaServiceAccountId)) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return;
        }

        // The request runs on the io scheduler, because that subscribeOn is nearest the source.
        // The loading callback added by doOnSubscribe runs on the main thread, set by the later
        // subscribeOn, so it can touch views safely.
        streamApi.checkAuth(baseUrl, mediaServiceAccountId, true)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(createAuthCheckConsumer())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onAuthCheckFinished)
                .subscribe(new CommonSubscriber<StreamResultBean<AuthCheckResponse>>(disposables, this) {

                    @Override
                    public void onNext(@NonNull StreamResultBean<AuthCheckResponse> bean) {
                        Logger4.debug("MediaStreamAccountViewHolder", "checkAuth: " + bean.toString());
                        mEditOutputName.setEnabled(false);
                        // "0x0" is the success code here; any other code goes to onResult together
                        // with the server's message.
                        if ("0x0".equals(bean.getErrorCode())) {

                            authCheckResponse = bean.getResult();
                            if (authCheckResponse != null) {
                                mEditOutputName.setText(nickName);

                                String resolution = authCheckResponse.getResolution();
                                // The saved resolution is applied only if it is present in the
                                // current list; otherwise the spinner keeps its selection.
                                if (!TextUtils.isEmpty(resolution) && resolutions.contains(resolution)) {
                                    mResolutionList.setSelection(resolutions.indexOf(resolution));
                                }

                                if (authCheckResponse.isCrop()) {
                                    // Requires aspectRatios to have been built by
                                    // setupAspectRatioSpinner.
                                    mAspectRatioList.setSelection(aspectRatios.indexOf(portraitRatio));
                                }

                                // Converts the bitrate string to the seek bar value, which sits
                                // 100 below the kbps shown in the text field. Example: "3000K"
                                // gives progress 2900 and text "3000"; "2M" gives 2*1024-100 =
                                // 1948 and text "2048"; any other suffix gives 5020 and "5120". A
                                // non-numeric prefix is caught and leaves both views unchanged.
                                if (!TextUtils.isEmpty(authCheckResponse.getBitrate())) {
                                    String bitrate = authCheckResponse.getBitrate();
                                    try {
                                        // the bitrate ends with a "K" or "M" unit suffix
                                        float bitrateNumber = Float.parseFloat(bitrate.substring(0, bitrate.length() - 1));
                                        String unit = bitrate.substring(bitrate.length() - 1);
                                        int value;
                                        switch (unit) {
                                            case "K":
                                                value = (int) bitrateNumber;
                                                value = value - 100;
                                                break;

                                            case "M":
                                                value = (int) bitrateNumber;
                                                value = value * 1024;
                                                value -= 100;
                                                break;

                                            default:
                                                value = 5020;
                                        }

                                        mBitrateSeekBar.setProgress(value);
                                        mEditSelectedBitrate.setText(String.valueOf(value + 100));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Copies the server's stream parameters into the shared state
                                // fields used by the base delegate when the form is later saved.
                                latencyMs = authCheckResponse.getGopSizeMs();
                                externalParams.setAudioTrackMap(authCheckResponse.getAudioTrackMap());
                                externalParams.setOutputShm(authCheckResponse.getOutputShm());
                                externalParams.setVideoCode(authCheckResponse.getVideoCode());
                                externalParams.setAudioCode(authCheckResponse.getAudioCode());
                                externalParams.setMode(authCheckResponse.getMode());

                                restoreSelection();
                                // Runs only after every field above has been restored, so
                                // subclasses see the final form state.
                                onAuthChecked();
                            }

                        } else {
                            onResult(bean.getErrorCode(), bean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        //在检查授权错误的时候退出当前的页面，返回PushStream Holder
                        listener.onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG.PUSH_STREAM);
                    }
                });
    }

    private void onAuthCheckFinished() throws Exception {
        setLoading(false);
    }

    private void onAuthCheckStarted(Disposable disposable) throws Exception {
        updateLoading(true, context.getString(R.string.str_ppstream_waiting_msg_checking));
    }

    private void onSaveAuthStarted(Disposable d) throws Exception {
        setLoading(true);
    }

    private void onSaveAuthFinished() throws Exception {
        setLoading(false);
    }

    private void onUpdateAuthStarted(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void onUpdateAuthFinished() throws Exception {
        setLoading(false);
    }

    /**
     * 子类在onClick中使用
     */
    protected void onAuthenticateClick() {

    }

    /**
     * Subclasses can override this to replace the loading message shown when the auth check
     * starts.
     */
    protected Consumer<? super Disposable> createAuthCheckConsumer() {
        return this::onAuthCheckStarted;
    }

    @Override
    protected void onApplyAdd() {
        super.onApplyAdd();

        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return;
        }


        AuthInfoBean authInfoBean = buildAuthInfo();
        if (authInfoBean == null) {
            return;
        }
        // Must run after buildAuthInfo, because in portrait mode it overwrites the resolution that
        // buildAuthInfo set.
        applyCropSettings(authInfoBean);

        Logger4.debug("MediaStreamAccountViewHolder", "save auth info: " + authInfoBean);
        streamApi.saveAuthInfo(baseUrl, accountName, authInfoBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onSaveAuthStarted(disposable))
                .doFinally(this::onSaveAuthFinished)
                .subscribe(new CommonSubscriber<StreamResultBean<AuthInfoCommonResultBean>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<AuthInfoCommonResultBean> bean) {
                        Logger4.debug("MediaStreamAccountViewHolder", "save auth info: " + bean.toString());
                        if ("0x0".equals(bean.getErrorCode())) {
                            AuthInfoCommonResultBean resultBean = bean.getResult();
                            StreamSocialMediaBean streamSocialMediaBean = new StreamSocialMediaBean();
                            streamSocialMediaBean.setMediaServiceAccountId(resultBean.getMediaId());
                            streamSocialMediaBean.setType(AccountManagerFactory.codeOf(accountType));
                            streamSocialMediaBean.setBitrate(authInfoBean.getBitrate());
                            streamSocialMediaBean.setNickName(authInfoBean.getNickName());
                            streamSocialMediaBean.setResolution(authInfoBean.getResolution());
                            AccountEditEventBean accountEditEventBean = new AccountEditEventBean();
                            accountEditEventBean.setEditType(editType);
                            accountEditEventBean.setStreamSocialMediaBean(streamSocialMediaBean);
                            postAccountEditEvent(accountEditEventBean);
                            listener.onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG.PUSH_STREAM);

                        } else {
                            onResult(bean.getErrorCode(), "Save auth error:" + bean.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    protected void onApplyUpdate() {
        super.onApplyUpdate();
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return;
        }

        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return;
        }

        AuthInfoBean authInfoBean = buildUpdateAuthInfo();
        if (authInfoBean == null) {
            return;
        }
        applyCropSettings(authInfoBean);

        Logger4.debug("MediaStreamAccountViewHolder", "update auth info: " + authInfoBean);
        streamApi.updateAuthInfo(baseUrl, accountName, authInfoBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onUpdateAuthStarted(disposable))
                .doFinally(this::onUpdateAuthFinished)
                .subscribe(new CommonSubscriber<StreamResultBean<Object>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<Object> bean) {
                        Logger4.debug("MediaStreamAccountViewHolder", "update auth info: " + bean.toString());
                        if ("0x0".equals(bean.getErrorCode())) {
                            publishAccountEdit(authInfoBean);

                        } else {
                            onResult(bean.getErrorCode(), bean.getErrorInfo());
                        }
                    }
                });
    }

    /**
     * Returns null when the output name is empty, after reporting the error. Otherwise it combines
     * the external codec parameters with the form's nickname, latency, mode and bitrate. The
     * bitrate is sent with a "K" suffix, the same format the auth-check reply parser reads.
     */
    protected AuthInfoBean buildAuthInfo() {
        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }

        buildExternalParameters();
        AuthInfoBean authInfoBean = new AuthInfoBean();
        if (externalParams != null) {
            authInfoBean.setVideoCode(externalParams.getVideoCode());
            authInfoBean.setAudioCode(externalParams.getAudioCode());
            authInfoBean.setOutputShm(externalParams.getOutputShm());
            authInfoBean.setAudioTrackMap(externalParams.getAudioTrackMap());
        }

        authInfoBean.setNickName(mEditOutputName.getText().toString().trim());
        authInfoBean.setGopSizeMs(latencyMs);
        authInfoBean.setMode(streamMode);
        authInfoBean.setBitrate(mEditSelectedBitrate.getText().toString() + "K");
        authInfoBean.setResolution(selectedResolution);
        return authInfoBean;
    }

    /**
     * Builds the auth info sent on update; subclasses supply it.
     *
     * @return the auth info, or null to skip the update
     */
    protected AuthInfoBean buildUpdateAuthInfo() {
        return null;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        setupAspectRatioSpinner();
    }

    /**
     * Authenticated disables the button; otherwise it re-enables it as a re-authenticate action
     * and shows the expired-account prompt.
     */
    protected void updateAuthenticateButton(boolean isAuthenticated) {
        if (isAuthenticated) {
            mAuthenticateBtn.setEnabled(false);
            mAuthenticateBtn.setText(R.string.str_ppstream_authenticated);
        } else {
            mAuthenticateBtn.setEnabled(true);
            mAuthenticateBtn.setText(R.string.str_ppstream_re_authenticate);
            mTvAccountPrompt.setVisibility(View.VISIBLE);
            mTvAccountPrompt.setText(R.string.str_ppstream_account_expired_prompt);
        }
    }

    /**
     * Portrait mode streams the full 1920x1080 source and asks the server to crop it to 608x1080.
     * Any other ratio clears both the crop flag and the crop data, so an earlier crop does not
     * persist.
     */
    protected void applyCropSettings(@NonNull AuthInfoBean authInfoBean) {
        if (portraitRatio.equals(aspectRatio)) {
            CropBean cropBean = new CropBean();
            cropBean.setHeight(1080);
            cropBean.setWidth(608);
            cropBean.setOriginResolution("1920x1080");
            authInfoBean.setCropBean(cropBean);
            authInfoBean.setCrop(true);
            authInfoBean.setResolution("1920x1080");
        } else {
            authInfoBean.setCrop(false);
            authInfoBean.setCropBean(null);
        }
    }

    protected void setupAspectRatioSpinner() {
        // Landscape is added first, so it is the spinner's default selection.
        aspectRatios = new ArrayList<>();
        aspectRatios.add(landscapeRatio);
        aspectRatios.add(portraitRatio);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, aspectRatios);
        adapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);

        mAspectRatioList.setAdapter(adapter);
        // Each selection stores the ratio and rebuilds the resolution list for it.
        mAspectRatioList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Logger4.error("MediaStreamAccountViewHolder", "onItemSelected: " + adapter.getItem(position));
                aspectRatio = adapter.getItem(position);
                refreshResolutions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Forces the spinner visible whenever its focus changes in either direction.
        mAspectRatioList.setOnFocusChangeListener((v, hasFocus) -> v.setVisibility(View.VISIBLE));
    }

    @Override
    protected void initRemapChannels(int channels) {
        // Resets the list to a single entry holding the channel count, but only when its size
        // differs from that count.
        if (audioRemapChannels.size() != channels) {
            audioRemapChannels.clear();
            audioRemapChannels.add(0, channels);
            if (audioRemapChannels != null) {
                audioRemapAdapter.updateData(audioRemapChannels);
            }
        }
    }

    @Override
    protected void loadResolutionList() {
        String[] strings = new String[]{"1920x1080", "1280x720", "854x480", "640x360", "426x240"};
        if (resolutions == null) {
            resolutions = new ArrayList<>();
        }
        resolutions.clear();
        resolutions.addAll(Arrays.asList(strings));
    }

    /**
     * Turns the sent auth info into an account-edit event, posts it, and returns to the
     * push-stream holder.
     */
    protected void publishAccountEdit(AuthInfoBean authInfoBean) {
        StreamSocialMediaBean streamSocialMediaBean = new StreamSocialMediaBean();
        streamSocialMediaBean.setMediaServiceAccountId(authInfoBean.getMediaId());
        streamSocialMediaBean.setType(AccountManagerFactory.codeOf(accountType));
        streamSocialMediaBean.setBitrate(authInfoBean.getBitrate());
        streamSocialMediaBean.setNickName(authInfoBean.getNickName());
        streamSocialMediaBean.setResolution(authInfoBean.getResolution());
        AccountEditEventBean accountEditEventBean = new AccountEditEventBean();
        accountEditEventBean.setEditType(editType);
        accountEditEventBean.setStreamSocialMediaBean(streamSocialMediaBean);
        postAccountEditEvent(accountEditEventBean);
        listener.onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG.PUSH_STREAM);
    }

    @Override
    public void onDataReceived(String nickName) {
        if (editType == MediaStreamAccountViewHolder.EditType.ADD) {
            onError5("Wrong edit type: cannot init with nickname in add account mode.");
            listener.onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG.PUSH_STREAM);
            return;
        }

        StreamSocialMediaBean streamSocialMediaBean = JsonUtils.fromJson(nickName, StreamSocialMediaBean.class);
        this.nickName = streamSocialMediaBean.getNickName();
        this.mediaServiceAccountId = streamSocialMediaBean.getMediaServiceAccountId();
        checkAuthentication();
    }

    @Override
    @OnClick(R.id.btn_authenticate)
    @Optional
    public void onClick(View view) {
        if (view.getId() == R.id.btn_authenticate) {
            onAuthenticateClick();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Called on the main thread once a successful auth check has restored all settings.
     */
    protected abstract void onAuthChecked();
}
