/*
 * Sets up the YouTube entry on a media-account screen. The user picks automatic sharing (account
 * sign-in) or manual sharing (server URL plus stream key), along with privacy, title and
 * description. onAuthenticateClick starts the sign-in through the account handler, and
 * exchangeAuthCode trades the returned code for token info kept in tokenInfo. buildAuthInfo and
 * buildUpdateAuthInfo read authType, privacy, tokenInfo and the form fields into an AuthInfoBean.
 * onAuthChecked goes the other way: it fills the form from authCheckResponse and locks the
 * share-way choice.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.AccountActivityHelper;
import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ResultCallback4;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.mediastrem.models.YouTubeTokenInfoBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class YouTubeDelegate extends BaseMediaAccountDelegate implements RadioGroup.OnCheckedChangeListener {

    /**
     * These strings go out unchanged through setPrivacy, and onAuthChecked compares a saved value
     * against them.
     */
    private static final String PRIVACY_PUBLIC = "public";
    private static final String PRIVACY_PRIVATE = "private";
    private static final String PRIVACY_UNLISTED = "unlisted";
    /**
     * Starts as public until a privacy radio button, or a saved value applied in onAuthChecked,
     * changes it.
     */
    private String privacy = PRIVACY_PUBLIC;

    @BindView(R.id.group_auto)
    Group mGroupAuto;

    @BindView(R.id.group_manual)
    Group mGroupManual;

    @BindView(R.id.group_share_way)
    RadioGroup mShareWaySelector;

    @BindView(R.id.edit_stream_key)
    EditText mEditStreamKey;

    @BindView(R.id.edit_server_url)
    EditText mEditServerUrl;

    @BindView(R.id.img_key_visibility)
    AppCompatImageView mImgKeyVisible;

    @BindView(R.id.btn_authenticate_guide)
    AppCompatButton mBtnAuthenticateGuide;

    @BindView(R.id.group_privacy_type)
    RadioGroup mPrivacyTypeGroup;

    @BindView(R.id.edit_video_title)
    EditText mVideoTitle;

    @BindView(R.id.edit_video_description)
    EditText mVideoDescription;

    /**
     * The values are sent as text by String.valueOf in buildAuthInfo and parsed back in
     * onAuthChecked, which accepts only 0 and 1.
     */
    private final int SHARE_AUTO = 0;
    private final int SHARE_MANUAL = 1;

    /**
     * Set by the share-way listener and by onAuthChecked. It decides whether buildAuthInfo checks
     * the manual fields and which guide the guide button opens.
     */
    private int authType = SHARE_AUTO;

    /**
     * Starts false to match the masked input type and icon set in inflateView.
     */
    private boolean keyVisible = false;

    /**
     * Stays null until exchangeAuthCode parses a successful response; its key is then added in
     * buildAuthInfo.
     */
    private YouTubeTokenInfoBean tokenInfo;
    /**
     * Created on the first guide click and reused after that; onReset clears it so the next click
     * builds a new one.
     */
    private TvuGuideViewHolder guideViewHolder;

    public YouTubeDelegate(@NonNull Context context, BaseMediaStreamSettingViewHolder listener) {
        super(context, context.getString(R.string.str_ppstream_title_youtube), AccountManagerFactory.AccountType.YouTube, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_youtube;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        // The privacy group goes through a lambda to onPrivacyChanged, while the share-way group
        // uses this class's onCheckedChanged.
        mPrivacyTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onPrivacyChanged(group, checkedId));
        mShareWaySelector.setOnCheckedChangeListener(this);
        // The icon and the password input type start in the masked state, so the first toggle in
        // onClick reveals the key.
        mImgKeyVisible.setImageResource(R.drawable.ic_visibility_off);
        mEditStreamKey.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onReset() {
        // Clears this class's auth state before the base reset, so a later check or code exchange
        // does not reuse an earlier account's token or response.
        mTvUserName.setText("");
        tokenInfo = null;
        authCheckResponse = null;
        guideViewHolder = null;
        super.onReset();
    }

    /**
     * Maps the checked radio id to a privacy string; any other id keeps the previous value.
     */
    private void onPrivacyChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.privacy_type_public:
                privacy = PRIVACY_PUBLIC;
                break;
            case R.id.privacy_type_private:
                privacy = PRIVACY_PRIVATE;
                break;
            case R.id.privacy_type_unlisted:
                privacy = PRIVACY_UNLISTED;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAuthenticateClick() {
        // The listener is set before notifyAccount so the callback is in place when the account
        // flow reports back.
        AccountActivityHelper handler = AccountManagerFactory.getInstance().getHandler(accountType);
        handler.setListener(new ResultCallback4() {
            @Override
            public void onSuccess(String code) {
                Logger4.error("MediaStreamAccountViewHolder", "onSuccess");
                // The code from the account flow is exchanged for token info on a background
                // thread.
                exchangeAuthCode(code);
            }

            @Override
            public void onError(int errCode, String errInfo) {
                Logger4.error("MediaStreamAccountViewHolder", "errorCode: " + errCode + " errorInfo: " + errInfo);
                onError5(errInfo);
            }
        });
        handler.notifyAccount(null);
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        // A null from the base means its own validation failed, so nothing below runs.
        AuthInfoBean result = super.buildAuthInfo();
        if (result == null) {
            return null;
        }
        // Manual mode needs both fields: with a URL but an empty key, the error is shown and null
        // is returned. The key is passed through encryptString, and onAuthChecked reverses it with
        // decryptString.
        if (authType == SHARE_MANUAL) {
            if (TextUtils.isEmpty(mEditServerUrl.getText()) || TextUtils.isEmpty(mEditStreamKey.getText())) {
                onError5(context.getString(R.string.str_ppstream_err_youtube_empty_stream_param));
                return null;
            }
            result.setRtmpUrl(mEditServerUrl.getText().toString());
            result.setRtmpUrlToken(encryptString(mEditStreamKey.getText().toString()));
        }
        // A key is added only after a successful code exchange in this session.
        if (tokenInfo != null) {
            result.setKey(tokenInfo.getKey());
        }
        result.setPrivacy(privacy);
        // Sent as "0" or "1", the form onAuthChecked parses.
        result.setAuthType(String.valueOf(authType));
        result.setTitle(mVideoTitle.getText().toString().trim());
        result.setDescription(mVideoDescription.getText().toString().trim());
        return result;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        // An update needs the earlier check response, which supplies the media id, and a non-empty
        // output name. Both are checked before buildAuthInfo so their errors come first.
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }
        AuthInfoBean result = buildAuthInfo();
        if (result == null) {
            return null;
        }
        result.setMediaId(authCheckResponse.getMediaId());
        return result;
    }

    @Override
    protected String getAccountName() {
        return "youtube";
    }

    @Override
    protected void onAuthChecked() {
        Logger4.error("MediaStreamAccountViewHolder", "onCheckAuthSuccess: ");
        try {
            // A non-numeric value throws NumberFormatException, caught below. A number such as 2
            // fails the range check. Either way the user sees the wrong-share-way error and the
            // form is reset.
            int parsedAuthType = Integer.parseInt(authCheckResponse.getAuthType());
            if (parsedAuthType != SHARE_AUTO && parsedAuthType != SHARE_MANUAL) {
                onError5(context.getString(R.string.str_ppstream_err_youtube_wrong_share_way));
                onReset();
                return;
            }
            authType = parsedAuthType;
            int defaultShareWay;
            // Manual mode restores the decrypted key and the server URL. Auto mode sets the button
            // from isValid, shows the prompt only when the account is valid, and shows the user
            // name unless it is "unknown".
            if (authType == SHARE_MANUAL) {
                defaultShareWay = R.id.share_manual;
                mGroupManual.setVisibility(View.VISIBLE);
                mGroupAuto.setVisibility(View.GONE);
                mEditStreamKey.setText(decryptString(authCheckResponse.getRtmpUrlToken()));
                mEditServerUrl.setText(authCheckResponse.getRtmpUrl());
            } else {
                defaultShareWay = R.id.share_auto;
                updateAuthenticateButton(authCheckResponse.isValid());
                if (authCheckResponse.isValid()) {
                    mTvAccountPrompt.setVisibility(View.VISIBLE);
                    mTvAccountPrompt.setText(R.string.str_ppstream_youtube_setting_prompt);
                }
                if (!"unknown".equals(authCheckResponse.getYtbUserName())) {
                    mTvUserName.setText(authCheckResponse.getYtbUserName());
                }
            }
            // check fires onCheckedChanged, which sets authType and the group visibility again.
            // The buttons are then disabled so an existing account cannot switch share way.
            mShareWaySelector.check(defaultShareWay);
            setGroupEnabled(mShareWaySelector, false);

            final String pri = authCheckResponse.getPrivacy();
            // An empty saved privacy leaves the current selection. check fires onPrivacyChanged,
            // so the privacy field follows the restored button.
            if (!TextUtils.isEmpty(pri)) {
                int defaultPrivacyType;
                if (PRIVACY_PUBLIC.equals(pri)) {
                    defaultPrivacyType = R.id.privacy_type_public;
                } else if (PRIVACY_PRIVATE.equals(pri)) {
                    defaultPrivacyType = R.id.privacy_type_private;
                } else {
                    //默认为不公开
                    defaultPrivacyType = R.id.privacy_type_unlisted;
                }
                mPrivacyTypeGroup.check(defaultPrivacyType);
            }
            mVideoTitle.setText(authCheckResponse.getTitle());
            mVideoDescription.setText(authCheckResponse.getDescription());
        } catch (NumberFormatException e) {
            // Handled like an out-of-range share way: error message, then reset.
            onError5(context.getString(R.string.str_ppstream_err_youtube_wrong_share_way));
            onReset();
        }
    }

    /**
     * Disabling a RadioGroup does not disable its buttons, so each child is disabled in turn.
     */
    private void setGroupEnabled(RadioGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than share_auto is treated as manual.
        if (checkedId == R.id.share_auto) {
            mGroupAuto.setVisibility(View.VISIBLE);
            mGroupManual.setVisibility(View.GONE);
            authType = SHARE_AUTO;
        } else {
            mGroupManual.setVisibility(View.VISIBLE);
            mGroupAuto.setVisibility(View.GONE);
            authType = SHARE_MANUAL;
        }
    }

    @Override
    @OnClick({R.id.btn_authenticate_guide, R.id.img_key_visibility})
    public void onClick(View v) {
        // The base handler runs first for clicks it handles itself.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_key_visibility:
                // Toggles between the masked and the visible password variation, keeping the text
                // class, and swaps the icon to match.
                if (keyVisible) {
                    keyVisible = false;
                    mImgKeyVisible.setImageResource(R.drawable.ic_visibility_off);
                    mEditStreamKey.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    keyVisible = true;
                    mImgKeyVisible.setImageResource(R.drawable.ic_visibility_on);
                    mEditStreamKey.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_authenticate_guide:
                // The holder gets authType when it is built, and setGuideType refreshes it on
                // every click. If the user switches share way between clicks, the guide still
                // matches the current mode.
                if (guideViewHolder == null) {
                    guideViewHolder = new TvuGuideViewHolder(context, authType, accountType);
                }
                guideViewHolder.setGuideType(authType);
                listener.onAttached(guideViewHolder);
                break;
        }
    }

    private void exchangeAuthCode(String authCode) {
        // The request runs on an io thread and its result comes back on the main thread because it
        // updates views. The loading state is set on subscribe and cleared in doFinally, which
        // runs on success, error or disposal.
        streamApi.getAuthToken(baseUrl, accountName, authCode, accountName, defaultUrlPrefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    showLoading(disposable);
                })
                .doFinally(() -> {
                    hideLoading();
                })
                .subscribe(new CommonSubscriber<StreamResultBean<Object>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<Object> streamResultBean) {
                        // Only the error code "0x0" is treated as success. The untyped result is
                        // turned into JSON and read back as YouTubeTokenInfoBean. A null parse
                        // reports an auth failure, and any exception is shown with its message.
                        // Other codes go to onResult.
                        if ("0x0".equals(streamResultBean.getErrorCode())) {
                            try {
                                final String jsonTokenInfo = JsonUtils.toJson(streamResultBean.getResult());
                                Type type = new TypeToken<YouTubeTokenInfoBean>() {
                                }.getType();
                                tokenInfo = JsonUtils.fromJson(jsonTokenInfo, type);
                                if (tokenInfo != null) {
                                    updateAuthenticateButton(true);
                                    mTvUserName.setText(tokenInfo.getYtbUserName());
                                } else {
                                    onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
                                }
                            } catch (Exception e) {
                                onError5("Internal error: " + e.getMessage());
                            }
                        } else {
                            onResult(streamResultBean.getErrorCode(), streamResultBean.getErrorInfo());
                        }
                    }
                });
    }

    /**
     * Called from doOnSubscribe to turn loading on; hideLoading turns it off from doFinally.
     */
    private void showLoading(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void hideLoading() throws Exception {
        setLoading(false);
    }
}
