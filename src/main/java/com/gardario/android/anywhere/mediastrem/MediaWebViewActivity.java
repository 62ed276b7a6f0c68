package com.gardario.android.anywhere.mediastrem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a platform's sign-in page. When the page leads to the redirect URL, the activity ends with
 * RESULT_OK and the "code" query parameter of that URL; the back key ends it with RESULT_CANCELED.
 */
public class MediaWebViewActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_REDIRECT_URL = "extra_redirect_url";
    public static final String EXTRA_TITLE = "extra_title";

    private WebView webView;
    private String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        redirectUrl = intent.getStringExtra(EXTRA_REDIRECT_URL);
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onUrlLoading(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    private boolean onUrlLoading(String url) {
        if (redirectUrl != null && url != null && url.startsWith(redirectUrl)) {
            Intent data = new Intent();
            data.putExtra("code", Uri.parse(url).getQueryParameter("code"));
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
