/*
 * Base class for helpers that start an activity and pass its result to a subclass's onResult. The
 * constructor registers an Activity Result launcher only when the activity is a ComponentActivity
 * whose current lifecycle state is at least STARTED; results from that launcher arrive through
 * handleResult. Without a launcher, launchIntent returns false and results are expected through
 * onActivityResult, filtered by getRequestCode. release drops the held references and unregisters
 * the launcher.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

public abstract class AccountActivityHelper {
    private static final String TAG = "AccountManager";
    protected Activity activity;
    /**
     * The default listener ignores both calls, so the field is non-null until setListener or
     * release replaces it.
     */
    protected ResultCallback4 listener = new ResultCallback4() {
        @Override
        public void onSuccess(String userId) {
        }

        @Override
        public void onError(int code, String reason) {
        }
    };
    protected ComponentActivity componentActivity;
    protected ActivityResultLauncher<Intent> resultLauncher;

    public AccountActivityHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof ComponentActivity) {
            componentActivity = (ComponentActivity) activity;
            Lifecycle.State currentState = componentActivity.getLifecycle().getCurrentState();
            if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
                resultLauncher = componentActivity.registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        this::handleResult
                );
            }
        }
    }

    private void handleResult(ActivityResult result) {
        onResult(result.getResultCode(), result.getData());
    }

    /**
     * After release, launchIntent returns false because the launcher is null, and onActivityResult
     * falls through to the request-code path.
     */
    public void release() {
        this.activity = null;
        this.listener = null;
        this.componentActivity = null;
        if (resultLauncher != null) {
            resultLauncher.unregister();
            resultLauncher = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns false when no launcher is registered, so the caller must start the intent another
     * way.
     */
    protected boolean launchIntent(Intent intent) {
        if (resultLauncher != null) {
            resultLauncher.launch(intent);
            return true;
        }
        return false;
    }

    protected abstract int getRequestCode();

    protected abstract void onResult(int resultCode, @Nullable Intent data);

    /**
     * Acts only when no launcher exists, so a result is not passed to onResult from both paths.
     * Results whose request code differs from getRequestCode are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger4.debug(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
        if (resultLauncher == null) {
            if (requestCode == getRequestCode()) {
                onResult(resultCode, data);
            }
        }
    }

    public void setListener(ResultCallback4 listener) {
        this.listener = listener;
    }

    public abstract void notifyAccount(@Nullable String userId);
}
