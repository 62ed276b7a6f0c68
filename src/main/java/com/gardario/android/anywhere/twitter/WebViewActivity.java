package com.gardario.android.anywhere.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardario.android.anywhere.R;

/**
 * Shows Twitter's OAuth authorization page. When the page sends the browser to the app's callback
 * URL, the OAuth verifier from that URL goes back to TwitterMainActivity, under the name of the
 * verifier parameter.
 */
public class WebViewActivity extends Activity {

    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String callbackUrl = getString(R.string.twitter_callback);
        final String verifierName = getString(R.string.twitter_oauth_verifier);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(callbackUrl)) {
                    Intent result = new Intent();
                    result.putExtra(verifierName, Uri.parse(url).getQueryParameter(verifierName));
                    setResult(RESULT_OK, result);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
