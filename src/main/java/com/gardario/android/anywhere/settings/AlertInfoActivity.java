package com.gardario.android.anywhere.settings;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.webview.CustomWebView;

/**
 * Shows the alert page, or a configuration page when opened with a Wi-Fi kind, in a WebView with
 * pull-to-refresh.
 */
public class AlertInfoActivity extends AppStatusBaseActivity {

    private static final String TAG = AlertInfoActivity.class.getSimpleName();

    private CustomWebView webView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView tipView;

    private float touchLastX = 0.0F;
    private float touchStartX = 0.0F;
    private float touchLastY = 0.0F;
    private float touchStartY = 0.0F;

    private String buildAlertUrl() {
        SharedPreferences defaultPref = TVUApplication.getPreferences();
        if(isWifiKind()) {
            String wifiurl = getIntent().getStringExtra("PACK_WIFI_URL");
            // Wi-Fi kinds use the URL passed in the intent, falling back to a fixed local page. No
            // login is needed for them.
            return wifiurl != null?wifiurl:"http://192.168.4.1/index.html";
        }

        String url = defaultPref.getString("ALERT_URL", "https://alerts.example/cc/newAlertPage.jsp");
        // Not logged in: the progress bar is hidden, the tip is shown, and null is returned as the
        // URL.
        if(!LoginCache.isLoggedIn()) {
            progressBar.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            return null;
        }
        String session = LoginCache.getToken();
        Logger4.debug(TAG, "alert url:" + url);
        // The session token goes both in the query string here and in a cookie from setSidCookies.
        return url+"?session="+session;

    }

    private String getDomainFromUrl(String url) {
        if(url == null) {
            Logger4.debug(TAG, "getDomainFromUrl: url is null, login first");
            return null;
        }
        String ipAddr = Uri.parse(url).getHost();

        String[] domains = ipAddr.split("\\.");
        int length = domains.length;
        String noDot = ipAddr.replace(".", "");
        if(TextUtils.isDigitsOnly(noDot)) {
            Logger4.debug(TAG, "getDomainFromUrl: this is ip address, do nothing " + noDot);
            return null;
        }
        if (length < 2) return ipAddr;
        return "."+domains[length-2]+"."+domains[length-1];
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new AlertChromeClient());
        webView.setWebViewClient(new AlertWebViewClient());
        // The blank page is loaded first. Its onPageFinished sets the cookies and then loads the
        // real URL, so the cookies exist before the first request.
        webView.loadUrl("about:blank");
        webView.setOnScrollChangedListener(new CustomWebView.OnScrollChangedListener() {
            @Override
            public void onAtTopChanged(boolean onTop) {
                Logger4.debug(TAG, "onScrollChanged: onTop = " + onTop);
                // Pull-to-refresh is enabled only when the page is scrolled to the top, so it does
                // not interfere with scrolling the page.
                refreshLayout.setEnabled(onTop);
            }
        });
    }

    private class AlertChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger4.debug(TAG, "onConsoleMessage: " + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            // Any console message from the page also hides the progress bar and ends the refresh
            // spinner.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            if(newProgress == 100) {
                refreshLayout.setRefreshing(false);
            }
            Logger4.debug(TAG, "current progress is :" + newProgress);
        }
    }

    private class AlertWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only pages other than the blank placeholder end the loading state.
            if(!url.startsWith("about:blank")) {
                progressBar.setVisibility(View.GONE);
            } else {
                // the blank page has loaded: set the session cookies for the alert page, then load the real page
                String alertUrl = buildAlertUrl();
                // Cookies are set only for the logged-in alert page; Wi-Fi kind pages get none.
                if(!isWifiKind()) {
                    setSidCookies(alertUrl, LoginCache.getToken());
                }
                if(webView != null) webView.loadUrl(alertUrl);
                refreshLayout.setEnabled(true);
            }
            refreshLayout.setRefreshing(false);
            Logger4.debug(TAG, "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger4.debug(TAG, "onPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger4.debug(TAG, "onReceivedError: errorCode=" + errorCode + ",description=" + description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Treats only the kind values "10" and "20" as Wi-Fi pages. A missing extra means the alert
     * page.
     */
    private boolean isWifiKind() {
        String kind = getIntent().getStringExtra("PACK_WIFI_KIND");
        if(kind != null) {
            return kind.equals("10")||kind.equals("20");
        }
        return false;
    }

    private void setSidCookies(String url, String sid) {
        String domain = getDomainFromUrl(url);
        Logger4.debug(TAG, "setSidCookies: domain=" + domain);
        if(domain == null) {
            Logger4.debug(TAG, "set SID in cookies failed");
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each setCookie call adds one cookie for the domain. The cookie is read back with the
        // full URL for the log.
        cookieManager.setCookie(domain, "SID=" + sid);
        cookieManager.setCookie(domain, "__hs_opt_out=yes;");
        Logger4.debug(TAG, "setSidCookies: " + cookieManager.getCookie(url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is not ready, it redirects without building any views. onDestroy checks
        // this too, so it never touches a missing WebView.
        if (isNotReady()) {
            redirectToAppStart();
        } else {
            setContentView(R.layout.activity_web_view_layout);
            Toolbar toolbar = (Toolbar) findViewById(R.id.webview_toolbar);
            if (isWifiKind()) {
                setupToolbarRes(toolbar, R.string.str_ConfigT);
            } else {
                setupToolbarRes(toolbar, R.string.title_activity_alert);
            }

            this.webView = ((CustomWebView)this.findViewById(R.id.custom_webView));
            this.progressBar = ((ProgressBar)this.findViewById(R.id.load_webview_progress));
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
            refreshLayout.setEnabled(false);
            tipView = (TextView) findViewById(R.id.tv_content_tip);
            tipView.setVisibility(View.GONE);

            AppSettings.setupWindow(this);
            AppSettings.applyDisplaySettings(this);

            setupWebView();

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The reload is delayed by one second. Without login, only Wi-Fi kind pages
                    // reload; otherwise the spinner stops and the tip is shown.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Logger4.debug(TAG, "onRefresh");
                            if(LoginCache.isLoggedIn()) {
                                if(webView != null) {
                                    webView.reload();
                                }
                                tipView.setVisibility(View.GONE);
                            } else {
                                if(isWifiKind()) {
                                    if(webView != null) {
                                        webView.reload();
                                    }
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    refreshLayout.setRefreshing(false);
                                    tipView.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNotReady()) {
            return;
        }
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is cleared on every pause, so Back never returns to earlier pages after the
        // activity resumes.
        webView.clearHistory();
        webView.onPause();

        Logger4.debug(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        Logger4.debug(TAG, "onResume: init webview");
    }
}
