/*
 * Web view manager that gives its base class the fixed request code 9999 and the title "Twitch".
 */
package com.android.vcamera.internal;

import android.app.Activity;

public class TwitchManager extends BaseWebViewManager {

    private static final String TAG = "TwitchManager";

    static final int REQUEST_CODE = 9999;

    public TwitchManager(Activity activity) {
        super(activity);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected String getWebTitle() {
        return "Twitch";
    }

}
