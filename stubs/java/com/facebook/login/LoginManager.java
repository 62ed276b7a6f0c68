package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vcamera.internal.FacebookCallback;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's LoginManager (Facebook login needs the Facebook app or
 * Facebook's web login). A login starts the Facebook app's login screen for a result, asking for
 * the permissions given ("scope", comma-separated). The screen's result intent carries the account
 * that signed in: its user id ("id") and name ("name"). From it the stand-in builds the access token
 * (the user, the permissions asked plus public_profile, encoded so that the stand-in Graph server
 * reads them back), makes it and the account's profile current, and calls onSuccess of the
 * callback registered for the login; a cancelled result ends in onCancel, a result without an
 * account in onError, as the SDK does.
 */
public class LoginManager {

    /** The login's request code, CallbackManagerImpl.RequestCodeOffset.Login in the SDK. */
    private static final int REQUEST_CODE = 0xface;
    /** A user token from the app's login lasts 60 days; its data access 90 days. */
    private static final long TOKEN_MILLIS = 60L * 24 * 3600 * 1000;
    private static final long DATA_ACCESS_MILLIS = 90L * 24 * 3600 * 1000;

    private static volatile LoginManager instance;

    private final Set<String> permissionsAsked = new LinkedHashSet<>();

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        permissionsAsked.clear();
        permissionsAsked.addAll(permissions);
        activity.startActivityForResult(new Intent("com.facebook.katana.ProxyAuth").setPackage("com.facebook.katana")
                .putExtra("scope", String.join(",", permissions)), REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra("id");
        if (userId == null) {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
            return true;
        }
        Set<String> granted = new LinkedHashSet<>(permissionsAsked);
        granted.add("public_profile");
        String name = data.getStringExtra("name");
        String token;
        try {
            token = "EAA" + Base64.encodeToString(new JSONObject().put("id", userId).putOpt("name", name)
                    .put("scopes", new JSONArray(granted)).toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return true;
        }
        long now = System.currentTimeMillis();
        AccessToken accessToken = new AccessToken(token, null, userId, granted, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(now + TOKEN_MILLIS), new Date(now),
                new Date(now + DATA_ACCESS_MILLIS));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(name));
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
