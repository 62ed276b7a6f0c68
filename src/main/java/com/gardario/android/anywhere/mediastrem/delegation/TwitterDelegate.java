/*
 * Delegate for a Twitter account that is set up by typing an RTMP server URL and stream key
 * instead of signing in. buildAuthInfo requires both values and marks the bean with auth type "1".
 * buildUpdateAuthInfo also needs a completed auth check and a non-empty output name, and attaches
 * the media id. onAuthChecked refills both fields from the check response. The key field starts
 * masked, and the visibility image toggles it. The two guide images lazily create one
 * TvuGuideViewHolder and pass it to the listener.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;

public class TwitterDelegate extends BaseMediaAccountDelegate {
    @BindView(R.id.edit_stream_key)
    EditText mEditStreamKey;
    @BindView(R.id.edit_server_url)
    EditText mEditServerUrl;
    @BindView(R.id.img_key_visibility)AppCompatImageView mImgKeyVisible;
    private TvuGuideViewHolder guideHolder;
    /**
     * Tracks whether the key is shown; it must stay in step with the input type set in inflateView
     * and onClick.
     */
    private boolean keyVisible = false;
    
    public TwitterDelegate(@NonNull Context context,
                           BaseMediaStreamSettingViewHolder holder) {
        super(context, context.getString(R.string.str_ppstream_title_twitter),
                AccountManagerFactory.AccountType.Twitter, holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_twitter;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        // Starts masked, with the off icon, to match keyVisible's initial false.
        mImgKeyVisible.setImageResource(R.drawable.ic_visibility_off);
        mEditStreamKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onReset() {
        authCheckResponse = null;
        // Dropping the holder means the next guide click builds a fresh one.
        guideHolder = null;
        super.onReset();
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        AuthInfoBean authInfoBean = super.buildAuthInfo();
        if (authInfoBean==null)
            return null;
        // If either value is empty, the error is reported and no bean is built.
        if (TextUtils.isEmpty(mEditServerUrl.getText()) || TextUtils.isEmpty(mEditStreamKey.getText())){
            onError5(context.getString(R.string.str_ppstream_err_youtube_empty_stream_param));
            return null;
        }else {
            authInfoBean.setAuthType("1");
            // URL and key are sent exactly as typed, without trimming.
            authInfoBean.setRtmpUrl(mEditServerUrl.getText().toString());
            authInfoBean.setStreamKey(mEditStreamKey.getText().toString());
        }
        return authInfoBean;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        if (authCheckResponse == null) {         
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        // The output name is checked before buildAuthInfo runs, so this error takes precedence
        // over the empty URL or key error.
        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }
        AuthInfoBean authInfoBean = buildAuthInfo();
        if (authInfoBean == null) {
            return null;
        }
        authInfoBean.setMediaId(authCheckResponse.getMediaId());
        return authInfoBean;
    }

    @Override
    protected String getAccountName() {
        return "twitter";
    }

    @Override
    protected void onAuthChecked() {
        Logger4.error("MediaStreamAccountViewHolder", "onCheckAuthSuccess: ");
        try {
            mEditStreamKey.setText(authCheckResponse.getStreamKey());
            mEditServerUrl.setText(authCheckResponse.getRtmpUrl());
        }catch (NumberFormatException e){
            onError5(context.getString(R.string.str_ppstream_err_youtube_wrong_share_way));
            onReset();
        }
    }

    @Override
    @OnClick({R.id.img_key_visibility,R.id.img_guide_1,R.id.img_guide_2})
    public void onClick(View v) {
        // The base handler runs first for every click before the Twitter-specific ids are handled.
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_guide_1:
            case R.id.img_guide_2:
                // Created once and shared by both guide images until onReset clears it.
                if (guideHolder==null){
                    guideHolder= new TvuGuideViewHolder(context,accountType);
                }
                listener.onAttached(guideHolder);
                break;
            case R.id.img_key_visibility:
                // Each tap flips keyVisible and switches the icon and input type between password
                // and visible-password together.
                if (keyVisible){
                    keyVisible = false;
                    mImgKeyVisible.setImageResource(R.drawable.ic_visibility_off);
                    mEditStreamKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    keyVisible = true;
                    mImgKeyVisible.setImageResource(R.drawable.ic_visibility_on);
                    mEditStreamKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }
}
