package com.gardario.android.anywhere.twitter;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a link through the Twitter app, which the caller has checked is installed. The Twitter
 * app takes the text as a new tweet and sends nothing back to the app.
 */
public class TwitterShare {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static void share(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(TWITTER_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A share returns no result, so no request of the calling screen is Twitter's to handle.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
