/*
 * Sets up and edits a Facebook streaming account inside the media-stream settings view. Pressing
 * authenticate runs the account helper's login. Its JSON result goes to exchangeToken, which
 * encrypts the short-lived token and asks the stream API for a key. A success code shows the
 * settings panel. For an account that already exists, onAuthChecked restores the saved name,
 * privacy, title and description, then loads the user's Pages through the Graph API into a
 * dropdown. The shared fields privacy, selectedPage and returnedKey are read by buildAuthInfo when
 * the account is saved, and onReset clears them.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.android.vcamera.internal.AccountActivityHelper;
import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.FacebookPagePopup;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ResultCallback4;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.mediastrem.models.FBPageResponseBean;
import com.gardario.android.anywhere.mediastrem.models.FBTokenInfoBean;
import com.gardario.android.anywhere.mediastrem.models.ReturnedKeyBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class FacebookDelegate extends BaseAuthFirstDelegate {
    /**
     * 超时时间
     */
    private static final int TIMEOUT_MS = 8000;

    /**
     * The three privacy values are sent as-is in the auth info. onAuthChecked compares the
     * server's saved privacy against the same strings to pick a radio button.
     */
    private static final String PRIVACY_EVERYONE = "EVERYONE";
    private static final String PRIVACY_ALL_FRIENDS = "ALL_FRIENDS";
    private static final String PRIVACY_SELF = "SELF";

    @BindView(R.id.group_privacy_type)
    RadioGroup mPrivacyTypeGroup;
    @BindView(R.id.tv_post_place)
    AppCompatTextView mTvPostPlace;

    /**
     * 视频标题
     */
    @BindView(R.id.edit_video_title)
    EditText mVideoTitle;

    /**
     * 视频描述
     */
    @BindView(R.id.edit_video_description)
    EditText mVideoDescription;

    /**
     * Parsed from the login result in exchangeToken; its short-lived token is overwritten with the
     * encrypted form before the key request is sent.
     */
    private FBTokenInfoBean tokenInfo;
    /**
     * Null means post to the timeline; otherwise buildAuthInfo sends this page's id and access
     * token.
     */
    private FBPageResponseBean.DataBean selectedPage;
    private FacebookPagePopup pagePopup;
    /**
     * A single Runnable instance is kept so hideLoading can remove exactly the callback that
     * showLoadingDelayed posted.
     */
    private final Runnable showLoadingTask = this::showLoading;
    /**
     * Starts as EVERYONE and changes only through onPrivacyChanged.
     */
    private String privacy = PRIVACY_EVERYONE;
    /**
     * Filled by a successful key exchange; buildAuthInfo copies its key only when it is non-null.
     */
    private ReturnedKeyBean returnedKey = new ReturnedKeyBean();

    public FacebookDelegate(@NonNull Context context, BaseMediaStreamSettingViewHolder viewHolder) {
        super(context, context.getString(R.string.str_ppstream_title_facebook), AccountManagerFactory.AccountType.Facebook, viewHolder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_facebook;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        mPrivacyTypeGroup.setOnCheckedChangeListener((group, checkedId) -> FacebookDelegate.this.onPrivacyChanged(group, checkedId));
        pagePopup = new FacebookPagePopup(context);
        // The popup starts with no pages and no preselected id; requestPages fills it later.
        pagePopup.setData(null, null);
        pagePopup.setListener(new FacebookPagePopup.FacebookPageListener() {
            @Override
            public void onTimelineSelected(String text) {
                // Picking the timeline clears the page, so buildAuthInfo sends empty page id and
                // token.
                FacebookDelegate.this.selectedPage = null;
                postPlaceLabel(text);
            }

            @Override
            public void onPageSelected(String text, FBPageResponseBean.DataBean selected) {
                FacebookDelegate.this.selectedPage = selected;
                // selectedPage is assigned even when null, but the label only changes for a real
                // page.
                if (selected != null) {
                    postPlaceLabel(text + " / " + selected.getName());
                }
            }
        });
        // Goes through postPlaceLabel so the text is set from the view's message queue.
        postPlaceLabel("Timeline");
        mTvPostPlace.setOnClickListener(v -> showPageMenu(v));
    }

    @Override
    public void onReset() {
        // Returns the screen to the unauthenticated state and drops cached auth, key, token and
        // page before the base reset runs.
        mMainAuthenticateBtn.setVisibility(View.VISIBLE);

        mMainContainer.setVisibility(View.INVISIBLE);
        mImageAdvancedSetting.setVisibility(View.INVISIBLE);
        mImageAdvancedSetting.setVisibility(View.INVISIBLE);
        mTvUserName.setText("");
        authCheckResponse = null;
        returnedKey = null;
        tokenInfo = null;
        selectedPage = null;
        super.onReset();
    }

    @Override
    public void onShown() {
        // Closes any dropdown left open from an earlier display of this screen.
        pagePopup.dismiss();
    }

    @Override
    protected void onAuthenticateClick() {
        AccountActivityHelper helper = AccountManagerFactory.getInstance().getHandler(accountType);
        // The listener must be set before notifyAccount starts the login, because the result only
        // arrives through it.
        helper.setListener(new ResultCallback4() {
            @Override
            public void onSuccess(String data) {
                Logger4.debug("MediaStreamAccountViewHolder", "onSuccess: " + data);
                exchangeToken(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FacebookDelegate.this.onError5(errorMsg);
            }
        });
        helper.notifyAccount(null);
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        AuthInfoBean authInfo = super.buildAuthInfo();
        if (authInfo == null) return null;
        authInfo.setAuthType("0");
        if (returnedKey != null) {
            authInfo.setKey(returnedKey.getKey());
        }
        authInfo.setTitle(mVideoTitle.getText().toString().trim());
        authInfo.setDescription(mVideoDescription.getText().toString().trim());
        authInfo.setPrivacy(privacy);
        if (selectedPage == null) {
            authInfo.setPageId("");
            authInfo.setPageAccessToken("");
        } else {
            authInfo.setPageId(selectedPage.getId());
            authInfo.setPageAccessToken(selectedPage.getAccessToken());
        }
        return authInfo;
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        // An update needs the media id from a prior auth check; without one the error is shown and
        // null is returned, so no request is built.
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        AuthInfoBean authInfo = buildAuthInfo();
        if (authInfo == null) return null;
        authInfo.setMediaId(authCheckResponse.getMediaId());
        return authInfo;
    }

    @Override
    protected String getAccountName() {
        return "facebook";
    }

    @Override
    protected void onAuthChecked() {
        // A name of "unknown" leaves the label as it is.
        if (!"unknown".equals(authCheckResponse.getFbUserName())) {
            mTvUserName.setText(authCheckResponse.getFbUserName());
        }
        updateAuthenticateButton(authCheckResponse.isValid());
        mImageAdvancedSetting.setVisibility(View.VISIBLE);

        // 设置隐私
        String oldPrivacy = authCheckResponse.getPrivacy();
        if (!TextUtils.isEmpty(oldPrivacy)) {
            int checkedId;
            // Any non-empty value other than EVERYONE or ALL_FRIENDS maps to "only me". Calling
            // check() fires onPrivacyChanged, so the privacy field follows the restored button.
            if (PRIVACY_EVERYONE.equals(oldPrivacy)) {
                checkedId = R.id.privacy_type_public;
            } else if (PRIVACY_ALL_FRIENDS.equals(oldPrivacy)) {
                checkedId = R.id.privacy_type_friends;
            } else {
                checkedId = R.id.privacy_type_only_me;
            }
            mPrivacyTypeGroup.check(checkedId);
        }

        mVideoTitle.setText(authCheckResponse.getTitle());
        mVideoDescription.setText(authCheckResponse.getDescription());

        // 请求 pages
        requestPages();
    }

    private void exchangeToken(String data) {
        tokenInfo = JsonUtils.fromJson(data, FBTokenInfoBean.class);
        // The token is encrypted before it leaves the device; the stored authCheckResponse token
        // is later decrypted in requestPages.
        tokenInfo.setShortLivedToken(encryptString(tokenInfo.getShortLivedToken()));
        // Work runs on the IO scheduler and results are observed on the main thread, so the view
        // changes in onNext run there. doOnSubscribe and doFinally switch the loading state on and
        // off whether the call succeeds or fails.
        streamApi.requestFacebookKey(baseUrl, tokenInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onLoadingStarted)
                .doFinally(this::onLoadingFinished)
                .subscribe(new CommonSubscriber<StreamResultBean<ReturnedKeyBean>>(disposables, this){
                    @Override
                    public void onNext(@NonNull StreamResultBean<ReturnedKeyBean> returnedKeyBeanStreamResultBean) {
                        Logger4.debug("MediaStreamAccountViewHolder", "onNext: " + returnedKeyBeanStreamResultBean);
                        // "0x0" is success. Any other code goes to onResult with the
                        // server's error info.
                        if ("0x0".equals(returnedKeyBeanStreamResultBean.getErrorCode())) {
                            // 成功
                            returnedKey = returnedKeyBeanStreamResultBean.getResult();
                            // The display name comes from the login result, not from the key
                            // response.
                            if (!"unknown".equals(tokenInfo.getFbUserName())) {
                                mTvUserName.setText(tokenInfo.getFbUserName());
                            }
                            // Swaps the authenticate button for the settings container and reports
                            // success to the listener.
                            mMainAuthenticateBtn.setVisibility(View.INVISIBLE);
                            mMainContainer.setVisibility(View.VISIBLE);
                            mImageAdvancedSetting.setVisibility(View.VISIBLE);
                            updateAuthenticateButton(true);
                            mTvAccountPrompt.setVisibility(View.GONE);
                            FacebookDelegate.this.listener.onSuccess();
                        } else {
                            FacebookDelegate.this.onResult(returnedKeyBeanStreamResultBean.getErrorCode(), returnedKeyBeanStreamResultBean.getErrorInfo());
                        }
                    }
                });
    }

    /**
     * Takes a Disposable and declares Exception so it can be passed as the RxJava doOnSubscribe
     * callback; onLoadingFinished matches doFinally in the same way.
     */
    private void onLoadingStarted(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void onLoadingFinished() throws Exception {
        setLoading(false);
    }

    private void onPrivacyChanged(RadioGroup group, int checkedId) {
        // An id outside the three buttons leaves privacy unchanged.
        switch (checkedId) {
            case R.id.privacy_type_public:
                privacy = PRIVACY_EVERYONE;
                break;
            case R.id.privacy_type_friends:
                privacy = PRIVACY_ALL_FRIENDS;
                break;
            case R.id.privacy_type_only_me:
                privacy = PRIVACY_SELF;
                break;
        }
    }

    private void showPageMenu(View v) {
        // The popup is as wide as the label and a quarter of the screen height, for example 1920
        // >> 2 = 480 pixels.
        pagePopup.setSize(mTvPostPlace.getWidth(), AppSettings.screenHeight >> 2);
        pagePopup.showAsDropDown(mTvPostPlace);
    }

    private void requestPages() {
        // The saved token is stored encrypted and must be decrypted before building the
        // AccessToken. The Graph API "accounts" edge of a user lists the Pages that user manages.
        String token = decryptString(authCheckResponse.getToken());
        String userId = authCheckResponse.getFbUserId();
        String graphPath = "/" + userId + "/accounts";
        AccessToken accessToken = new AccessToken(token, "YOUR_FACEBOOK_APP_ID", userId, null, null, null,null, null, null, null);
        // The spinner appears only if the response takes longer than 100 ms; onPagesLoaded calls
        // hideLoading, which cancels it.
        showLoadingDelayed();
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, graphPath, (response) -> FacebookDelegate.this.onPagesLoaded(response));
        GraphRequestBatch graphTask = new GraphRequestBatch(request);
        // The batch times out after TIMEOUT_MS (8000 ms); executeAsync returns at once and the
        // callback goes to onPagesLoaded.
        graphTask.setTimeout(TIMEOUT_MS);
        graphTask.executeAsync();
    }

    private void onPagesLoaded(GraphResponse graphResponse) {
        Logger4.debug("MediaStreamAccountViewHolder", "onCompleted: graphResponse = " + graphResponse);
        hideLoading();
        JSONObject raw = graphResponse.getJSONObject();
        // A missing JSON body or a failed parse leaves the popup with no pages rather than stale
        // ones.
        if (raw == null) {
            pagePopup.setData(null, null);
            return;
        }
        FBPageResponseBean response = JsonUtils.fromJson(raw.toString(), FBPageResponseBean.class);
        if (response == null) {
            pagePopup.setData(null, null);
            return;
        }
        // The page saved on the server is passed to the popup for preselection and matched below
        // to restore selectedPage and the label.
        String pageId = authCheckResponse.getPageId();
        Logger4.debug("MediaStreamAccountViewHolder", "onCompleted: cur select pageId = " + pageId);
        List<FBPageResponseBean.DataBean> data = response.getData();
        pagePopup.setData(data, pageId);
        if (!TextUtils.isEmpty(pageId) && data != null && !data.isEmpty()) {
            // The loop does not stop at the first match, so if several items share the id the last
            // one stays selected.
            for (FBPageResponseBean.DataBean item : data) {
                if (pageId.equals(item.getId())) {
                    selectedPage = item;
                    postPlaceLabel("Page / " + item.getName());
                }
            }
        }
    }

    private void postPlaceLabel(String label) {
        // Posting defers the update to the view's UI queue, so callers on callback threads can
        // still set the label.
        mTvPostPlace.post(() -> setPostPlaceText(label));
    }

    private void setPostPlaceText(String label) {
        mTvPostPlace.setText(label);
    }

    private void showLoading() {
        setLoading(true);
    }

    private void hideLoading() {
        // Removing the pending task first stops a delayed showLoading from turning the spinner
        // back on after it was hidden.
        rootView.removeCallbacks(showLoadingTask);
        setLoading(false);
    }

    private void showLoadingDelayed() {
        rootView.postDelayed(showLoadingTask, 100);
    }
}
