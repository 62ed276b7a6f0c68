package com.gardario.android.anywhere.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares a link through the Facebook app, which the caller has checked is installed. The Facebook
 * app takes the link as a new post and sends nothing back to the app.
 */
public class FacebookShare {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private static FacebookShare instance;

    private final Context context;

    private FacebookShare(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FacebookShare getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookShare(context);
        }
        return instance;
    }

    public void share(Activity activity, String title, String description, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(intent);
    }
}
