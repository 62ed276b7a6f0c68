package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Stand-in for play-services-auth's GoogleSignInClient (Google sign-in needs Google Play services
 * and a Google account on the device). The sign-in intent names the Play services sign-in screen and
 * carries what the options ask for: the scopes, the server client id, and whether an id token or a
 * server auth code is wanted. Handing it out makes these options the pending sign-in that
 * GoogleSignIn.getSignedInAccountFromIntent answers. No account stays signed in, so there is none
 * to sign out.
 */
public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Intent getSignInIntent() {
        GoogleSignIn.pendingSignIn = options;
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms")
                .putStringArrayListExtra("scopes", scopes)
                .putExtra("serverClientId", options.getServerClientId())
                .putExtra("idTokenRequested", options.isIdTokenRequested())
                .putExtra("serverAuthCodeRequested", options.isServerAuthCodeRequested());
    }
}
