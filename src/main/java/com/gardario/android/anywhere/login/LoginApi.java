/*
 * Singleton client for the account server, whose base URL is read from the CONFIGURATION
 * preferences, falling back to the release URL resource. autoLogin, logOut, refreshSession and
 * deleteAccount each send one HTTP request and publish the outcome as a LoginMessageEvent on the
 * default EventBus. A successful auto-login stores session data in SessionManager and LoginCache,
 * while logout and account deletion empty them and the personal_data preferences. A Timer can call
 * refreshSession every ten minutes. Smaller helpers scope a login-name cookie for WebViews, clear
 * WebView cookies and open LoginActivity.
 */
package com.gardario.android.anywhere.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.HttpClientHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.SessionManager;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.BaseResultBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginApi {
    private static final String TAG = "LoginApi";

    private static final String COMMENTATOR_TYPE = "commentator";
    private static final String PARTYLINE_TYPE = "partyline";
    /**
     * Every response parsed here counts as a success only when errorCode equals this string
     * exactly; any other value, including null, is handled as a failure.
     */
    private static final String SUCCESS_CODE = "0x0";
    private static final String SESSION_COOKIE_NAME = "SID";

    /**
     * 10 × 60 × 1000 = 600000 ms, used both as the delay before the first refresh and as the
     * period between refreshes.
     */
    private static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000; // 10 min

    /**
     * Holds "auto_login_session", "USERNAME" and "login_type", which autoLogin and logOut read;
     * logOut and deleteAccount wipe it.
     */
    private final PreferenceHelper personalData = PreferenceHelper.getInstance("personal_data");

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile LoginApi instance;
    private Timer refreshSessionTimer;
    private boolean loginPageShown;
    private boolean loggedIn;
    private boolean pendingFlag;
    /**
     * Prefix for every endpoint URL built below; it is fixed once the constructor has run.
     */
    final String uniformApiUrl;

    private LoginApi() {
        PreferenceHelper config = PreferenceHelper.getInstance("CONFIGURATION");
        uniformApiUrl = config.getString("UNIFORMAPI_URL",
                BaseUtils.getApplication().getString(R.string.release_url_uniformapi));
    }

    /**
     * The outer null check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static LoginApi getInstance() {
        if (instance == null) {
            synchronized (LoginApi.class) {
                if (instance == null) {
                    instance = new LoginApi();
                }
            }
        }
        return instance;
    }

    private void postEvent(LoginMessageEvent event) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus != null) {
            eventBus.post(event);
        }
    }

    /**
     * getBytes uses the platform default charset. Base64.DEFAULT wraps lines and ends with a
     * newline, so the newlines are removed to keep the value on one line inside a cookie, e.g.
     * "ab" gives "YWI=".
     */
    public String encodeBase64(String strToEncode) {
        return Base64.encodeToString(strToEncode.getBytes(), Base64.DEFAULT).replace("\n", "");
    }

    /**
     * Signs in again from the stored "auto_login_session" key, sent as the autoLoginKey cookie. It
     * returns without any event when no key is stored.
     */
    public void autoLogin() {
        String url = String.format("%s%s", uniformApiUrl, "/uniformapi/userGroup/login/autoSignIn");
        String string = personalData.getString("auto_login_session");
        Logger4.debug(TAG, "autoLogin: url = " + url + ", sid present = " + !TextUtils.isEmpty(string));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(string)) return;
        HttpClientHelper.getWithCookie(url, "autoLoginKey=" + string, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.LoginFailure));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200 posts LoginFailure with "code: message", e.g. "500:
                // Internal Server Error".
                if (response.code() == 200) {
                    try {
                        Gson gson = new Gson();
                        LoginResult loginResult = gson.fromJson(response.body().string(), LoginResult.class);
                        // With a non-success errorCode, the server's errorInfo becomes the failure
                        // message.
                        if (!SUCCESS_CODE.equals(loginResult.getErrorCode())) {
                            //登录失败
                            postEvent(new LoginMessageEvent(loginResult.getErrorInfo(), LoginEventBusMsgType.LoginFailure));
                            return;
                        }
                        //登录成功
                        LoginResult.UserInfo2 userInfo = loginResult.getResult();
                        Logger4.debug(TAG, "autoLogin onResponse: userInfo = " + userInfo);
                        // A success code with a null result posts no event at all, so listeners
                        // waiting for LoginSuccess or LoginFailure get neither.
                        if (userInfo != null) {
                            setLoggedIn(true);
                            saveUserCredentials(userInfo.getSession(), userInfo.getFirstName(), userInfo.getEmail());
                            List<LoginResult.Tag> loginTags = userInfo.getTagList();
                            // Builds a cookie string that starts with the session, then adds each
                            // tag whose key and value are non-empty and whose key starts with
                            // neither "partyline" nor "commentator". For example, session "abc"
                            // with tags region=eu and partylineX=1 gives "SID=abc;region=eu;".
                            StringBuilder builder = new StringBuilder()
                                    .append(SESSION_COOKIE_NAME).append("=")
                                    .append(userInfo.getSession()).append(";");
                            if (loginTags != null && !loginTags.isEmpty()) {
                                for (LoginResult.Tag tag : loginTags) {
                                    String tagKey = tag.getTagKey();
                                    String tagValue = tag.getTagValue();
                                    if (!TextUtils.isEmpty(tagKey) && !TextUtils.isEmpty(tagValue) && !tagKey.startsWith(PARTYLINE_TYPE)
                                            && !tagKey.startsWith(COMMENTATOR_TYPE)) {
                                        builder.append(tagKey).append("=").append(tagValue).append(";");
                                    }
                                }
                            }
                            // The cookie string, email, user id, session and first name go into
                            // LoginCache through these setters in this order, so readers must use
                            // the matching getters rather than go by the setter names.
                            LoginCache.setNickname(builder.toString());
                            LoginCache.setUserName(userInfo.getEmail());
                            LoginCache.setPassword(userInfo.getUserId());
                            LoginCache.setToken(userInfo.getSession());
                            LoginCache.setServerUrl(userInfo.getFirstName());
                            postEvent(new LoginMessageEvent(loginResult.getErrorInfo(), LoginEventBusMsgType.LoginSuccess));
                        }
                    } catch (JsonSyntaxException e) {
                        postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.LoginFailure));
                    }
                } else {
                    postEvent(new LoginMessageEvent(response.code() + ": " + response.message(), LoginEventBusMsgType.LoginFailure));
                }
            }
        });
    }

    /**
     * Removes every WebView cookie. The null callback means removal is not awaited, and flush then
     * writes the cookie store to persistent storage.
     */
    public void clearCookieAndCache(Context context) {
        Logger4.debug(TAG, "clearCookieAndCache: ");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Posts an empty text/plain body to the delete endpoint. The outer subscribeOn(mainThread)
     * takes effect first during subscription, so onStart3 runs on the main thread, and the inner
     * subscribeOn(io) then moves the blocking request to an IO thread. With no observeOn, onNext
     * and onError run on that IO thread.
     */
    public void deleteAccount(LoginCallback callback) {
        String url = String.format("%s%s", uniformApiUrl, "/userGroup/user-group/user/deleteUser");
        Logger4.debug(TAG, "deleteAccount: url = " + url);
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    Request request = new Request.Builder()
                            .url(url)
                            .post(RequestBody.create(MediaType.parse("text/plain"), ""))
                            .build();
                    // execute blocks. An IOException thrown here escapes the create lambda and
                    // RxJava routes it to onError below.
                    Response response = HttpClientHelper.getDefaultClient().newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        emitter.onNext(response.body().string());
                    } else {
                        // The response body is unused when the call fails, so it is closed to
                        // release the connection before the error is emitted.
                        response.close();
                        emitter.onError(new Throwable("Server internal error"));
                    }
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Runs once at subscription, before the request is sent.
                    if (callback != null) {
                        callback.onStart3();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String body) {
                        Logger4.debug(TAG, "deleteAccount onNext: body = " + body);
                        // Guava's TypeToken supplies the generic type BaseResultBean<String>, so
                        // Gson keeps the type parameter when it parses the body.
                        BaseResultBean<String> resultBean = new Gson().fromJson(body, new TypeToken<BaseResultBean<String>>() {
                        }.getType());
                        // A successful deletion clears the logged-in flag, blanks the three
                        // SessionManager values, clears LoginCache and wipes personal_data, in
                        // that order.
                        if (SUCCESS_CODE.equals(resultBean.getErrorCode())) {
                            setLoggedIn(false);
                            saveUserCredentials("", "", "");
                            LoginCache.clearLoginInfo();
                            personalData.clear();
                            postEvent(new LoginMessageEvent(
                                    resultBean.getErrorInfo(), LoginEventBusMsgType.DeleteAccountSuccess));
                        } else {
                            postEvent(new LoginMessageEvent(
                                    resultBean.getErrorInfo(), LoginEventBusMsgType.DeleteAccountFailure));
                        }
                        // The callback receives the server's errorInfo on success and on failure
                        // alike, so it cannot tell the two apart from this value.
                        if (callback != null) {
                            callback.onResult(resultBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For a non-successful HTTP status the message is "Server internal error";
                        // for a network failure it is the IOException's message.
                        if (callback != null) {
                            callback.onResult(e.getMessage());
                        }
                        postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.DeleteAccountFailure));
                        Logger4.error(TAG, "deleteAccount onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public String getDomainFromUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            Logger4.error(TAG, "getDomainFromUrl: url is null, login first");
            return null;
        }
        Uri uri = Uri.parse(urlString);
        String host = uri.getHost();
        if (host == null) {
            Logger4.error(TAG, "getDomainFromUrl: host is null");
            return null;
        }
        String[] split = host.split("\\.");
        int length = split.length;
        String temp = host.replace(".", "");
        if (TextUtils.isDigitsOnly(temp)) {
            Logger4.error(TAG, "getDomainFromUrl: this is ip address, do nothing " + temp);
            return null;
        }
        if (length < 2) return host;
        // Keeps only the last two labels of the host, prefixed with "."
        return "." + split[length - 2] + "." + split[length - 1];
    }

    public boolean isLoginPageShown() {
        return loginPageShown;
    }


    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 登出
     */
    public void logOut() {
        // Needs both a current SessionManager session, sent as a query parameter, and the stored
        // auto-login key, sent as a cookie. If either is empty it returns without posting any
        // event.
        final String sessionId = SessionManager.getInstance().getSession();
        String url = String.format("%s%s?session=%s", uniformApiUrl, "/uniformapi/userGroup/login/logout", sessionId);
        String string = personalData.getString("auto_login_session");
        Logger4.debug(TAG, "logOut: url = " + url + ", sid present = " + !TextUtils.isEmpty(string));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(string) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        HttpClientHelper.getWithCookie(url, "autoLoginKey=" + string, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.LogOutFailure));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        LoginResult loginResult = new Gson().fromJson(response.body().string(), LoginResult.class);
                        Logger4.debug(TAG, "logOut onResponse: ");
                        if (SUCCESS_CODE.equals(loginResult.getErrorCode())) {
                            // USERNAME and login_type are read before personal_data is cleared so
                            // they survive logout. USERNAME is written back under the different
                            // key AUTO_INPUT_USERNAME.
                            String autoInputUserName = personalData.getString("USERNAME");
                            String loginType = personalData.getString("login_type", "");
                            setLoggedIn(false);
                            saveUserCredentials("", "", "");
                            LoginCache.clearLoginInfo();
                            personalData.clear();
                            personalData.putString("AUTO_INPUT_USERNAME", autoInputUserName);
                            personalData.putString("login_type", loginType);
                            postEvent(new LoginMessageEvent(loginResult.getErrorInfo(), LoginEventBusMsgType.LogOutSuccess));
                        } else {
                            postEvent(new LoginMessageEvent(loginResult.getErrorInfo(), LoginEventBusMsgType.LogOutFailure));
                        }
                    } catch (JsonSyntaxException e) {
                        postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.LogOutFailure));
                    }
                } else {
                    postEvent(new LoginMessageEvent(response.code() + ": " + response.message(), LoginEventBusMsgType.LogOutFailure));
                }
            }
        });
    }

    /**
     * Sends the current session as a plain GET with no cookie and only reports the outcome as an
     * event; the stored session is left unchanged. It returns silently when there is no session.
     */
    public void refreshSession() {
        final String sessionId = SessionManager.getInstance().getSession();
        final String url = String.format("%s%s?session=%s", uniformApiUrl, "/uniformapi/userGroup/login/refreshSession", sessionId);
        Logger4.debug(TAG, "refreshSession: url = " + url);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sessionId)) return;
        HttpClientHelper.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.RefreshSessionFailure));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        LoginResult loginResult = new Gson().fromJson(response.body().string(), LoginResult.class);
                        if (SUCCESS_CODE.equals(loginResult.getErrorCode())) {
                            postEvent(new LoginMessageEvent(loginResult.getErrorInfo(), LoginEventBusMsgType.RefreshSessionSuccess));
                        } else {
                            postEvent(new LoginMessageEvent(loginResult.getErrorInfo(), LoginEventBusMsgType.RefreshSessionFailure));
                        }
                    } catch (JsonSyntaxException e) {
                        postEvent(new LoginMessageEvent(e.getMessage(), LoginEventBusMsgType.RefreshSessionFailure));
                    }
                } else {
                    postEvent(new LoginMessageEvent(response.code() + ": " + response.message(), LoginEventBusMsgType.RefreshSessionFailure));
                }
            }
        });
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLoginPageShown(boolean loginPageShown) {
        this.loginPageShown = loginPageShown;
    }

    /**
     * Writes all three values to SessionManager; logout and deletion pass empty strings here to
     * blank them.
     */
    public void saveUserCredentials(String session, String firstName, String email) {
        SessionManager.getInstance().setSession(session);
        SessionManager.getInstance().setFirstName(firstName);
        SessionManager.getInstance().setEmail(email);
    }

    /**
     * Sets a userLoginName cookie holding the Base64 login name, scoped to the two-label domain
     * from getDomainFromUrl so sibling subdomains receive it, or to the url itself when there is
     * none. Does nothing for a null WebView,
     * empty url or empty name.
     */
    public void setWebViewCookies(WebView webView, String url, String loginName) {
        if (webView == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(loginName)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled only for the given WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // For example, loginName "ab" gives the cookie "userLoginName=YWI=;".
        String cookie = String.format("userLoginName=%s;", encodeBase64(loginName));
        Logger4.debug(TAG, "setWebViewCookies:" + cookie);
        String domainCookieAddress = getDomainFromUrl(url);
        cookieManager.setCookie(domainCookieAddress != null ? domainCookieAddress : url, cookie);
    }

    /**
     * Records the shown flag before starting LoginActivity. REORDER_TO_FRONT brings an existing
     * LoginActivity to the front instead of stacking a second one.
     */
    public void openLoginPage(Context context, boolean loginPageShown) {
        setLoginPageShown(loginPageShown);
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Stopping first ensures only one refresh timer exists. The first refresh runs after ten
     * minutes and then every ten minutes on the Timer's own background thread.
     */
    public void startRefreshSessionTimer() {
        stopRefreshSessionTimer();
        refreshSessionTimer = new Timer("Timer-refreshSessionTimer");
        refreshSessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshSession();
            }
        }, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS);
        Logger4.debug(TAG, "startRefreshSessionTimer: ");
    }

    /**
     * A cancelled Timer cannot be rescheduled, so the field is set to null and the next start
     * creates a new one.
     */
    public void stopRefreshSessionTimer() {
        if (refreshSessionTimer != null) {
            refreshSessionTimer.cancel();
            refreshSessionTimer = null;
            Logger4.debug(TAG, "stopRefreshSessionTimer: ");
        }
    }

    /**
     * Used by deleteAccount: onStart3 fires when the request is subscribed, and onResult gets the
     * server's errorInfo or the error message.
     */
    public interface LoginCallback {
        void onStart3();

        void onResult(String errorInfo);
    }
}
