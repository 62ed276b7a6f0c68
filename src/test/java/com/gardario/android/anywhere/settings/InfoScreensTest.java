package com.gardario.android.anywhere.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vcamera.internal.LoginCache;
import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.chat.AccountLoginActivity;
import com.gardario.android.anywhere.chat.UserRegisterActivity;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.anywhere.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alert, schedule and account screens, opened with the intents the app sends, their pages on the local stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RecorderScreen.startApp();
        LoginCache.clearLoginInfo();
    }

    @After
    public void tearDown() {
        LoginCache.clearLoginInfo();
    }

    /** The session a sign-in leaves behind. */
    private static void signIn(String session) {
        LoginCache.setPassword("user-1");
        LoginCache.setToken(session);
    }

    /** Lets the WebView engine finish the blank page; the screen then loads its own page. */
    private static WebView finishBlankPage(Activity activity) {
        WebView web = activity.findViewById(R.id.custom_webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    @Test
    public void alertMenuOpensAlertPageOfSession() {
        signIn("S123");
        Activity alert = Robolectric.buildActivity(AlertInfoActivity.class, new Intent(app, AlertInfoActivity.class)).setup().get();
        WebView web = finishBlankPage(alert);
        assertEquals(StubServer.baseUrl() + "/tvucc/newAlertPage.jsp?session=S123", shadowOf(web).getLastLoadedUrl());
    }

    /** Signed out, the alert screen loads nothing and shows its tip; a pack page needs no sign-in. */
    @Test
    public void alertPageNeedsSignInButPackPageDoesNot() {
        Activity alert = Robolectric.buildActivity(AlertInfoActivity.class, new Intent(app, AlertInfoActivity.class)).setup().get();
        finishBlankPage(alert);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.tv_content_tip).getVisibility());

        Intent pack = new Intent("android.intent.action.TVU_ALERT").putExtra("PACK_WIFI_KIND", "20")
                .putExtra("PACK_WIFI_URL", "http://127.0.0.1/index.html");
        Activity page = Robolectric.buildActivity(AlertInfoActivity.class, pack).setup().get();
        assertEquals("http://127.0.0.1/index.html", shadowOf(finishBlankPage(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tv_content_tip).getVisibility());
    }

    @Test
    public void scheduleShowsSchedulePageOfSession() {
        signIn("S456");
        Activity schedule = Robolectric.buildActivity(ScheduleInfoActivity.class, new Intent(app, ScheduleInfoActivity.class)).setup().get();
        WebView web = null;
        android.view.ViewGroup refresh = schedule.findViewById(R.id.refresh_layout);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i).getClass() == WebView.class) {
                web = (WebView) refresh.getChildAt(i);
            }
        }
        assertEquals(StubServer.baseUrl() + "/chatmeservice/schedule4mobile.jsp?sessionId=S456&lat=" + AppFlags.latitude
                + "&lng=" + AppFlags.longitude + "&deviceId=" + LoginCache.getPeerId(), shadowOf(web).getLastLoadedUrl());
        assertEquals(app.getString(R.string.title_activity_schedule),
                ((TextView) schedule.findViewById(R.id.activity_toolbar_title)).getText().toString());
    }

    /** For the manifest's target 34, Android 14 refuses an app broadcast receiver that states no export. */
    @Test
    public void accountScreensOpenWhereReceiversMustStateExport() {
        app.getApplicationInfo().targetSdkVersion = 34;
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            Robolectric.buildActivity(AccountInfoActivity.class, new Intent(app, AccountInfoActivity.class)).setup();
            Robolectric.buildActivity(AccountLoginActivity.class, new Intent(app, AccountLoginActivity.class)).setup();
            Robolectric.buildActivity(UserRegisterActivity.class, new Intent(app, UserRegisterActivity.class)).setup();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void accountSignedOutOffersSignInAndSignUp() {
        Activity account = Robolectric.buildActivity(AccountInfoActivity.class, new Intent(app, AccountInfoActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.btn_account_login).performClick();
        Intent signIn = shadowOf(account).getNextStartedActivity();
        assertEquals("android.intent.action.SIGNIN", signIn.getAction());
        assertEquals("AccountInfoActivity", signIn.getStringExtra("start_activity_name_key"));
        account.findViewById(R.id.btn_account_regist).performClick();
        assertEquals("android.intent.action.SIGNUP", shadowOf(account).getNextStartedActivity().getAction());
        assertNull(shadowOf(account).getNextStartedActivity());
    }
}
