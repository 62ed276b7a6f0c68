package com.gardario.android.anywhere.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.PreferenceHelper;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.anywhere.stubserver.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web sign-in page and LoginApi's sign-in, refresh, logout and deletion against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    /** The intent AppStart sends on to the main screen. */
    private Intent recorder;
    private SharedPreferences personal;
    private final LinkedBlockingQueue<LoginMessageEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(LoginMessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        recorder = RecorderScreen.startApp();
        // A fresh process: LoginApi reads the server address once, when it is first used, and the
        // preference files are opened once per process.
        Field instance = LoginApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field files = PreferenceHelper.class.getDeclaredField("INSTANCES");
        files.setAccessible(true);
        ((Map<?, ?>) files.get(null)).clear();
        LoginCache.clearLoginInfo();
        personal = app.getSharedPreferences("personal_data", 0);
        personal.edit().clear().commit();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        LoginCache.clearLoginInfo();
    }

    /** The next LoginApi result; the main looper runs meanwhile. */
    private LoginMessageEvent next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LoginMessageEvent event = events.poll(50, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("no LoginMessageEvent");
    }

    private LoginActivity openPage() {
        LoginApi.getInstance().openLoginPage(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The WebView engine finishes the blank page; the screen then loads the sign-in page.
        WebView web = activity.findViewById(R.id.custom_webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void bridge(LoginActivity activity, String method, String content) throws Exception {
        WebView web = activity.findViewById(R.id.custom_webView);
        Object android = shadowOf(web).getJavascriptInterface("Android");
        assertNotNull("no JS bridge \"Android\"", android);
        Method m = android.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(android, content);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInPageSignsInThroughTheBridge() throws Exception {
        LoginActivity activity = openPage();
        String page = shadowOf((WebView) activity.findViewById(R.id.custom_webView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(StubServer.baseUrl() + "/newloginservice/#/signIn?type=tvuanywhere&peerId="));

        bridge(activity, "getUserInfo", "{\"userId\":\"u-1\",\"session\":\"s-1\",\"firstName\":\"Ann\","
                + "\"email\":\"ann@example.test\",\"loginType\":\"email\"}");
        LoginMessageEvent event = next();
        assertEquals(LoginEventBusMsgType.LoginSuccess, event.getType());
        assertEquals("u-1", event.getContent());
        assertTrue(LoginCache.isLoggedIn());
        assertEquals("ann@example.test", LoginCache.getUserName());
        assertEquals("s-1", personal.getString("auto_login_session", null));
        assertTrue(LoginApi.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    /** The sign-in page gets the name remembered from the last sign-in as its cookie, the server being at an IP address. */
    @Test
    public void signInPageGetsTheRememberedName() throws Exception {
        personal.edit().putString("AUTO_INPUT_USERNAME", "ann@example.test").commit();
        LoginActivity activity = openPage();
        String page = shadowOf((WebView) activity.findViewById(R.id.custom_webView)).getLastLoadedUrl();
        String cookie = CookieManager.getInstance().getCookie(page);
        assertTrue(String.valueOf(cookie), cookie != null
                && cookie.contains("userLoginName=" + LoginApi.getInstance().encodeBase64("ann@example.test")));
    }

    /**
     * What the page hands over must carry a user and a session; the Google button starts the sign-in service, and
     * backing out of it (or leaving it with no account) returns to the page with no spinner left on it.
     */
    @Test
    public void bridgeRejectsIncompleteUserInfoAndGoogleOpensTheSignIn() throws Exception {
        LoginActivity activity = openPage();
        bridge(activity, "getUserInfo", "{\"userId\":\"u-1\",\"email\":\"ann@example.test\"}");
        assertEquals(app.getString(R.string.title_login_error), ShadowToast.getTextOfLatestToast());
        bridge(activity, "getUserInfo", "not json");
        assertFalse(LoginCache.isLoggedIn());
        assertFalse(activity.isFinishing());
        assertNull(events.poll());

        bridge(activity, "GoogleLogin", "");
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        bridge(activity, "GoogleLogin", "");
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LoginCache.isLoggedIn());
    }

    @Test
    public void googleSignInSignsInTheAccountTheSignInScreenHandsBack() throws Exception {
        LoginActivity activity = openPage();
        bridge(activity, "GoogleLogin", "");
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(signIn.getBooleanExtra("idTokenRequested", false));
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "10993")
                .putExtra("email", "dee@example.test").putExtra("displayName", "Dee Lane")
                .putExtra("givenName", "Dee").putExtra("familyName", "Lane"));
        assertEquals(LoginEventBusMsgType.LoginSuccess, next().getType());
        assertTrue(StubServer.hasAccount("dee@example.test"));
        assertTrue(StubServer.hasSession(LoginCache.getToken()));
        assertEquals("dee@example.test", LoginCache.getUserName());
        assertTrue(LoginApi.getInstance().isLoggedIn());
    }

    @Test
    public void savedKeySignsInRefreshesAndLogsOut() throws Exception {
        String key = StubServer.addAccount("bob@example.test", "Bob");
        personal.edit().putString("auto_login_session", key).putString("USERNAME", "bob@example.test")
                .putString("login_type", "email").commit();
        LoginApi api = LoginApi.getInstance();
        api.autoLogin();
        assertEquals(LoginEventBusMsgType.LoginSuccess, next().getType());
        String session = LoginCache.getToken();
        assertTrue(StubServer.hasSession(session));
        assertEquals("bob@example.test", LoginCache.getUserName());
        assertTrue(LoginCache.getNickname().startsWith("SID=" + session + ";"));

        api.refreshSession();
        assertEquals(LoginEventBusMsgType.RefreshSessionSuccess, next().getType());

        api.logOut();
        assertEquals(LoginEventBusMsgType.LogOutSuccess, next().getType());
        assertFalse(StubServer.hasSession(session));
        assertFalse(LoginCache.isLoggedIn());
        assertFalse(api.isLoggedIn());
        // The name and the way of signing in stay for the next sign-in page; the key goes.
        assertEquals("bob@example.test", personal.getString("AUTO_INPUT_USERNAME", null));
        assertEquals("email", personal.getString("login_type", null));
        assertNull(personal.getString("auto_login_session", null));
    }

    /** The main screen's sign-in control, when signed in, asks to sign out; Yes ends the session on the server. */
    @Test
    public void signOutFromTheMainScreenEndsTheSessionOnTheServer() throws Exception {
        String key = StubServer.addAccount("dee@example.test", "Dee");
        personal.edit().putString("auto_login_session", key).putString("USERNAME", "dee@example.test").commit();
        LoginApi api = LoginApi.getInstance();
        api.autoLogin();
        assertEquals(LoginEventBusMsgType.LoginSuccess, next().getType());
        String session = LoginCache.getToken();

        RecorderActivity screen = Robolectric.buildActivity(RecorderActivity.class, recorder).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.bottom_setting_signin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginMessageEvent event;
        do {
            event = next();
        } while (event.getType() != LoginEventBusMsgType.LogOutSuccess && event.getType() != LoginEventBusMsgType.LogOutFailure);
        assertEquals(LoginEventBusMsgType.LogOutSuccess, event.getType());
        assertFalse(StubServer.hasSession(session));
        assertFalse(api.isLoggedIn());
        assertFalse(LoginCache.isLoggedIn());
    }

    @Test
    public void deletedAccountCanNoLongerSignIn() throws Exception {
        String key = "k" + UUID.randomUUID();
        personal.edit().putString("auto_login_session", key).commit();
        LoginApi api = LoginApi.getInstance();
        api.autoLogin();
        LoginMessageEvent refused = next();
        assertEquals(LoginEventBusMsgType.LoginFailure, refused.getType());
        assertEquals("auto login key is not valid", refused.getContent());

        key = StubServer.addAccount("cy@example.test", "Cy");
        personal.edit().putString("auto_login_session", key).commit();
        api.autoLogin();
        assertEquals(LoginEventBusMsgType.LoginSuccess, next().getType());
        String session = LoginCache.getToken();
        api.deleteAccount(null);
        assertEquals(LoginEventBusMsgType.DeleteAccountSuccess, next().getType());
        assertFalse(StubServer.hasAccount("cy@example.test"));
        assertFalse(LoginCache.isLoggedIn());

        // The old session is gone with the account.
        personal.edit().putString("auto_login_session", key).commit();
        api.saveUserCredentials(session, "Cy", "cy@example.test");
        api.refreshSession();
        assertEquals(LoginEventBusMsgType.RefreshSessionFailure, next().getType());
        api.autoLogin();
        assertEquals(LoginEventBusMsgType.LoginFailure, next().getType());
    }
}
