/*
 * Runs Google sign-in from an activity and reports the outcome through a GoogleSignInCallback.
 * notifyAccount builds sign-in options that ask for an ID token for the app's web client id plus
 * the email address, signs out any cached account, and launches the sign-in intent with request
 * code 1000. getRequestCode returns that same code, and onResult turns the returned intent into an
 * account task. handleSignInResult then hands the task to the callback, so setCallback must be
 * called before any result comes back.
 */
package com.gardario.android.anywhere.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.AccountActivityHelper;
import com.android.vcamera.internal.Logger4;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.gardario.android.anywhere.R;

public class GoogleSignInHelper extends AccountActivityHelper {
    private static String TAG = "a";
    private GoogleSignInCallback callback;
    private static final int REQUEST_CODE_SIGN_IN = 1000; // 请求码

    public GoogleSignInHelper(Activity activity) {
        super(activity);
    }

    /**
     * getResult throws ApiException when sign-in failed; onError then always gets -1 as its code
     * and the status as "statusCode,statusMessage", with a null message printed as "null".
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            callback.onSuccess(account);
        } catch (ApiException e) {
            callback.onError(-1, e.getStatusCode() + "," + e.getStatusMessage());
        }
    }

    @Override
    public void notifyAccount(@Nullable String searchType) {
        String defaultWebClientId = activity.getResources().getString(R.string.default_web_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(defaultWebClientId)
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        // Clearing the previously signed-in account makes the sign-in flow ask again which account
        // to use instead of reusing the last one.
        mGoogleSignInClient.signOut();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // 启动登录 Intent
        activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE_SIGN_IN;
    }

    @Override
    protected void onResult(int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code produces no
        // callback.
        if (resultCode == Activity.RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger4.error(TAG, "onCancel:");
            if (data != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                Exception e = task.getException();
                if (e instanceof ApiException
                        && ((ApiException) e).getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    handleSignInResult(task);
                }
            }
        }
    }

    public void setCallback(GoogleSignInCallback callback) {
        this.callback = callback;
    }

    public interface GoogleSignInCallback {
        void onSuccess(GoogleSignInAccount account);

        void onError(int code, String msg);

    }
}
