package com.android.vcamera.internal;

import android.content.Context;
import android.content.Intent;

import com.gardario.android.anywhere.webview.TVUCommonWebActivity;

/**
 * Opens a page in the app's web screen.
 */
public final class BrowserHelper {

    private BrowserHelper() {
    }

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, TVUCommonWebActivity.class);
        intent.putExtra("tvu_web_url", url);
        intent.putExtra("tvu_web_title", title);
        context.startActivity(intent);
    }
}
