/*
 * Collects Instagram login details for a media stream account and turns them into an AuthInfoBean.
 * Both builders combine this form's account and password fields with state kept by the base
 * delegate: mEditOutputName, selectedResolution, mEditSelectedBitrate, latencyMs and streamMode.
 * buildUpdateAuthInfo also needs authCheckResponse, which onAuthChecked reads as well to prefill
 * the form. Whether the password shows as plain text is held in passwordVisible and flipped by
 * onClick.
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

public class InstagramDelegate extends BaseMediaAccountDelegate {
    @BindView(R.id.edit_account)
    EditText mEditAccount;

    @BindView(R.id.edit_password)
    EditText mEditPassword;

    @BindView(R.id.img_key_visibility)
    AppCompatImageView mImgKeyVisible;

    /**
     * True while the password shows as plain text; only onClick changes it after setup.
     */
    private boolean passwordVisible = false;

    public InstagramDelegate(@NonNull Context context, BaseMediaStreamSettingViewHolder holder) {
        super(context, context.getString(R.string.str_ppstream_title_ins), AccountManagerFactory.AccountType.Instagram, holder);
    }

    /**
     * Clears the bullet placeholder set by onAuthChecked when the field gains focus, so the user
     * types into an empty-looking field; losing focus does not restore it.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(this.mEditPassword.getHint())) {
                this.mEditPassword.setHint("");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_instagram;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        // Starts in the hidden state so that the icon, the input type and passwordVisible agree.
        mImgKeyVisible.setImageResource(R.drawable.ic_visibility_off);
        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        // Checks run in the order output name, account, password. The first empty one is reported
        // through onError5 and null is returned, so callers must treat null as a failed
        // validation.
        if (TextUtils.isEmpty(this.mEditOutputName.getText())) {
            onError5(this.context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }

        if (TextUtils.isEmpty(this.mEditAccount.getText())) {
            onError5(this.context.getString(R.string.str_ppstream_err_empty_account));
            return null;
        }

        if (TextUtils.isEmpty(this.mEditPassword.getText())) {
            onError5(this.context.getString(R.string.str_ppstream_err_empty_pwd));
            return null;
        }

        AuthInfoBean bean = new AuthInfoBean();
        bean.setAuthType("0");
        // The nickname is trimmed but the username is stored as typed, so spaces around the
        // account are kept.
        bean.setNickName(this.mEditOutputName.getText().toString().trim());
        bean.setResolution(this.selectedResolution);
        bean.setInsUsername(this.mEditAccount.getText().toString());
        if (!TextUtils.isEmpty(this.mEditPassword.getText())) {
            // The password is passed through encryptString before it goes into the bean.
            bean.setInsPassword(this.encryptString(this.mEditPassword.getText().toString()));
        }
        // The bitrate is the field text with a K suffix, so "2500" becomes "2500K"; an empty field
        // yields just "K".
        bean.setBitrate(this.mEditSelectedBitrate.getText().toString() + "K");
        bean.setGopSizeMs(this.latencyMs);
        bean.setMode(this.streamMode);
        return bean;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        // Updating needs a prior auth check result, because the media id is taken from it; without
        // one the update is refused.
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        AuthInfoBean bean = new AuthInfoBean();
        if (TextUtils.isEmpty(this.mEditOutputName.getText())) {
            onError5(this.context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }

        // Unlike buildAuthInfo, there is no check for an empty password here. The bean's password
        // is then left unset, so an edit can be saved without retyping it.
        if (TextUtils.isEmpty(this.mEditAccount.getText())) {
            onError5(this.context.getString(R.string.str_ppstream_err_empty_account));
            return null;
        }

        bean.setAuthType("0");
        bean.setNickName(this.mEditOutputName.getText().toString().trim());
        bean.setResolution(this.selectedResolution);
        bean.setInsUsername(this.mEditAccount.getText().toString());
        if (!TextUtils.isEmpty(this.mEditPassword.getText())) {
            bean.setInsPassword(this.encryptString(this.mEditPassword.getText().toString()));
        }
        bean.setBitrate(this.mEditSelectedBitrate.getText().toString() + "K");
        // The media id from authCheckResponse is the one value this bean has that the bean from
        // buildAuthInfo lacks.
        bean.setMediaId(this.authCheckResponse.getMediaId());
        bean.setGopSizeMs(this.latencyMs);
        bean.setMode(this.streamMode);
        return bean;
    }

    @Override
    protected String getAccountName() {
        return "instagram";
    }

    @Override
    protected void onAuthChecked() {
        Logger4.error("MediaStreamAccountViewHolder", "onCheckAuthSuccess: ");
        // Prefills the username from the auth check and blanks the password, showing a row of
        // bullet characters as a hint instead. The focus listener removes that hint once the user
        // enters the field.
        mEditAccount.setText(authCheckResponse.getInsUsername());
        mEditPassword.setText("");
        mEditPassword.setHint("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022");
        mEditPassword.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocusChanged(view, hasFocus));
    }

    // Toggles between hidden and visible password input
    @OnClick(R.id.img_key_visibility)
    public void onClick() {
        // The flag, the icon and the input type are switched together so they stay in step.
        if (passwordVisible) {
            passwordVisible = false;
            mImgKeyVisible.setImageResource(R.drawable.ic_visibility_off);
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordVisible = true;
            mImgKeyVisible.setImageResource(R.drawable.ic_visibility_on);
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
}
