package com.gardario.android.anywhere.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vcamera.internal.BrowserHelper;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.anywhere.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's web page screen, opened the way the recorder opens a party line page. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebPageTest {

    @Test
    public void showsThePageAndTitleItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecorderScreen.startApp();
        String url = StubServer.baseUrl() + "/partyline/room?code=100000001";
        BrowserHelper.open(app, url, "PartyLine");
        Intent intent = shadowOf(app).getNextStartedActivity();
        TVUCommonWebActivity activity = Robolectric.buildActivity(TVUCommonWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.common_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.activity_toolbar_title);
        assertEquals("PartyLine", title.getText().toString());
        // The toolbar and its title stay at the top; the page takes the screen below them and the progress bar.
        View toolbar = activity.findViewById(R.id.common_webview_toolbar);
        assertTrue(title.getWidth() > 0 && toolbar.getTop() == 0);
        assertEquals(((View) web.getParent()).getHeight() - toolbar.getHeight()
                - activity.findViewById(R.id.common_webview_progress).getHeight(), web.getMeasuredHeight());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void consoleLogWhileLoadingLeavesTheProgressBarShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecorderScreen.startApp();
        String url = StubServer.baseUrl() + "/partyline/room?code=100000001";
        BrowserHelper.open(app, url, "PartyLine");
        TVUCommonWebActivity activity = Robolectric.buildActivity(TVUCommonWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.common_webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("page script started", url, 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_webview_progress).getVisibility());
    }
}
