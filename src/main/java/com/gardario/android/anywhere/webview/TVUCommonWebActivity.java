/*
 * Shows one web page under a toolbar, taking the page address and toolbar title from the launching
 * intent. onCreate checks readiness and may leave for the app start; otherwise it inflates the
 * layout, binds the web view, toolbar and progress bar, applies web settings, reads the extras,
 * and then wires the clients and schedules the load. The progress bar appears when a page starts
 * and is hidden when the page finishes, or when a console message arrives at full progress.
 */
package com.gardario.android.anywhere.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.R;

public class TVUCommonWebActivity extends AppStatusBaseActivity {

    public static final String TAG = "TVUCommonWebActivity";
    public static final String URL_EXTRA = "tvu_web_url";
    public static final String TITLE_EXTRA = "tvu_web_title";

    private WebView webView;
    private Toolbar toolbar;
    private ProgressBar progressBar;

    /**
     * Both values stay empty when the intent carries no extras bundle.
     */
    private String url = "";
    private String title = "";

    private void readIntentExtras(Intent intent) {
        if(intent.getExtras() != null){
            // If the bundle exists but lacks a key, Bundle.get returns null, which replaces the
            // empty default.
            url = ((String) intent.getExtras().get(URL_EXTRA));
            title = ((String) intent.getExtras().get(TITLE_EXTRA));
        }
    }

    /**
     * This needs the views already bound and the extras already read, because the title, url and
     * progressBar are used here and inside the callbacks.
     */
    private void setupWebView(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger4.debug(TAG, "onConsoleMessage: " + cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                // Console messages can still arrive after loading ends, so the bar is hidden here
                // as well once progress reaches 100.
                if (webView.getProgress() >= 100) progressBar.setVisibility(View.GONE);
                // Returning true marks the message as handled by this client.
                return true;
            }

            @Override /* android.webkit.WebChromeClient */
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger4.debug(TAG, "onPageFinished");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger4.debug(TAG, "onPageStarted");
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        setupToolbar(toolbar, title);
        // Posting runs the load on the view's message queue after the current onCreate pass
        // returns, using whatever url holds at that time.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
        Logger4.debug(TAG, url);
    }

    private void configureWebSettings(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkLoads(false);
        // The value 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP subresources may load
        // inside HTTPS pages.
        webSettings.setMixedContentMode(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so none of the view fields are assigned on this
        // path.
        if(isNotReady()){
            redirectToAppStart();
            return;
        }
        setContentView(R.layout.activity_common_web_layout);
        webView = findViewById(R.id.common_webview);
        toolbar = findViewById(R.id.common_webview_toolbar);
        progressBar = findViewById(R.id.common_webview_progress);

        configureWebSettings();

        // The settings are applied before the extras are read, and setupWebView runs last so it
        // sees the final url and title.
        if(getIntent() != null) readIntentExtras(getIntent());
        setupWebView();
    }
}
