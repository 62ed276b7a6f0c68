package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for play-services-auth's GoogleSignIn (a sign-in service that needs Google Play
 * services and a Google account on the device). The sign-in screen's result intent carries the
 * account the user chose: its e-mail ("email"), display name ("displayName"), given and family names
 * ("givenName", "familyName") and id ("id"). getSignedInAccountFromIntent builds from it, for the
 * pending sign-in (the options of the last sign-in intent), the account the callers read: the id
 * always, the e-mail when the "email" scope was asked, the names when "profile" was asked, an id
 * token (an unsigned JWT for the server client id) when requestIdToken was asked, and a server auth
 * code (the account and the granted scopes for the server client id, encoded, which the stand-in
 * server exchanges) when requestServerAuthCode was asked. No result fails with INTERNAL_ERROR, a
 * result with no account with SIGN_IN_CANCELLED, as the SDK does.
 */
public final class GoogleSignIn {

    /** An id token is valid for an hour. */
    private static final long TOKEN_SECONDS = 3600;

    /** The options of the sign-in that the last sign-in intent started, as Play services keeps them. */
    static GoogleSignInOptions pendingSignIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInOptions options = pendingSignIn;
        if (data == null || options == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        String id = data.getStringExtra("id");
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        pendingSignIn = null;
        Set<String> scopes = new HashSet<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        boolean profile = scopes.contains("profile");
        String email = scopes.contains("email") ? data.getStringExtra("email") : null;
        String displayName = profile ? data.getStringExtra("displayName") : null;
        long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        try {
            JSONObject claims = new JSONObject().put("aud", options.getServerClientId()).put("sub", id)
                    .putOpt("email", email).putOpt("name", displayName);
            String idToken = options.isIdTokenRequested() ? encode(new JSONObject().put("alg", "none").put("typ", "JWT"))
                    + "." + encode(new JSONObject(claims.toString()).put("iss", "https://accounts.google.com")
                    .put("exp", expires)) + "." : null;
            String serverAuthCode = options.isServerAuthCodeRequested()
                    ? "4/" + encode(claims.put("scope", String.join(" ", scopes))) : null;
            return Tasks.forResult(new GoogleSignInAccount(3, id, idToken, email, displayName, null, serverAuthCode,
                    expires, id, options.getScopes(), profile ? data.getStringExtra("givenName") : null,
                    profile ? data.getStringExtra("familyName") : null));
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
