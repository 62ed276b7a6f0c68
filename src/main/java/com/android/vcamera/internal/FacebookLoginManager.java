/*
 * Obtains a Facebook access token that carries the publish_video permission and reports it to the
 * inherited listener as FBTokenInfoBean JSON. notifyAccount reuses the SDK's current token when it
 * is unexpired and already grants that permission. Otherwise it registers a login callback and
 * starts a login that asks only for publish permissions. The login outcome must be passed in
 * through onActivityResult, which forwards it to the CallbackManager that fires that callback.
 * release unregisters the callback from the LoginManager.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gardario.android.anywhere.mediastrem.models.FBTokenInfoBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FacebookLoginManager extends AccountActivityHelper {

    private static final String TAG = "FacebookManager";

    private final String publishPermission = "publish_video";
    private List<String> requiredPermissions = Arrays.asList("public_profile", "email", publishPermission);
    /**
     * The login in notifyAccount asks for this single permission only.
     */
    private List<String> publishPermissions = Collections.singletonList(publishPermission);

    /**
     * Created once per instance; the same manager receives login callbacks and activity results
     * and is unregistered in release.
     */
    private CallbackManager callbackManager;

    public FacebookLoginManager(Activity activity) {
        super(activity);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void release() {
        super.release();
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    @Override
    public void notifyAccount(@Nullable String accessToken) {
        // Any exception thrown inside the block is printed and not rethrown, so the caller gets no
        // error signal from it.
        try {
            final FBTokenInfoBean fbTokenInfoBean = new FBTokenInfoBean();
            // The accessToken argument is not consulted; every check reads the SDK's current token
            // instead.
            boolean tokenExpired = isTokenExpired();
            if (!tokenExpired) {
                Set<String> permissions = getCurrentPermissions();
                // The check searches the set's string form, for example "[public_profile,
                // publish_video]", so a null set or one without that text leads to expiry and a
                // new login.
                if (permissions == null || !permissions.toString().contains(publishPermission)) {
                    AccessToken.expireCurrentAccessToken();
                    // fallback to new login process
                } else {
                    // return token
                    fbTokenInfoBean.setFbUserId(AccessToken.getCurrentAccessToken().getUserId());
                    // The current token is non-null here because isTokenExpired returned false,
                    // and it treats a null token as expired.
                    fbTokenInfoBean.setShortLivedToken(AccessToken.getCurrentAccessToken().getToken());
                    // The user name falls back to "unknown" when no profile is loaded.
                    fbTokenInfoBean.setFbUserName(null != Profile.getCurrentProfile() ? Profile.getCurrentProfile().getName() : "unknown");
                    listener.onSuccess(JsonUtils.toJson(fbTokenInfoBean, FBTokenInfoBean.class));
                    // Returning here skips the login flow below.
                    return;
                }
            }
            // log in again, asking for the publish permission
            StreamSettings.getInstance().setAuthFinished(true);
            // Every call that reaches this point registers a callback on the same CallbackManager.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    // A cancelled login is only logged; the listener receives neither success nor
                    // error.
                    Logger3.error(TAG, "onCancel: ");
                }

                @Override
                public void onError(FacebookException error) {
                    // A login error is reported to the listener with code -1 and the exception
                    // message.
                    listener.onError(-1, error.getMessage());
                    Logger3.error(TAG, "onError: " + error.toString());
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    fbTokenInfoBean.setFbUserId(loginResult.getAccessToken().getUserId());
                    // The user id comes from the login result, but the token string is read from
                    // the SDK's current token.
                    fbTokenInfoBean.setShortLivedToken(AccessToken.getCurrentAccessToken().getToken());
                    fbTokenInfoBean.setFbUserName(null != Profile.getCurrentProfile() ? Profile.getCurrentProfile().getName() : "unknown");
                    listener.onSuccess(JsonUtils.toJson(fbTokenInfoBean, FBTokenInfoBean.class));
                }
            });
            // The outcome of this login arrives through onActivityResult, not as a return value.
            LoginManager.getInstance().logInWithPublishPermissions(activity, publishPermissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getRequestCode() {
        return 0;
    }

    @Override
    protected void onResult(int requestCode, Intent data) {
        // ignored
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger3.debug(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
        // Clears the flag that notifyAccount sets to true before starting a login.
        StreamSettings.getInstance().setAuthFinished(false);
        // Forwarding here is what triggers the callback registered in notifyAccount.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public Set<String> getCurrentPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no current token the result is null rather than an empty set.
        if (accessToken == null)
            return null;
        else
            return accessToken.getPermissions();
    }

    public boolean isTokenExpired() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing token counts as expired, as does one whose data access has expired.
        return accessToken == null || accessToken.isExpired() || accessToken.isDataAccessExpired();
    }
}
