/*
 * Account delegate for a generic output target that is defined by an RTMP URL the user types.
 * buildAuthInfo checks the URL, lets the parent fill the common fields and then adds the type and
 * URL. buildUpdateAuthInfo reuses that result and adds the media id from the last auth check.
 * onAuthChecked copies the checked URL back into the field, so an existing account opens with its
 * saved address.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;

public class OtherDelegate extends BaseMediaAccountDelegate {

    @BindView(R.id.edit_rtmp_url)
    EditText mEditRtpUrl;
    @BindView(R.id.tv_remap_audio_pairs_prompt)
    AppCompatTextView mRemapAudioPrompt;

    public OtherDelegate(@NonNull Context context, BaseMediaStreamSettingViewHolder viewHolder) {
        super(context, context.getString(R.string.str_ppstream_title_other), AccountManagerFactory.AccountType.Others, viewHolder);
    }

    @Override
    protected void setAudioRemapVisibility(int visibility) {
        // The parent handles its own remap controls, and this layout adds a prompt that must
        // follow the same visibility.
        super.setAudioRemapVisibility(visibility);
        mRemapAudioPrompt.setVisibility(visibility);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_others;
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        // A null result means the request must not be sent; for an empty URL the error is reported
        // here before returning.
        if (TextUtils.isEmpty(mEditRtpUrl.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_address));
            return null;
        }

        AuthInfoBean authInfo = super.buildAuthInfo();
        if (authInfo == null) {
            return null;
        }

        authInfo.setAuthType("1");
        authInfo.setSubType("");
        authInfo.setRtmpUrl(mEditRtpUrl.getText().toString());

        return authInfo;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        // An update needs the media id of an account that was already checked, so without a check
        // response the update is refused.
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }

        // Reusing buildAuthInfo applies the same URL check and fields to updates as to new
        // accounts.
        AuthInfoBean authInfo = buildAuthInfo();
        if (authInfo == null) {
            return null;
        }

        authInfo.setMediaId(authCheckResponse.getMediaId());
        return authInfo;
    }

    @Override
    protected String getAccountName() {
        return "other";
    }

    @Override
    protected void onAuthChecked() {
        mEditRtpUrl.setText(authCheckResponse.getRtmpUrl());
    }
}
