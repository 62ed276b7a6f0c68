package com.android.vcamera.internal;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

/**
 * The sign-in page links to the privacy policy and terms documents. The login screen opens them
 * in its own WebView, lets them be read like a document, and steps back from them to the sign-in
 * page.
 */
public class PolicyPageHelper {

    private static final String[] POLICY_WORDS = {"policy", "privacy", "terms"};

    /**
     * A page whose path or fragment names the policy, privacy or terms document.
     */
    public static boolean isPolicyPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String page = (uri.getPath() + "#" + uri.getFragment()).toLowerCase(Locale.ROOT);
        for (String word : POLICY_WORDS) {
            if (page.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fits the document to the screen and lets the reader zoom it.
     */
    public static void preparePolicyPage(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}
