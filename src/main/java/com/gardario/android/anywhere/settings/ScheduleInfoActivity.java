/*
 * Shows a schedule web page in a WebView placed inside a SwipeRefreshLayout. The page URL is built
 * from the service base preference, the cached session token, AppFlags latitude and longitude, and
 * the peer ID. With no token, a toast asks for login and buildScheduleUrl returns null. The
 * spinner stops when progress reaches 100 or a page finishes. A pull reloads the built URL after
 * one second, and Back walks web history before leaving the activity.
 */
package com.gardario.android.anywhere.settings;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.android.vcamera.internal.LoginCache;

public class ScheduleInfoActivity extends AppCompatActivity {

    private static final String TAG = ScheduleInfoActivity.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private WebView webView;

    /**
     * Values are appended without URL encoding. For example, base "<base>", token "t1", latitude
     * 1.5, longitude 2.5 and peer "p" give
     * "<base>/schedule4mobile.jsp?sessionId=t1&lat=1.5&lng=2.5&deviceId=p".
     */
    private String buildScheduleUrl() {
        SharedPreferences preferences = TVUApplication.getAppPreferences();
        String url = preferences.getString("TVUME_URL", "http://www.media-service.example/service");
        String sessionId = LoginCache.getToken();
        Log.d(TAG, "url: " + url + ",lat: " + AppFlags.latitude + ",lng: " + AppFlags.longitude + ",peerId: " + LoginCache.getPeerId());
        // The spinner is stopped here because no load will follow. refreshLayout must already be
        // assigned, which onCreate does before the first call.
        if (TextUtils.isEmpty(sessionId)) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(ScheduleInfoActivity.this, "Please login TVUMe first!!!", Toast.LENGTH_SHORT).show();
            return null;
        }
        return url
                + "/schedule4mobile.jsp?sessionId="
                + sessionId + "&lat="
                + AppFlags.latitude + "&lng="
                + AppFlags.longitude + "&deviceId="
                + LoginCache.getPeerId();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_layout);

        Toolbar webViewToolBar = (Toolbar) findViewById(R.id.webview_toolbar);
        TextView schedule_title = (TextView) webViewToolBar.findViewById(R.id.activity_toolbar_title);
        schedule_title.setText(R.string.title_activity_schedule);
        schedule_title.setVisibility(View.VISIBLE);
        setSupportActionBar(webViewToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.4F);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // The WebView is created in code and added as the refresh layout's child, so the pull
        // gesture works on top of the page.
        webView = new WebView(ScheduleInfoActivity.this);
        refreshLayout.addView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stopping at 100 here ends the spinner even before onPageFinished arrives.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
                Log.d(TAG, "current progress is :" + newProgress);
            }
        });
        webView.setWebViewClient(new ScheduleWebViewClient());
        webView.loadUrl(buildScheduleUrl());


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is made on the UI thread where onRefresh runs, so the delayed reload
                // also runs there. The spinner stays until progress or page finish stops it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onRefresh");
                        webView.loadUrl(buildScheduleUrl());
                    }
                }, 1000L);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. The activity handles the key only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ScheduleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLayout.setRefreshing(false);
            Log.d(TAG, "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(ScheduleInfoActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegating to super keeps the WebView's default link handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
