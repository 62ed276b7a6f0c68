/*
 * Starts a web login flow and reports its outcome to the listener inherited from
 * AccountActivityHelper. notifyAccount pulls the redirect_uri query parameter out of the login
 * URL, then launches MediaWebViewActivity with the URL, the redirect and a title. onResult turns
 * an OK result into onSuccess with the returned "code" extra, and turns an OK result without data
 * into an error. Subclasses may override getWebTitle and extractRedirectUrl.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gardario.android.anywhere.mediastrem.MediaWebViewActivity;

public abstract class BaseWebViewManager extends AccountActivityHelper {

    private static final String TAG = "BaseWebViewManager";

    protected final String redirectParam = "redirect_uri";

    public BaseWebViewManager(Activity activity) {
        super(activity);
    }

    protected String getWebTitle() {
        return "Login";
    }

    /**
     * Opens the login page in a web view.
     */
    @Override
    public void notifyAccount(String url) {
        // A null or empty URL, or one without a redirect_uri parameter, is reported as error -1
        // and nothing is launched.
        if (TextUtils.isEmpty(url)) {
            listener.onError(-1, "Empty login url.");
            return;
        }
        String redirect = extractRedirectUrl(url);
        if (TextUtils.isEmpty(redirect)) {
            listener.onError(-1, "Can not get redirect url.");
            return;
        }
        Intent intent = new Intent(activity, MediaWebViewActivity.class);
        intent.putExtra(MediaWebViewActivity.EXTRA_URL, url);
        intent.putExtra(MediaWebViewActivity.EXTRA_REDIRECT_URL, redirect);
        intent.putExtra(MediaWebViewActivity.EXTRA_TITLE, getWebTitle());
        // When launchIntent returns false, the activity starts the intent itself for a result,
        // using getRequestCode.
        if (!launchIntent(intent)) {
            activity.startActivityForResult(intent, getRequestCode());
        }
    }

    @Override
    protected void onResult(int resultCode, Intent data) {
        Logger4.debug(TAG, "parseResult: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                listener.onError(-1, "Service error: get null data.");
                return;
            }
            Logger4.debug(TAG, "parseResult: " + data.getStringExtra("code"));
            listener.onSuccess(data.getStringExtra("code"));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel is only logged, and the listener is not called.
            Logger4.error(TAG, "onCancel: ");
        }
    }

    protected String extractRedirectUrl(String url) {
        String redirectUrl = null;
        try {
            redirectUrl = Uri.parse(url).getQueryParameter(redirectParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return redirectUrl;
    }

}
