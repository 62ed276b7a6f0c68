package com.facebook.login;

import android.app.Activity;

import com.android.vcamera.internal.FacebookCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's LoginManager. Facebook login is a sign-in service that needs
 * the Facebook app or Facebook's web login, neither of which this host has: a login attempt
 * signs nobody in and ends in onError of the callbacks registered for it.
 */
public class LoginManager {

    private static volatile LoginManager instance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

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
        callbacks.put(callbackManager, callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        for (FacebookCallback<LoginResult> callback : callbacks.values()) {
            callback.onError(new FacebookException("Facebook login is not available"));
        }
    }
}
