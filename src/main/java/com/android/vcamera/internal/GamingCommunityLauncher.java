/*
 * Opens a gaming community page through a view intent and reports the outcome through the Facebook
 * SDK callback manager. The three constructors accept an Activity, a platform Fragment or an
 * AndroidX Fragment, with the fragments wrapped in vk0. All three use the GamingGroupIntegration
 * request code. openCommunity and e both end in openCommunityUrl, and the result comes back
 * through the callback that s registers.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookRequestError;
import com.facebook.internal.CallbackManagerImpl;

import java.util.List;

@oc
public class GamingCommunityLauncher extends ag0<Void, GamingCommunityLauncher.CommunityResult> {
    private static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.GamingGroupIntegration.toRequestCode();
    private static final String ERROR_EXTRA = "error";

    public GamingCommunityLauncher(final Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public GamingCommunityLauncher(final Fragment fragment) {
        super(new vk0(fragment), REQUEST_CODE);
    }

    public GamingCommunityLauncher(final androidx.fragment.app.Fragment fragment) {
        super(new vk0(fragment), REQUEST_CODE);
    }

    public static class CommunityResult {
    }

    @Override
    protected void s(final CallbackManagerImpl callbackManager, final rf0 callback) {
        callbackManager.registerCallback(q(), new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, final Intent data) {
                // The outcome depends only on the error extra. A null intent, or one without the
                // extra, counts as success whatever resultCode is. Both paths return true, so the
                // result is always treated as handled.
                if (data != null && data.hasExtra(GamingCommunityLauncher.ERROR_EXTRA)) {
                    final FacebookRequestError error = (FacebookRequestError) data.getParcelableExtra(GamingCommunityLauncher.ERROR_EXTRA);
                    callback.a(error.m());
                    return true;
                }
                callback.onSuccess(new CommunityResult());
                return true;
            }
        });
    }

    protected void openCommunityUrl() {
        // The page address ends with the value of com.facebook.e_2.o(). The intent is started
        // under the same q() value that the callback in s is registered with.
        final String url = "https://fb.gg/me/community/" + com.facebook.e_2.o();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        x(intent, q());
    }

    public void openCommunity() {
        openCommunityUrl();
    }

    @Override
    protected g6 m() {
        return null;
    }

    @Override
    protected List<ag0<Void, CommunityResult>.b> p() {
        return null;
    }

    @Override
    public void e(final Void unused) {
        openCommunityUrl();
    }
}
