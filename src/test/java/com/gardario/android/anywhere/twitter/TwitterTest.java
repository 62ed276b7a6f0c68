package com.gardario.android.anywhere.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Twitter: the OAuth sign-in through its web page, and tweets with an image, against the local stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.clear();
        RecorderScreen.startApp();
        StubServer.signInTwitter("Ann Lee");
    }

    /** Runs the main looper until the background task's result has arrived. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Another screen covers this one and it stops. Robolectric steps view animations whether the
     * window shows or not, each next frame at once; with frames waiting for the clock, the covered
     * screen's endless circle animation moves only as the test lets time pass.
     */
    private static void cover(ActivityController<TwitterMainActivity> screen) {
        screen.pause().stop();
        ShadowChoreographer.setPaused(true);
    }

    private static View child(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /** Signs in and waits until the screen greets the user. */
    private ActivityController<TwitterMainActivity> signIn() throws Exception {
        ActivityController<TwitterMainActivity> screen = authorize();
        // Frames wait for the clock, so the greeting's endless circle animation moves only as the wait lets time pass.
        ShadowChoreographer.setPaused(true);
        until(() -> screen.get().findViewById(R.id.share_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The login button, the authorization page and its callback, as the user goes through them. */
    private ActivityController<TwitterMainActivity> authorize() throws Exception {
        ActivityController<TwitterMainActivity> screen = Robolectric.buildActivity(TwitterMainActivity.class).setup();
        TwitterMainActivity main = screen.get();
        main.findViewById(R.id.btn_login).performClick();
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        // (what AppStart asked for before is skipped)
        until(() -> (page[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && WebViewActivity.class.getName().equals(page[0].intent.getComponent().getClassName()));
        assertEquals(TwitterMainActivity.REQUEST_LOGIN, page[0].requestCode);

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page[0].intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The page authorizes the signed-in user and redirects; the web view hands the redirect to its client.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, connection.getHeaderField("Location")));
        assertTrue(web.isFinishing());
        shadowOf(main).receiveResult(page[0].intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return screen;
    }

    @Test
    public void signsInThroughTheAuthorizationPage() throws Exception {
        TwitterMainActivity main = signIn().get();
        SharedPreferences prefs = app.getSharedPreferences("sample_twitter_pref", 0);
        assertTrue(prefs.getBoolean("is_twitter_loggedin", false));
        assertEquals("Ann Lee", prefs.getString("twitter_user_name", null));
        assertTrue(prefs.getString("oauth_token", "").length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.share_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(app.getString(R.string.twitter_hello) + "Ann Lee",
                ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void slowAccessTokenAnswerLeavesTheScreenFree() throws Exception {
        String tokenUrl = System.getProperty("twitter4j.oauth.accessTokenURL");
        ServerSocket slow = new ServerSocket(0);
        try {
            // A slow network: the access token host hangs up after eight seconds without an answer.
            new Thread(() -> {
                try (ServerSocket host = slow; Socket call = host.accept()) {
                    Thread.sleep(8000);
                } catch (Exception e) {
                }
            }).start();
            System.setProperty("twitter4j.oauth.accessTokenURL", "http://127.0.0.1:" + slow.getLocalPort() + "/access_token");
            long start = System.nanoTime();
            authorize();
            assertTrue(System.nanoTime() - start < 4_000_000_000L);
        } finally {
            System.setProperty("twitter4j.oauth.accessTokenURL", tokenUrl);
        }
    }

    @Test
    public void tweetsAnImagePickedFromTheGallery() throws Exception {
        ActivityController<TwitterMainActivity> screen = signIn();
        TwitterMainActivity main = screen.get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        cover(screen);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TwitterShareActivity.class.getName(), next.getComponent().getClassName());

        TwitterShareActivity share = Robolectric.buildActivity(TwitterShareActivity.class, next).setup().get();
        ((EditText) child(share, 0)).setText("From the field");
        child(share, 1).performClick();
        until(share::isFinishing);
        JsonObject tweet = StubServer.tweets().get(0);
        assertEquals("From the field", tweet.get("text").getAsString());
        assertEquals("test.jpg", tweet.get("media").getAsString());
        assertEquals("ann_lee", tweet.getAsJsonObject("user").get("screen_name").getAsString());
        assertEquals(app.getString(R.string.str_posted_to_twitter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveImageScreenTweetsTheTypedMessage() throws Exception {
        ActivityController<TwitterMainActivity> screen = signIn();
        EditText text = screen.get().findViewById(R.id.share_text);
        text.setText("Live from the pack");
        cover(screen);
        // ImageDownloadTask fetches the pack's live image from its own Wi-Fi address, which no test
        // calls; the screen is opened with what that task hands it.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Intent intent = new Intent(app, TwitterShowActivity.class)
                .putExtra(TwitterMainActivity.EXTRA_IMAGE, jpeg.toByteArray())
                .putExtra(TwitterMainActivity.EXTRA_MESSAGE, text.getText().toString());
        TwitterShowActivity show = Robolectric.buildActivity(TwitterShowActivity.class, intent).setup().get();
        child(show, 1).performClick();
        until(show::isFinishing);
        assertEquals("Live from the pack", StubServer.tweets().get(0).get("text").getAsString());
        assertEquals("", text.getText().toString());
    }
}
