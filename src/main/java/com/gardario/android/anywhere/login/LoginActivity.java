/*
 * Hosts a web sign-in page in a WebView and turns what it returns into a stored login session. The
 * WebView first loads a blank page, and when that page finishes, the client builds the sign-in URL
 * from stored configuration, may seed cookies with a remembered username, and loads the real page.
 * The page calls back through a JavaScript bridge, and user info goes to the presenter, which
 * answers through showUserInfo, onLoginTokenReceived or showError. Google sign-in arrives either
 * through the helper's activity result or through an EventBus message, and both routes hand a
 * GoogleLoginInfo to the presenter. On success the credentials are written to the cache, the login
 * API and preferences, a success event is posted, and the activity finishes.
 */
package com.gardario.android.anywhere.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.GoogleLoginInfo;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.PolicyPageHelper;
import com.android.vcamera.internal.PreferenceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppStatusBaseActivity implements LoginContract.LoginView {
    private static final String TAG = "LoginActivity";

    /**
     * Set to null in onDestroy, so the callbacks and lifecycle methods below check for null before
     * using it.
     */
    private WebView webView;
    /**
     * The blank page is a trigger: its onPageFinished builds and loads the real login URL. Leaving
     * a policy page with no history also reloads it to restart that chain.
     */
    private static final String ABOUT_BLANK = "about:blank";
    private static final String EMAIL_PATTERN = "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$";
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView contentTipView;

    private GoogleSignInHelper googleLoginManager;
    private PreferenceHelper helper;
    /**
     * Assigned only in onValueReceived, not in onCreate. The bridge methods and the sign-in
     * callbacks dereference it, so they rely on that call having already happened.
     */
    private LoginContract.LoginPresenter loginPresenter;
    private LoadingHelper loadingDialog;
    private SharedPreferences personalPrefs;
    private SharedPreferences configPrefs;

    /**
     * Non-null only while a hide run is in progress. Stopping the run also nulls the field, so
     * each start builds a fresh timer.
     */
    private CountDownTimer hideGoogleButtonTimer;

    private class JsInterface {

        @JavascriptInterface
        public void GoogleLogin(String content) {
            Logger3.info(TAG, "GoogleLogin: content = " + content);
            // The content sent by the page is only logged; the helper is always given an empty
            // string.
            googleLoginManager.notifyAccount("");
        }

        @JavascriptInterface
        public void getUserInfo(String content) {
            Logger3.info(TAG, "getUserInfo: content = " + content);
            // Passes the raw page content with an empty login type, unlike the "google" type used
            // for tokens in onLoginTokenReceived.
            loginPresenter.onUserInfoReceived(content,"");
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Full progress ends the pull-to-refresh spinner. The progress bar itself is hidden in
            // onPageFinished.
            if (newProgress == 100) {
                refreshLayout.setRefreshing(false);
            }
            Logger3.debug(TAG, "current progress is :" + newProgress);
        }

        @Override
        public boolean onConsoleMessage(final ConsoleMessage cm) {

            Logger3.debug(TAG, "onConsoleMessage: " + cm.message() +
                " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
            // Every console message, not just errors, hides the progress bar and stops the refresh
            // spinner.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);

            return true;
        }
    }

    private class WebClient extends WebViewClient {
        private Context context;
        public WebClient(Context context) {
            this.context = context;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Real pages only hide the progress bar. The blank page instead starts the load of the
            // actual login URL.
            if (!url.startsWith(ABOUT_BLANK)) {
                progressBar.setVisibility(View.GONE);
                Logger3.debug(TAG, "onPageFinished, cookie = " + CookieManager.getInstance().getCookie(url)
                        + ", url = " + url);
            } else {
                if (null != webView) {

                    final String loginUrl = buildLoginUrl();
                    String auto_input_name = personalPrefs.getString("AUTO_INPUT_USERNAME", "");
                    // Cookies are seeded only when no login_type is stored and a remembered
                    // username exists. showUserInfo writes login_type, so after a login that
                    // stores a non-empty type this prefill is skipped.
                    if (TextUtils.isEmpty(personalPrefs.getString("login_type", ""))
                            && !TextUtils.isEmpty(auto_input_name)) {
                        LoginApi.getInstance().setWebViewCookies(webView, loginUrl, auto_input_name);
                    }
                    webView.loadUrl(loginUrl);
                }
                // Pull-to-refresh stays disabled from onCreate until the first blank page
                // finishes, so a refresh can't fire before the login URL has been built.
                refreshLayout.setEnabled(true);
            }
            refreshLayout.setRefreshing(false);
            Logger3.debug(TAG, "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Policy pages are prepared as soon as they start loading, before their content
            // renders.
            if (PolicyPageHelper.isPolicyPage(url)) {
                PolicyPageHelper.preparePolicyPage(LoginActivity.this, view);
            }
            Logger3.debug(TAG, "onPageStarted, url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger3.debug(TAG, "onReceivedError: errorCode=" + errorCode + ",description=" + description);
        }
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {

            // Uses the activity passed into the constructor as the dialog context.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

            int code = error.getPrimaryError();

            final String message;

            // Maps the primary SSL error to a localized message, and any code not listed falls
            // back to the generic text.
            switch (code) {

                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.webview_ssl_notyetvalid);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.webview_ssl_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.webview_ssl_idmismatch);
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.webview_ssl_untrusted);
                    break;
                case SslError.SSL_DATE_INVALID:
                    message = getString(R.string.webview_ssl_date_invalid);
                    break;
                case SslError.SSL_INVALID:
                    message = getString(R.string.webview_ssl_invalid);
                    break;
                default:
                    message = getString(R.string.webview_ssl_generic_error);
                    break;
            }

            builder.setMessage(message);
            // The cancel button only logs; the dialog then dismisses itself.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger3.wtf(TAG, "do handler.cancel error:" + message);
                }
            });

            // The base WebViewClient implementation cancels the request, so the page does not load
            // whichever button is pressed. The dialog only tells the user why.
            super.onReceivedSslError(view, handler, error);

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * The base comes from the CONFIGURATION preference NEW_USER_SERVICE_URL, or from the release
     * resource if it is unset. substring(2) drops the first two characters of the peer ID, so
     * "AB1234" becomes "1234", and an ID shorter than two characters throws.
     */
    private String buildLoginUrl() {
        final String serverIp = configPrefs.getString("NEW_USER_SERVICE_URL",
                getString(R.string.release_url_newuserservice));
        return serverIp + "/newloginservice/#/signIn?type=tvuanywhere&peerId=" + LoginCache.getPeerId().substring(2)
                + "&deviceName=" + ChatSettingView.getDeviceName(this)
                + "&version=10.4.37.1370"
                + "&serverName=TVU Anywhere" + "&deviceType=Android_T";
    }

    /**
     * JavaScript and DOM storage are needed by the sign-in page, and the bridge name "Android" is
     * the one the page calls. Loading the blank page at the end starts the chain in
     * onPageFinished.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "Android");
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient(this));
        webView.loadUrl(ABOUT_BLANK);
    }

    private boolean isValidEmail(String target) {
        // The pattern is compiled on every call. matches() requires the whole string to fit, and a
        // null argument would throw, which is why the caller checks for empty first.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher macher = pattern.matcher(target);
        return macher.matches();
    }

    // check if user is policy page
    private boolean goBackFromPolicyPage(){
        // Returns true when the back action was consumed. It steps back in history, or, if there
        // is none, reloads the blank page, which loads the login URL again.
        if (webView != null && PolicyPageHelper.isPolicyPage(webView.getUrl())) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.loadUrl(ABOUT_BLANK);
            }
            Logger3.debug(TAG, "goBackFromPolicyPage: ");
            return true;
        }
        return false;
    }

    private void hideGoogleButton(WebView webView){
        if (webView != null) {
            // Adds a style rule that keeps #googleBtn hidden even if the element is created later,
            // and hides any existing button. The style id check stops repeated calls from adding
            // duplicate style elements.
            String jsCode = "javascript:(function() { "
                    + "if (document.head && !document.getElementById('tvuHideGoogleBtnStyle')) { var style = document.createElement('style'); "
                    + "style.id = 'tvuHideGoogleBtnStyle'; style.innerHTML = '#googleBtn{display:none !important}'; "
                    + "document.head.appendChild(style); } "
                    + "var button = document.getElementById('googleBtn'); if (button) button.style.display='none'; })()";
            webView.loadUrl(jsCode);
            Logger3.debug(TAG, "hideGoogleButtonById: ");
        }
    }

    private void startHideGoogleButtonTimer(){
        // start timer to hide google login button
        stopHideGoogleButtonTimer();
        // Always true here, because the stop call just above nulls the field, so a new timer is
        // built on every start.
        if (hideGoogleButtonTimer == null) {
            // Runs for 1000 ms, ticking every 100 ms, giving about ten injections. This covers a
            // button that appears some time after the page renders.
            hideGoogleButtonTimer = new CountDownTimer(1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(() -> hideGoogleButton(LoginActivity.this.webView));
                }

                @Override
                public void onFinish() {
                    // Nulls the field so the next start builds a fresh timer.
                    stopHideGoogleButtonTimer();
                }
            };
        }

        hideGoogleButtonTimer.start();
        Logger3.debug(TAG, "startHideGoogleButtonTimer: ");
    }

    private void stopHideGoogleButtonTimer(){
        if (hideGoogleButtonTimer != null) {
            hideGoogleButtonTimer.cancel();
            hideGoogleButtonTimer = null;
            Logger3.debug(TAG, "stopHideGoogleButtonTimer: ");
        }
    }

    @Override
    public void showUserInfoError() {
        // Posted to the UI thread so it can be called from any thread, including through
        // showUserInfo.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, getString(R.string.title_login_error), Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }

    @Override
    public void onLoginTokenReceived(final String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the empty check, so the spinner also closes for an empty token.
                // An empty token is then dropped without any message.
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                loginPresenter.onUserInfoReceived(token, "google");
            }
        });
    }

    @Override
    public void showError(final String message) {
        // The dialog is dismissed on the calling thread, outside the runOnUiThread block that
        // shows the toast.
        loadingDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onBackClick(View v) {

        // Toolbar back leaves a policy page first, and only closes the activity when not on one.
        if (false == goBackFromPolicyPage()) {
            finish();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled sign-in calls back neither onSuccess nor onError, so nothing would hide the spinner.
        if (resultCode == RESULT_OK) {
            loadingDialog.show();
        }
        // The helper handles the result and reports through the callback set in onCreate, where
        // the spinner is dismissed.
        googleLoginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any view or EventBus setup. onDestroy checks the same flag, so it doesn't
        // unregister a subscriber that was never registered.
        if (this.isNotReady()) {
            redirectToAppStart();
            return;
        }

        setContentView(R.layout.activity_web_view_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.webview_toolbar);
        setupToolbar(toolbar, "");
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));

        loadingDialog = new LoadingHelper(this);
        // Paired with the unregister call in onDestroy, and needed so onReceiveGoogleLoginMessage
        // receives events.
        EventBus.getDefault().register(this);
        webView = (WebView) findViewById(R.id.custom_webView);
        progressBar = (ProgressBar) findViewById(R.id.load_webview_progress);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Enabled only once the blank page finishes; see onPageFinished.
        refreshLayout.setEnabled(false);

        initWebView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second later on the main thread. The spinner stops when
                // progress reaches 100 or the page finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger3.debug(TAG, "onRefresh");
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                }, 1000);
            }
        });
        contentTipView = findViewById(R.id.tv_content_tip);
        contentTipView.setVisibility(View.GONE);
        // The presenter's reference reaches this view through onValueReceived, not through this
        // expression.
        new LoginPresenterImpl(this);
        // Both are read in onPageFinished. The blank-page load started by initWebView completes
        // asynchronously on the main thread after onCreate returns, so they are set by then.
        personalPrefs = getSharedPreferences("personal_data", MODE_PRIVATE);
        configPrefs = getSharedPreferences("CONFIGURATION", MODE_PRIVATE);
        ChatEngine.registerDevice(this);
        googleLoginManager = new GoogleSignInHelper(this);
        googleLoginManager.setCallback(new GoogleSignInHelper.GoogleSignInCallback() {
            @Override
            public void onSuccess(GoogleSignInAccount account) {
                loadingDialog.dismiss();
                Logger3.debug(TAG, "googlePlayLoginManager:sign_success");
                // Copies the account fields and takes the same presenter path as the EventBus
                // route.
                GoogleLoginInfo loginInfo = new GoogleLoginInfo();
                loginInfo.setEmail(account.getEmail());
                loginInfo.setGivenName(account.getGivenName());
                loginInfo.setFamilyName(account.getFamilyName());
                loginInfo.setId(account.getId());
                loginPresenter.loginWithThirdParty(loginInfo, "google");
            }

            @Override
            public void onError(int statusCode, String msg) {
                loadingDialog.dismiss();
                Logger3.debug(TAG, "googlePlayLoginManager:sign_failed_" + msg + ":" + statusCode);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Mirrors the early return in onCreate, where neither the WebView nor EventBus was set up.
        if (this.isNotReady()) {
            return;
        }

        if (webView != null) {
            webView.destroy();
        }
        // Cleared so the lifecycle methods and the hide timer skip the destroyed view.
        webView = null;
        EventBus.getDefault().unregister(this);
        Logger3.debug(TAG, "onDestroy: ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handle back press for policy page
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the key only when a policy page was left; otherwise normal back handling
            // applies.
            if (goBackFromPolicyPage()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Clearing history on every pause means that, after a pause, back from a policy page
            // usually reloads the blank page instead of going back.
            webView.clearHistory();
            webView.onPause();
        }
        Logger3.debug(TAG, "onPause: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGoogleLoginMessage(final GoogleLoginInfo info) {
        // Logs in only for a non-empty, well-formed email, and the empty check comes first so null
        // never reaches the matcher. Any other message is only logged.
        if (!TextUtils.isEmpty(info.getEmail()) && isValidEmail(info.getEmail())) {
            loadingDialog.show();
            loginPresenter.loginWithThirdParty(info, "google");
        }
        Logger3.debug(TAG, "onReceiveGoogleLoginMessage:" + info.getEmail());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        Logger3.debug(TAG, "onResume: ");
    }

    @Override
    public void showUserInfo(LoginResult.UserInfo2 userInfo) {

        Logger3.info(TAG, "getUerInfoSuccess: user info = " + userInfo);

        // Fields go into the cache as they stand: the user ID as password, the session as token,
        // and the first name as server URL.
        String openId = userInfo.getUserId();
        String session = userInfo.getSession();
        String uuid = userInfo.getFirstName();
        String email = userInfo.getEmail();
        String loginType = userInfo.getLoginType();

        // Both the user ID and the session are required. If either is missing, nothing is stored
        // and an error toast is shown.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(session)) {
            showUserInfoError();
            return;
        }

        LoginCache.setUserName(email);
        LoginCache.setPassword(openId);
        LoginCache.setToken(session);
        LoginCache.setServerUrl(uuid);

        LoginApi.getInstance().setLoggedIn(true);
        LoginApi.getInstance().saveUserCredentials(session, uuid, email);
        // The login_type stored here is what disables the cookie prefill in onPageFinished on a
        // later visit.
        personalPrefs.edit()
                .putString("USERNAME", email)
                .putString("auto_login_session", session)
                .putString("login_type", loginType)
                .apply();

        // The success event is posted before the activity finishes, carrying the user ID.
        EventBus.getDefault().post(new LoginMessageEvent(openId, LoginEventBusMsgType.LoginSuccess));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onValueReceived(LoginContract.LoginPresenter presenter) {
        // The only place the presenter is assigned. It is called back after the presenter is
        // created in onCreate.
        loginPresenter = presenter;
    }
}
