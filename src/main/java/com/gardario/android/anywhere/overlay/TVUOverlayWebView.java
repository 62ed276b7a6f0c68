/*
 * A WebView set up to render overlay content on a transparent background. initSettings turns on
 * JavaScript, DOM and database storage, file access, wide-viewport fitting and media playback
 * without a gesture, and installs a client that logs page loads and errors. loadOverlaySource
 * calls loadUrl for type 0 and loadDataWithBaseURL for type 1, passing the HTML only if isHtml
 * accepts it.
 */
package com.gardario.android.anywhere.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class TVUOverlayWebView extends WebView {
    private static final String LOG_TAG = "TVUOverlayWebView";

    private String currentUrl = "about:blank";
    public TVUOverlayWebView(@NonNull Context context) {
        super(context);
        initSettings();
        setBackgroundColor(Color.TRANSPARENT);
        // Only this constructor fixes the initial scale at 100 percent; the XML constructor keeps
        // the default.
        setInitialScale(100);
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        //页面自适应到WebView大小
        settings.setLoadWithOverviewMode(true);
        //支持文件
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new OverlayWebViewClient());
    }

    /**
     * A heuristic: the text needs both angle brackets plus one of a few tag prefixes. "<p>Hi</p>"
     * passes, and so does "<pre>" because it starts with "<p", but "<b>Hi</b>" or "<span>" fails
     * and is loaded as an empty page.
     */
    boolean isHtml(String content) {
        return (content != null && !content.isEmpty() &&
                (content.contains("<") && content.contains(">")) &&
                (content.contains("<html") || content.contains("<body") ||
                        content.contains("<div") || content.contains("<p") ||
                        content.contains("<br") || content.contains("<img") ||
                        content.contains("<a href=")));
    }

    public void loadOverlaySource(OverlaySource source) {
        int type = source.getType();
        String content = source.getContent();
        setBackgroundColor(getResources().getColor(R.color.transparent));
        if (type == 0) { // web page URL
            loadUrl(currentUrl = content);
        }
        else if (type == 1) { // HTML string
            if (!isHtml(content)) {
                content = "";
            }
            // With a null base URL, relative references in the HTML resolve against about:blank.
            loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }


    class OverlayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger4.debug(LOG_TAG, this + "   ---  onPageFinished : url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger4.error(LOG_TAG, "Error: " + error.getDescription() + " for URL: " + request.getUrl());
        }

        /**
         * Loads http and https links in this same view and returns true for every URL, so links
         * with other schemes go nowhere. If reading the URL throws, returning false lets the
         * WebView handle the load itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                Logger4.debug(LOG_TAG, this + "   ---  shouldOverrideUrlLoading : url = " + url);
                return true;
            }
            catch (Exception e) {
                Logger4.error(LOG_TAG, "shouldOverrideUrlLoading : Exception = " + e.getMessage());
                return false;
            }
        }
    }


    public TVUOverlayWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSettings();
        setBackgroundColor(Color.TRANSPARENT);
    }
}
