/*
 * Presenter that sends a Google third-party login request and turns user-info JSON into a
 * LoginResult.UserInfo2 for its view. The constructor passes itself to the view through
 * onValueReceived. loginWithThirdParty builds a JSON body, hands it to
 * HttpClientHelper.thirdPartyLogin, and gives the response's "result" string to
 * onLoginTokenReceived or an error message to showError. onUserInfoReceived routes to
 * parseUserInfo, which either shows the parsed user or reports showUserInfoError.
 */
package com.gardario.android.anywhere.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.HttpClientHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ThirdPartyUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private static final String TAG = "LoginPresenter";

    @NonNull
    private final LoginContract.LoginView view;

    /**
     * Only a response with this status and a non-null body is parsed; every other response goes to
     * showError.
     */
    private int expectedResponseCode = 200;

    public LoginPresenterImpl(@NonNull LoginContract.LoginView loginView) {
        view = loginView;
        view.onValueReceived(this);
    }

    /**
     * Empty JSON, malformed JSON, or JSON that Gson turns into null such as "null" all end in
     * showUserInfoError. A non-empty loginType replaces the parsed loginType before the user is
     * shown.
     */
    private void parseUserInfo(String json, String loginType) {
        Logger4.info(TAG, "parseUserInfo: " + json);
        if (TextUtils.isEmpty(json)) {
            view.showUserInfoError();
            return;
        }
        LoginResult.UserInfo2 userInfo = null;
        try {
            userInfo = new Gson().fromJson(json, LoginResult.UserInfo2.class);
        } catch (JsonSyntaxException e) {
            Logger4.error(TAG, "failed to parse UserInfo, error = " + e.getMessage());
        }
        if (userInfo == null) {
            view.showUserInfoError();
        } else {
            if (!TextUtils.isEmpty(loginType)) {
                userInfo.setLoginType(loginType);
            }
            view.showUserInfo(userInfo);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void loginWithThirdParty(ThirdPartyUserInfo thirdPartyUserInfo, String productClicked) {
        // Builds the request body as JSON text rather than a URL. JSONObject.quote escapes and
        // wraps each user field, and String.valueOf turns a null field into the quoted text
        // "null". The peer id loses its first two characters, e.g. "AB1234" becomes "1234".
        String url = String.format("{\"email\":%s,\"firstName\":%s,\"lastName\":%s," +
                        "\"openId\":%s,\"loginType\":\"%s\",\"type\":\"%s\",\"peerId\":\"%s\",\"platform\":\"android\"}",
                JSONObject.quote(String.valueOf(thirdPartyUserInfo.getEmail())),
                JSONObject.quote(String.valueOf(thirdPartyUserInfo.getFirstName())),
                JSONObject.quote(String.valueOf(thirdPartyUserInfo.getLastName())),
                JSONObject.quote(String.valueOf(thirdPartyUserInfo.getOpenId())),
                "Google",
                "tvuanywhere",
                LoginCache.getPeerId().substring(2)
        );
        Logger4.debug(TAG, ":" + url);
        HttpClientHelper.thirdPartyLogin(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 status or a missing body shows the HTTP reason phrase as the error and
                // closes the response.
                if (response.code() == expectedResponseCode && response.body() != null) {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "result" is missing, which the catch
                        // below turns into showError.
                        String state = jsonObject.getString("result");
                        view.onLoginTokenReceived(state);
                        Logger4.debug(TAG, "toThirdPartyLogins_result:" + result);
                    } catch (JSONException e) {
                        view.showError(e.getMessage());
                    }
                } else {
                    Logger4.debug(TAG, "toThirdPartyLogins:" + response.message());
                    view.showError(response.message());
                    response.close();
                }
            }
        }, url);
    }

    @Override
    public void onUserInfoReceived(String json, String productClicked) {
        // productClicked is passed on as the login type that parseUserInfo stores on the user.
        parseUserInfo(json, productClicked);
    }
}
