/*
 * Runs Google Sign-In to get YouTube access. notifyAccount first checks Play services and the
 * network, reporting either failure through listener.onError. It then builds sign-in options with
 * the youtube.force-ssl scope, the profile and a server auth code for the web client id, signs out
 * the cached account and starts the sign-in activity with REQUEST_SIGN_IN. onResult handles the
 * returned intent: success passes the server auth code to listener.onSuccess, and an ApiException
 * becomes listener.onError(-1, ...). StreamSettings' auth-finished flag is set to true just before
 * launch and back to false when a result arrives.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.gardario.android.anywhere.R;

public class YouTubeSignIn extends AccountActivityHelper {
    private static final String TAG = "YouTubeManager";
    /**
     * getRequestCode returns this value, and the same value is used to launch the sign-in
     * activity.
     */
    static final int REQUEST_SIGN_IN = 1000;

    public YouTubeSignIn(Activity activity) {
        super(activity);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_SIGN_IN;
    }

    @Override
    protected void onResult(int resultCode, Intent intent) {
        Logger4.debug(TAG, "parseResult: " + resultCode);
        // The flag is cleared on every result, including a cancel.
        StreamSettings.getInstance().setAuthFinished(false);
        if (resultCode == Activity.RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled sign-in is only logged, and the listener is not called. Other result
            // codes are ignored.
            Logger4.error(TAG, "onCancel: ");
        }
    }

    private void checkPlayServices() {
        // Check for the presence of the Google Play services APK
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // This is only called after the availability check has failed, so the code passed to
        // onError is a non-SUCCESS ConnectionResult value.
        listener.onError(resultCode, "Google play service is not available.");
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult(ApiException.class) rethrows a failed sign-in as ApiException, which the
            // catch below turns into onError with -1 and the status code and message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The listener gets the one-time server auth code requested in the options, not the
            // account's tokens.
            listener.onSuccess(account.getServerAuthCode());
            Logger4.error(TAG, "handleSignInResult: server auth code received");
        } catch (ApiException e) {
            Logger4.warn(TAG, "signInResult:failed code=" + e.getStatusCode());
            listener.onError(-1, "Sign in error: " + e.getStatusCode() + ", " +e.getStatusMessage());
        }
    }

    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return  (activeNetInfo != null && activeNetInfo.isConnected());
    }

    @Override
    public void notifyAccount(@Nullable String accountName) {
        if (!isPlayServicesAvailable()) {
            checkPlayServices();
            return;
        }
        if (!isNetworkConnected()) {
            listener.onError(-1, "No network connection available.");
            return;
        }
        // Login google account
        StreamSettings.getInstance().setAuthFinished(true);
        String sererClientId = activity.getResources().getString(R.string.default_web_client_id);
        // requestServerAuthCode uses the web client id from resources, so the result carries a
        // code that can be exchanged for this scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube.force-ssl"))
                .requestProfile()
                .requestServerAuthCode(sererClientId)
                .build();
        GoogleSignInClient mGoogleApiClient = GoogleSignIn.getClient(activity, gso);
        // Signing out first clears the cached account, so the sign-in intent asks the user to pick
        // an account instead of reusing the last one.
        mGoogleApiClient.signOut();
        activity.startActivityForResult(mGoogleApiClient.getSignInIntent(), REQUEST_SIGN_IN);
    }
}
