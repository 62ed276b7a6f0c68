package com.android.vcamera.internal;

import android.app.Activity;

/**
 * Kuaishou sign-in through its web page, like TwitchManager.
 */
public class KuaiShouSignIn extends BaseWebViewManager {

    /**
     * Fixed request code that getRequestCode hands to the base web view manager.
     */
    static final int REQUEST_CODE = 9998;

    public KuaiShouSignIn(Activity activity) {
        super(activity);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected String getWebTitle() {
        return "Kuaishou";
    }
}
