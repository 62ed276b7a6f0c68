/*
 * Delegate for a Vimeo account that is set up with a single output RTMP URL. buildAuthInfo checks
 * the URL before calling the base builder and then marks the bean with auth type "1".
 * buildUpdateAuthInfo also requires authCheckResponse and attaches its media id. onAuthChecked
 * refills the URL from the check response.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;

public class VimeoDelegate extends BaseMediaAccountDelegate {
    @BindView(R.id.edit_output_url)
    EditText mEditOutputUrl;

    public VimeoDelegate(@NonNull Context context,
                         BaseMediaStreamSettingViewHolder parent) {
        super(context, context.getString(R.string.str_ppstream_title_vimeo),
                AccountManagerFactory.AccountType.Vimeo, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_vimeo;
    }



    @Override
    protected AuthInfoBean buildAuthInfo() {
        // The URL is checked before the base builder runs, so an empty URL is reported even when
        // the base would also fail.
        if (TextUtils.isEmpty(mEditOutputUrl.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_address));
            return null;
        }
        AuthInfoBean authInfoBean = super.buildAuthInfo();
        if (authInfoBean == null) {
            return null;
        }
        authInfoBean.setAuthType("1");
        authInfoBean.setRtmpUrl(mEditOutputUrl.getText().toString());
        return authInfoBean;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        AuthInfoBean authInfoBean = buildAuthInfo();
        if (authInfoBean == null) {
            return null;
        }
        // The media id from the earlier auth check tells the server which existing account to
        // update.
        authInfoBean.setMediaId(authCheckResponse.getMediaId());
        return authInfoBean;
    }

    @Override
    protected String getAccountName() {
        return "vimeo";
    }

    @Override
    protected void onAuthChecked() {
        mEditOutputUrl.setText(authCheckResponse.getRtmpUrl());
    }
}
