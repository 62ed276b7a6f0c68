/*
 * Delegate for a Twitch streaming account that signs in through an OAuth code and then collects a
 * video title and category. requestAccessToken sends the code to the stream API and parses the
 * result into a TwitchTokenBean. On success it stores the bean in twitchToken and switches the
 * screen from the authenticate button to the settings container. buildAuthInfo turns the token key
 * and the trimmed title and category into the outgoing bean. buildUpdateAuthInfo also needs a
 * prior authCheckResponse and adds its media id. onReset clears both the token and the check
 * response, so builds after a reset behave as unauthenticated.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.CommonSubscriber;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.mediastrem.models.TwitchTokenBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class TwitchDelegate extends BaseAuthFirstDelegate {
    @BindView(R.id.edit_video_title)
    EditText mVideoTitle;
    @BindView(R.id.edit_video_category)
    EditText mVideoCategory;
    /**
     * Only a successful token response sets this, and onReset clears it; while it is null,
     * buildAuthInfo sends no key.
     */
    private TwitchTokenBean twitchToken;

    public TwitchDelegate(@NonNull Context context,
                          BaseMediaStreamSettingViewHolder holder) {
        super(context, context.getString(R.string.str_ppstream_title_twitch),
                AccountManagerFactory.AccountType.Twitch, holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_twitch;
    }

    @Override
    public void onReset() {
        // Returns the screen to its pre-authentication state, with only the authenticate button
        // visible until a new token arrives.
        mMainAuthenticateBtn.setVisibility(View.VISIBLE);
        mMainContainer.setVisibility(View.INVISIBLE);
        mTvApply.setVisibility(View.INVISIBLE);
        mImageAdvancedSetting.setVisibility(View.INVISIBLE);
        mTvUserName.setText("");
        // Clearing both fields makes buildUpdateAuthInfo fail with the account error, and
        // buildAuthInfo omits the key, until authentication happens again.
        authCheckResponse = null;
        twitchToken = null;
        super.onReset();
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        AuthInfoBean authInfoBean = super.buildAuthInfo();
        // A null from the base builder is passed through, so callers see a single failure signal.
        if (authInfoBean == null) {
            return null;
        }
        // Auth type "0" marks a token-based account; the stream-key delegates in this package use
        // "1".
        authInfoBean.setAuthType("0");
        if (twitchToken != null)
            authInfoBean.setKey(twitchToken.getKey());
        // Both values are trimmed, so "  My stream " is sent as "My stream".
        authInfoBean.setTitle(mVideoTitle.getText().toString().trim());
        authInfoBean.setCategory(mVideoCategory.getText().toString().trim());
        return authInfoBean;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        // The check comes before building, so an update without a completed auth check reports the
        // account error instead of sending a bean without a media id.
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        AuthInfoBean authInfoBean = buildAuthInfo();
        if (authInfoBean == null) {
            return null;
        }
        // The media id from the check response tells the server which existing account this update
        // targets.
        authInfoBean.setMediaId(authCheckResponse.getMediaId());
        return authInfoBean;
    }

    @Override
    protected String getAccountName() {
        return "twitch";
    }

    @Override
    protected void onAuthChecked() {
        Logger4.error("MediaStreamAccountViewHolder", "onCheckAuthSuccess: ");
        // The "unknown" placeholder leaves the user-name label as it was instead of showing that
        // word.
        if (!"unknown".equals(authCheckResponse.getTwUserName())) {
            mTvUserName.setText(authCheckResponse.getTwUserName());
        }
        mImageAdvancedSetting.setVisibility(View.VISIBLE);
        // The button's state follows the validity the server reported, not merely that a response
        // arrived.
        updateAuthenticateButton(authCheckResponse.isValid());
        mVideoTitle.setText(authCheckResponse.getTitle());
        mVideoCategory.setText(authCheckResponse.getCategory());
    }

    @Override
    protected void requestAccessToken(String OAuthCode){
        // The request runs on the IO scheduler and its result is handled on the main thread so the
        // view updates in onNext are legal; the loading indicator is switched on at subscription
        // and off in doFinally, which runs on success, error or disposal.
        streamApi.getAuthToken(baseUrl, accountName, OAuthCode, accountName, defaultUrlPrefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribe(new CommonSubscriber<StreamResultBean<Object>>(disposables, this) {

                    @Override
                    public void onNext(@NonNull StreamResultBean<Object> bean) {
                        // "0x0" is the success code; any other code goes to onResult together with
                        // its error info.
                        if (bean.getErrorCode().equals("0x0")) {
                            try {
                                // The result arrives as an untyped Object, so it is serialized
                                // back to JSON and parsed with a TypeToken to get a typed
                                // TwitchTokenBean.
                                String json = JsonUtils.toJson(bean.getResult());
                                Type type = new com.google.gson.reflect.TypeToken<TwitchTokenBean>() {
                                }.getType();
                                twitchToken = JsonUtils.fromJson(json, type);
                                // A null parse leaves the UI unauthenticated and reports the
                                // account error.
                                if (twitchToken == null) {
                                    onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
                                    return;
                                }
                                // The UI switches to the authenticated layout and the listener is
                                // notified before the user name is filled in.
                                updateAuthenticateButton(true);
                                mTvAccountPrompt.setVisibility(View.GONE);
                                mMainAuthenticateBtn.setVisibility(View.INVISIBLE);
                                mMainContainer.setVisibility(View.VISIBLE);
                                mImageAdvancedSetting.setVisibility(View.VISIBLE);
                                listener.onSuccess();
                                if (!"unknown".equals(twitchToken.getTwUserName())) {
                                    mTvUserName.setText(twitchToken.getTwUserName());
                                }
                            } catch (Exception e) {
                                // Any exception from parsing or from the view updates is reported
                                // with its message instead of escaping into the subscriber.
                                onError5("Internal error: " + e.getMessage());
                            }
                        } else {
                            onResult(bean.getErrorCode(), bean.getErrorInfo());
                        }
                    }
                });
    }

    /**
     * The unused Disposable parameter and the throws clause exist only to match RxJava 2's
     * Consumer and Action signatures, so these methods can be passed as method references.
     */
    private void showLoading(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void hideLoading() throws Exception {
        setLoading(false);
    }
}
