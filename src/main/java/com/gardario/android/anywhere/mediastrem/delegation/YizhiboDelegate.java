/*
 * Drives the add-or-edit form for a streaming account that signs in with a mobile phone number and
 * a message code. The user enters a phone number. requestMessageCode checks it and asks streamApi
 * to send a code, and on success it starts a 120-second resend countdown and marks the form
 * authenticated. For a new account, buildAuthInfo turns the bound fields, plus the base-class
 * values selectedResolution, latencyMs and streamMode, into an AuthInfoBean. For an existing
 * account, buildUpdateAuthInfo does the same. Either one reports an error and returns null
 * instead. onAuthChecked fills the form from a prior authCheckResponse and swaps the visible view
 * groups, and the authenticate button swaps them back so a phone and code can be entered again.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.vcamera.internal.CommonSubscriber;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class YizhiboDelegate extends BaseMediaAccountDelegate {

    /**
     * Shown by onAuthChecked and hidden whenever the phone and code inputs are shown. Every place
     * in this class that changes one group sets the other group to the opposite visibility.
     */
    @BindView(R.id.group_re_authenticate)
    Group mGroupReAuthenticate;

    @BindView(R.id.group_authenticate)
    Group mGroupAuthenticate;

    @BindView(R.id.edit_mobile_phone)
    EditText mEditMobilePhone;

    @BindView(R.id.edit_message_code)
    EditText mEditMessageCode;

    @BindView(R.id.edit_stream_title)
    EditText mEditVideoTitle;

    @BindView(R.id.checkbox_portrait_mode)
    AppCompatCheckBox mCheckBoxPortraitMode;

    @BindView(R.id.img_portrait_description)
    AppCompatImageView mImagePortraitDescription;

    @BindView(R.id.btn_get_message_code)
    AppCompatButton mBtnGetMessageCode;

    /**
     * Created on the first tap of the portrait description image and reused for later taps.
     */
    private RelativePopupWindow portraitPopup;

    /**
     * 是否竖屏模式（1竖屏，0横屏）
     */
    private int vertical = 0;

    /**
     * Authenticate 是否已点击
     */
    private boolean authenticateClicked = false;

    /**
     * Set to true only when a message code request returns success, and cleared by onReset.
     * buildAuthInfo always requires it. buildUpdateAuthInfo requires it only after the
     * authenticate button was clicked.
     */
    private boolean authenticated = false;

    /**
     * Used both when writing vertical from the checkbox and when reading the stored vertical flag
     * back into the checkbox.
     */
    private final int enabledValue = 1;
    private final int disabledValue = 0;

    /**
     * Runs for 120 s with a 1 s tick and relabels the code button with the whole seconds left. For
     * example, 59,500 ms remaining gives 59500 / 1000 = 59, shown as "59 秒". onFinish restores the
     * label and enables the button again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetMessageCode.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            mBtnGetMessageCode.setText(R.string.str_ppstream_get_message_code);
            mBtnGetMessageCode.setEnabled(true);
        }
    };

    /**
     * Accepts exactly 11 digits: a three-digit prefix from the listed ranges, such as "138",
     * followed by any eight digits.
     */
    public final String phoneNumberRegex = "^((13[0-9])|(14[579])|(15[0-35-9])|(16[2567])|(17[0-35-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";

    /**
     * The button is disabled before the timer starts, so no further code request can be made until
     * onFinish or cancelCountdown enables it again.
     */
    private void startCountdown() {
        mBtnGetMessageCode.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Stops the timer and restores the button at once, so a reset leaves no countdown label or
     * disabled button behind.
     */
    private void cancelCountdown() {
        countDownTimer.cancel();
        mBtnGetMessageCode.setText(R.string.str_ppstream_get_message_code);
        mBtnGetMessageCode.setEnabled(true);
    }

    /**
     * Passes the localized display title and the account type to the base delegate together with
     * the settings view holder.
     */
    public YizhiboDelegate(@NonNull Context context, BaseMediaStreamSettingViewHolder viewHolder) {
        super(context, context.getString(R.string.str_ppstream_title_yizhibo), AccountManagerFactory.AccountType.YiZhiBo, viewHolder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_yizhibo;
    }

    /**
     * Returns the form to its first-time state: countdown stopped, both flags cleared, and the
     * phone and code inputs shown in place of the re-authenticate group.
     */
    @Override
    public void onReset() {
        super.onReset();
        cancelCountdown();
        authenticateClicked = false;
        authenticated = false;
        mGroupAuthenticate.setVisibility(View.VISIBLE);
        mGroupReAuthenticate.setVisibility(View.GONE);

    }

    /**
     * Left empty. In this class the btn_authenticate click is handled by onClick, which toggles
     * the input groups.
     */
    @Override
    protected void onAuthenticateClick() {
    }

    /**
     * Used for a new account. It checks, in this order, that a code request has succeeded and that
     * output name, phone, code and title are non-empty. It reports the first failure through
     * onError5 and returns null.
     */
    @Override
    protected AuthInfoBean buildAuthInfo() {
        if (!authenticated) {
            onError5(context.getString(R.string.str_ppstream_err_unauthenticated_account));
            return null;
        }
        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }
        if (TextUtils.isEmpty(mEditMobilePhone.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_phone_number));
            return null;
        }
        if (TextUtils.isEmpty(mEditMessageCode.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_message_code));
            return null;
        }
        if (TextUtils.isEmpty(mEditVideoTitle.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_stream_title));
            return null;
        }

        AuthInfoBean authInfoBean = new AuthInfoBean();
        // The auth type is a fixed string, and the bitrate gets a "K" suffix, so "2500" becomes
        // "2500K".
        authInfoBean.setAuthType("0");
        authInfoBean.setBitrate(mEditSelectedBitrate.getText().toString() + "K");
        authInfoBean.setNickName(mEditOutputName.getText().toString().trim());
        authInfoBean.setResolution(selectedResolution);
        authInfoBean.setVertical(vertical);
        authInfoBean.setCode(mEditMessageCode.getText().toString());
        authInfoBean.setMobile(mEditMobilePhone.getText().toString());
        authInfoBean.setTitle(mEditVideoTitle.getText().toString());
        authInfoBean.setGopSizeMs(latencyMs);
        authInfoBean.setMode(streamMode);
        return authInfoBean;
    }

    /**
     * Used when editing an existing account. It requires authCheckResponse, an output name and a
     * title. It asks for phone and code only after the user pressed the authenticate button to
     * enter them again. Otherwise the update is sent by mediaId with no new credentials.
     */
    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        if (null == authCheckResponse) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        if (TextUtils.isEmpty(mEditOutputName.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_output_name));
            return null;
        }
        if (TextUtils.isEmpty(mEditVideoTitle.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_stream_title));
            return null;
        }

        AuthInfoBean authInfoBean = new AuthInfoBean();
        authInfoBean.setAuthType("0");
        authInfoBean.setBitrate(mEditSelectedBitrate.getText().toString() + "K");
        authInfoBean.setNickName(mEditOutputName.getText().toString().trim());
        authInfoBean.setResolution(selectedResolution);
        authInfoBean.setVertical(vertical);

        // Only the btn_authenticate click sets authenticateClicked. When it is set, a successful
        // code request is also required, and phone and code are each copied only after passing
        // their empty check.
        if (authenticateClicked) {
            if (!authenticated) {
                onError5(context.getString(R.string.str_ppstream_err_unauthenticated_account));
                return null;
            } else {
                if (TextUtils.isEmpty(mEditMobilePhone.getText())) {
                    onError5(context.getString(R.string.str_ppstream_err_empty_phone_number));
                    return null;
                }
                authInfoBean.setMobile(mEditMobilePhone.getText().toString());
                if (TextUtils.isEmpty(mEditMessageCode.getText())) {
                    onError5(context.getString(R.string.str_ppstream_err_empty_message_code));
                    return null;
                }
                authInfoBean.setCode(mEditMessageCode.getText().toString());
            }
        }

        authInfoBean.setTitle(mEditVideoTitle.getText().toString());
        authInfoBean.setGopSizeMs(latencyMs);
        authInfoBean.setMode(streamMode);
        // The mediaId ties the update to the account returned by the earlier auth check.
        authInfoBean.setMediaId(authCheckResponse.getMediaId());
        return authInfoBean;
    }

    @Override
    protected String getAccountName() {
        return "yizhibo";
    }

    /**
     * Expects authCheckResponse to be set already. It shows the stored user name and title,
     * switches to the re-authenticate group, and mirrors the stored vertical flag into the
     * checkbox. setChecked fires onCheckedChanged when the state changes, which keeps vertical in
     * step. An invalid response enables the button as re-authenticate, and a valid one disables it
     * as already authenticated.
     */
    @Override
    protected void onAuthChecked() {
        mTvUserName.setText(authCheckResponse.getYizhiboUserName());
        mEditVideoTitle.setText(authCheckResponse.getTitle());
        mGroupReAuthenticate.setVisibility(View.VISIBLE);
        mGroupAuthenticate.setVisibility(View.GONE);

        mCheckBoxPortraitMode.setChecked(authCheckResponse.getVertical() == enabledValue);
        if (!authCheckResponse.isValid() && null != mAuthenticateBtn) {
            mAuthenticateBtn.setEnabled(true);
            mAuthenticateBtn.setText(R.string.str_ppstream_re_authenticate);
        } else {
            mAuthenticateBtn.setEnabled(false);
            mAuthenticateBtn.setText(R.string.str_ppstream_authenticated);
        }
    }

    /**
     * Stores 1 when checked and 0 when not, so both build methods send the checkbox state.
     */
    @OnCheckedChanged(R.id.checkbox_portrait_mode)
    public void onCheckedChanged(boolean isChecked) {
        vertical = isChecked ? enabledValue : disabledValue;
    }

    /**
     * Handles the three views bound in this class and passes any other id to the base class.
     */
    @Override
    @OnClick({R.id.btn_get_message_code, R.id.img_portrait_description, R.id.btn_authenticate})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_get_message_code:
                requestMessageCode();
                break;
            case R.id.img_portrait_description:
                if (null == portraitPopup) {
                    View portraitDescriptionView = LayoutInflater.from(context).inflate(R.layout.ppstream_yizhibo_portrait_description, null);
                    portraitPopup = new RelativePopupWindow(portraitDescriptionView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    portraitPopup.setOutsideTouchable(true);
                }
                portraitPopup.showOnAnchor(v, 2, 4, true);
                break;
            // Setting authenticateClicked makes buildUpdateAuthInfo require a new phone and code.
            case R.id.btn_authenticate:
                // show the phone number and message code inputs again
                authenticateClicked = true;
                mGroupAuthenticate.setVisibility(View.VISIBLE);
                mGroupReAuthenticate.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Used as the doOnSubscribe callback to show the loading state. The Disposable parameter is
     * there only to match that callback's signature.
     */
    private void onRequestStart(Disposable disposable) throws Exception {
        setLoading(true);
    }

    /**
     * Used as the doFinally callback, so loading is hidden after success, error or disposal alike.
     */
    private void onRequestEnd() throws Exception {
        setLoading(false);
    }

    /**
     * Rejects an empty field first and then a number that fails the pattern, each through
     * onError5. The request runs on the io scheduler. The second subscribeOn places the
     * doOnSubscribe loading start on the main thread, and results are observed there.
     */
    private void requestMessageCode() {
        if (TextUtils.isEmpty(mEditMobilePhone.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_phone_number));
            return;
        }
        String phone = mEditMobilePhone.getText().toString();
        final String phoneNumberPattern = "^((13[0-9])|(14[579])|(15[0-35-9])|(16[2567])|(17[0-35-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";
        if (matchesPattern(phoneNumberPattern, phone)) {
            streamApi.getMessageCode(baseUrl, accountName, phone)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::onRequestStart)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::onRequestEnd)
                    .subscribe(new CommonSubscriber<StreamResultBean<Object>>(disposables, this) {
                        @Override
                        public void onNext(@NonNull StreamResultBean<Object> result) {
                            // Only the error code "0x0" is treated as success: it starts the
                            // resend countdown and sets authenticated. Any other code goes to
                            // onResult with its error info.
                            if ("0x0".equals(result.getErrorCode())) {
                                startCountdown();
                                authenticated = true;
                            } else {
                                onResult(result.getErrorCode(), result.getErrorInfo());
                            }
                        }
                    });
        } else {
            onError5(context.getString(R.string.str_ppstream_err_invalid_phone_number));
        }
    }

    /**
     * Returns false for null or empty input before the regex runs. Pattern.matches needs the whole
     * input to match, so "13812345678" passes but the 12-digit "138123456789" does not.
     */
    public boolean matchesPattern(String pattern, CharSequence input) {
        return input == null || input.length() <= 0 ? false : Pattern.matches(pattern, input);
    }
}
