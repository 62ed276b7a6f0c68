package com.gardario.android.anywhere.mediastrem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.StreamSettings;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.imagecrop.CropImageActivity;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;
import com.gardario.android.anywhere.login.LoginEventBusMsgType;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.facebook.AccessToken;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The push-stream panel, opened the way the main screen opens it once the user is signed in
 * (RecorderActivity.refreshLoginState -> MainViewControlPanel.addPushStreamFragment), against the
 * local stand-in server. Requests run on a test scheduler that the test advances, so the polls run
 * without waiting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushStreamPanelTest {
    private Application app;
    private final TestScheduler io = new TestScheduler();
    private RecorderActivity recorder;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        StubServer.clear();
    }

    @After
    public void tearDown() {
        // The main screen outlives the test; its microphone would keep posting levels to the next tests' looper.
        if (recorder != null && recorder.getAudioRecorder() != null) {
            recorder.getAudioRecorder().stopRecording();
        }
        // Runs what the last clicks posted (ButterKnife re-enables its clicks from the main looper).
        shadowOf(Looper.getMainLooper()).idle();
        // The panel and the main screen stay on the process-wide bus; the next test starts its own.
        StreamSettings.getInstance().getPushStreamViewHolder().release();
        EventBus.getDefault().unregister(recorder);
        RxJavaPlugins.reset();
        // The Facebook login stays current in the process, as the SDK keeps it on a device; the next test starts signed out.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the app to its main screen, then signs in as the login screen does. */
    private View openPanel() {
        AppStart start = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(start).getNextStartedActivity();
        recorder = Robolectric.buildActivity(RecorderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        RxJavaPlugins.setComputationSchedulerHandler(s -> io);
        LoginCache.setUserName("ann@example.org");
        LoginCache.setPassword("user-ann");
        LoginCache.setToken("session-ann");
        EventBus.getDefault().post(new LoginMessageEvent("user-ann", LoginEventBusMsgType.LoginSuccess));
        run(0);
        Fragment panel = recorder.getSupportFragmentManager().findFragmentByTag("push stream");
        assertNotNull("the panel was not added", panel);
        return panel.getView();
    }

    /** Runs what is due on the request scheduler, and the main looper, second by second for the given time. */
    private void run(long seconds) {
        for (long second = 0; second <= seconds; second++) {
            io.advanceTimeBy(second == 0 ? 0 : 1, TimeUnit.SECONDS);
            for (int i = 0; i < 10; i++) {
                io.triggerActions();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }

    /** Adds an RTMP destination through the panel's add button and the "Other" editor. */
    private void addRtmpDestination(View panel, String name, String url) {
        panel.findViewById(R.id.btn_ppstream_add_destination).performClick();
        run(0);
        ListView types = panel.findViewById(R.id.list_account_type);
        // The type rows and the Cancel are a finger's height.
        float dp = panel.getResources().getDisplayMetrics().density;
        assertTrue(types.getChildAt(0).getHeight() >= 48 * dp && panel.findViewById(R.id.tv_cancel).getHeight() >= 48 * dp);
        int other = java.util.Arrays.asList(AccountManagerFactory.getSupportedCodes().split(",")).indexOf("O");
        types.performItemClick(null, other, other);
        run(0);
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText(name);
        ((EditText) panel.findViewById(R.id.edit_rtmp_url)).setText(url);
        panel.findViewById(R.id.tv_apply).performClick();
        run(0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void addRtmpDestinationSavesAndListsIt() {
        View panel = openPanel();
        // Output names lose their spaces as they are typed.
        addRtmpDestination(panel, "My RTMP", "rtmp://127.0.0.1/live/key1");
        JsonObject saved = StubServer.output("MyRTMP");
        assertEquals("rtmp://127.0.0.1/live/key1", saved.get("rtmpUrl").getAsString());
        assertEquals("5120K", saved.get("bitrate").getAsString());
        assertEquals("MyRTMP", ((TextView) panel.findViewById(R.id.tv_stream_child_item_title)).getText().toString());
        // The row shows the name beside its go-live button, and More (edit, delete) stays on screen.
        assertTrue(panel.findViewById(R.id.tv_stream_child_item_title).getWidth() > 0);
        View more = panel.findViewById(R.id.tv_stream_child_item_more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        assertTrue(more.isShown() && at[0] + more.getWidth() <= recorder.getWindow().getDecorView().getWidth());
    }

    @Test
    public void destinationSavedWhileRequestsRunOffTheMainThreadIsListed() throws Exception {
        View panel = openPanel();
        openAccountEditor(panel, "O");
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText("MyRTMP");
        ((EditText) panel.findViewById(R.id.edit_rtmp_url)).setText("rtmp://127.0.0.1/live/key1");
        // The save request runs on a real background thread, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(null);
        panel.findViewById(R.id.tv_apply).performClick();
        for (int i = 0; i < 250 && panel.findViewById(R.id.tv_stream_child_item_title) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("MyRTMP", ((TextView) panel.findViewById(R.id.tv_stream_child_item_title)).getText().toString());
    }

    /** Scrolls the panel's list to its end (the create-party footer) and lays it out. */
    private static void scrollToFooter(View panel) {
        RecyclerView rows = panel.findViewById(R.id.rcv_stream_social_media_accounts);
        for (int pass = 0; pass < 2; pass++) {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 1000);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
    }

    /** Opens the row's edit-or-delete sheet. */
    private Dialog openMoreSheet(View panel) {
        panel.findViewById(R.id.tv_stream_child_item_more).performClick();
        run(0);
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        return more;
    }

    @Test
    public void emptyAddressErrorAndTheLiveTipShowOnTheMainScreen() {
        View panel = openPanel();
        addRtmpDestination(panel, "NoAddress", "");
        PopMessageView pop = ReflectionHelpers.getField(recorder, "popMessageView");
        TextView message = ReflectionHelpers.getField(pop, "messageView");
        assertTrue(pop.isShown());
        assertEquals(app.getString(R.string.str_ppstream_err_empty_output_address), message.getText().toString());
        // A second poster: the screen's LIVE picker item while not live.
        RecyclerView picker = recorder.findViewById(R.id.rv_vertical_picker);
        if (picker.getAdapter() == null) {
            // As in RecorderActivityTest.pick: the camera layer shows the menu once its session is configured.
            EventBusHelper.getInstance().getBus().post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
            run(0);
        }
        int live = java.util.Arrays.asList(MainViewControlPanel.MENU_ITEMS).indexOf(MainViewControlPanel.MENU_LIVE);
        picker.scrollToPosition(live);
        run(0);
        assertTrue(picker.getLayoutManager().findViewByPosition(live).performClick());
        run(0);
        assertTrue(pop.isShown());
        assertEquals(app.getString(R.string.str_live_setting_prompt), message.getText().toString());
    }

    @Test
    public void editedDestinationSavesItsNewAddress() {
        View panel = openPanel();
        addRtmpDestination(panel, "MyRTMP", "rtmp://127.0.0.1/live/key1");
        openMoreSheet(panel).findViewById(R.id.btn_stream_show_more_edit).performClick();
        run(0);
        // The editor reloads the destination's settings from the server.
        EditText url = panel.findViewById(R.id.edit_rtmp_url);
        assertEquals("rtmp://127.0.0.1/live/key1", url.getText().toString());
        url.setText("rtmp://127.0.0.1/live/key2");
        panel.findViewById(R.id.tv_apply).performClick();
        run(0);
        assertEquals("rtmp://127.0.0.1/live/key2", StubServer.output("MyRTMP").get("rtmpUrl").getAsString());
    }

    @Test
    public void editedSrtCallerDestinationSavesWithItsHost() {
        View panel = openPanel();
        openAccountEditor(panel, "SRT");
        ((RadioGroup) panel.findViewById(R.id.group_host_type)).check(R.id.host_caller_mode);
        ((EditText) panel.findViewById(R.id.edit_host_name)).setText("127.0.0.1");
        ((EditText) panel.findViewById(R.id.edit_ip_port)).setText("60001");
        applyDestination(panel, "MySRT");
        openMoreSheet(panel).findViewById(R.id.btn_stream_show_more_edit).performClick();
        run(0);
        // The editor reloads the caller's host with the rest, so a renamed destination saves.
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText("MySRT2");
        panel.findViewById(R.id.tv_apply).performClick();
        run(0);
        JsonObject saved = StubServer.output("MySRT2");
        assertNotNull(saved);
        assertTrue(saved.get("externalParameters").getAsString().contains("\"ip\":\"127.0.0.1\""));
    }

    @Test
    public void srtDestinationSavedWhileRequestsRunOffTheMainThreadHidesTheLoading() throws Exception {
        View panel = openPanel();
        openAccountEditor(panel, "SRT");
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText("MySRT");
        ((EditText) panel.findViewById(R.id.edit_ip_port)).setText("60001");
        // A hide from the request thread fails there and lands in the Rx error handler.
        List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        // The save request runs on a real background thread, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(null);
        panel.findViewById(R.id.tv_apply).performClick();
        awaitOnMain(() -> panel.findViewById(R.id.tv_stream_child_item_title) != null);
        LoadingHelper loading = ReflectionHelpers.getField(
                recorder.getSupportFragmentManager().findFragmentByTag("push stream"), "loadingHelper");
        assertEquals("MySRT", ((TextView) panel.findViewById(R.id.tv_stream_child_item_title)).getText().toString());
        assertTrue(errors.toString(), errors.isEmpty());
        assertFalse(loading.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void deletedDestinationLeavesTheServerAndTheList() {
        View panel = openPanel();
        addRtmpDestination(panel, "MyRTMP", "rtmp://127.0.0.1/live/key1");
        Dialog more = openMoreSheet(panel);
        more.findViewById(R.id.btn_stream_show_more_delete).performClick();
        run(0);
        // The confirm's words fit on the one line its 48dp button shows.
        TextView confirm = more.findViewById(R.id.btn_stream_show_more_delete_confirm);
        assertEquals(1, confirm.getLineCount());
        confirm.performClick();
        run(0);
        assertNull(StubServer.output("MyRTMP"));
        assertNull(panel.findViewById(R.id.tv_stream_child_item_title));
    }

    @Test
    public void headerShowsTimeUsedAndLeft() {
        StubServer.setPaidSeconds(3725);
        View panel = openPanel();
        String balance = app.getString(R.string.str_ppstream_time_balance);
        assertEquals(String.format(balance, 1, 2),
                ((TextView) panel.findViewById(R.id.tv_stream_time_remaining)).getText().toString());
        assertEquals(String.format(balance, 0, 0),
                ((TextView) panel.findViewById(R.id.tv_stream_time_consumed)).getText().toString());
    }

    /** Another device paired with a production of the account, as the user's source; returns its peer id. */
    private static String pairDevice(String name) throws Exception {
        String production = post("/uniformapi/producer/3.0/program/start", "{\"programId\":"
                + post("/uniformapi/producer/3.0/program/create", "{\"name\":\"Studio B\"}") + "}");
        String code = get("/uniformapi/producer/3.0/anywhere/getTokenCode/" + production);
        String peerId = "0123456789abcdef";
        post("/tvucc/token/pair", "{\"device.peerId\":\"" + peerId + "\",\"device.name\":\"" + name
                + "\",\"tokenCode.code\":\"" + code + "\"}");
        return peerId;
    }

    private static String get(String path) throws Exception {
        return result((HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection());
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return result(c);
    }

    private static String result(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            JsonElement result = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("result");
            return result == null || result.isJsonNull() ? null : result.getAsString();
        }
    }

    /** Asks the panel to bind another source by scanning; returns the scan the main screen started. */
    private Intent scanForSource(View panel) {
        panel.findViewById(R.id.tv_ppstream_show_more_action).performClick();
        run(0);
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_scan_bind_other_source).performClick();
        run(0);
        return lastScan();
    }

    /** The scanner the main screen started last. */
    private Intent lastScan() {
        Intent scan = null;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(recorder).getNextStartedActivityForResult()) != null; ) {
            if (TVUCaptureActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                scan = started.intent;
            }
        }
        assertNotNull("no scanner was started", scan);
        return scan;
    }

    @Test
    public void scannedDeviceIsBoundAsTheSource() throws Exception {
        String peerId = pairDevice("Cam B");
        View panel = openPanel();
        Intent scan = scanForSource(panel);
        shadowOf(recorder).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", peerId).putExtra("SCAN_RESULT_FORMAT", 1));
        run(0);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ppstream_device_source_layout).getVisibility());
        assertEquals(String.format(app.getString(R.string.str_ppstream_source_bind_success), "Cam B"),
                ((TextView) panel.findViewById(R.id.tv_ppstream_source_message)).getText().toString());
    }

    @Test
    public void boundSourceIsRescannedOrDeleted() throws Exception {
        String peerId = pairDevice("Cam B");
        View panel = openPanel();
        shadowOf(recorder).receiveResult(scanForSource(panel), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", peerId).putExtra("SCAN_RESULT_FORMAT", 1));
        run(0);
        // With a source bound, scanning again first asks whether to rebind.
        panel.findViewById(R.id.tv_ppstream_show_more_action).performClick();
        run(0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_scan_bind_other_source).performClick();
        run(0);
        Dialog rebind = ShadowDialog.getLatestDialog();
        assertTrue(rebind.isShowing());
        TextView cancel = rebind.findViewById(R.id.btn_stream_bind_device_source_cancel);
        TextView apply = rebind.findViewById(R.id.btn_stream_bind_device_source_apply);
        // Both answers carry a word and sit side by side.
        assertTrue(cancel.getText().length() > 0 && apply.getText().length() > 0);
        assertTrue(cancel.getWidth() > 0 && apply.getLeft() >= cancel.getRight());
        apply.performClick();
        run(0);
        lastScan();

        panel.findViewById(R.id.delete_ppstream_source).performClick();
        run(0);
        assertEquals(View.GONE, panel.findViewById(R.id.ppstream_device_source_layout).getVisibility());
    }

    @Test
    public void twitchDestinationSignsInOnTheWebAndSavesTheAccountKey() throws Exception {
        StubServer.addPlatformAccount("twitch", "ann_streams");
        View panel = openPanel();
        panel.findViewById(R.id.btn_ppstream_add_destination).performClick();
        run(0);
        ListView types = panel.findViewById(R.id.list_account_type);
        int twitch = java.util.Arrays.asList(AccountManagerFactory.getSupportedCodes().split(",")).indexOf("T");
        types.performItemClick(null, twitch, twitch);
        run(0);
        panel.findViewById(R.id.btn_main_authenticate).performClick();
        run(0);

        // The sign-in page leads the web view to the redirect address with a code.
        ShadowActivity.IntentForResult signIn = shadowOf(recorder).getNextStartedActivityForResult();
        MediaWebViewActivity web = Robolectric.buildActivity(MediaWebViewActivity.class, signIn.intent).setup().get();
        HttpURLConnection page = (HttpURLConnection) new URL(
                signIn.intent.getStringExtra(MediaWebViewActivity.EXTRA_URL)).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
        shadowOf(recorder).receiveResult(signIn.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        run(0);
        assertEquals("ann_streams", ((TextView) panel.findViewById(R.id.tv_user_name)).getText().toString());

        ((EditText) panel.findViewById(R.id.edit_output_name)).setText("MyTwitch");
        panel.findViewById(R.id.tv_apply).performClick();
        run(0);
        JsonObject saved = StubServer.output("MyTwitch");
        assertEquals("twitch", saved.get("platform").getAsString());
        assertEquals(StubServer.platformKey("twitch"), saved.get("key").getAsString());
    }

    @Test
    public void twitchSignInWhileRequestsRunOffTheMainThreadShowsTheAccount() throws Exception {
        StubServer.addPlatformAccount("twitch", "ann_streams");
        View panel = openPanel();
        signInOnTheWebOffTheMainThread(panel, "T");
        TextView user = panel.findViewById(R.id.tv_user_name);
        awaitOnMain(() -> user.length() > 0);
        assertEquals("ann_streams", user.getText().toString());
    }

    @Test
    public void kuaishouSignInWhileRequestsRunOffTheMainThreadShowsTheAccount() throws Exception {
        StubServer.addPlatformAccount("kuaishou", "ann_streams");
        View panel = openPanel();
        signInOnTheWebOffTheMainThread(panel, "K");
        View authenticate = panel.findViewById(R.id.btn_main_authenticate);
        awaitOnMain(() -> authenticate.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, authenticate.getVisibility());
    }

    /** Signs in on the platform's web page; the token request runs on a real background thread, as on a device. */
    private void signInOnTheWebOffTheMainThread(View panel, String code) throws Exception {
        openAccountEditor(panel, code);
        panel.findViewById(R.id.btn_main_authenticate).performClick();
        run(0);
        ShadowActivity.IntentForResult signIn = shadowOf(recorder).getNextStartedActivityForResult();
        MediaWebViewActivity web = Robolectric.buildActivity(MediaWebViewActivity.class, signIn.intent).setup().get();
        HttpURLConnection page = (HttpURLConnection) new URL(
                signIn.intent.getStringExtra(MediaWebViewActivity.EXTRA_URL)).openConnection();
        page.setInstanceFollowRedirects(false);
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
        RxJavaPlugins.setIoSchedulerHandler(null);
        shadowOf(recorder).receiveResult(signIn.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** Opens the add-destination editor of a platform, by its account type code (Y, F, ...). */
    private void openAccountEditor(View panel, String code) {
        panel.findViewById(R.id.btn_ppstream_add_destination).performClick();
        run(0);
        ListView types = panel.findViewById(R.id.list_account_type);
        int position = java.util.Arrays.asList(AccountManagerFactory.getSupportedCodes().split(",")).indexOf(code);
        types.performItemClick(null, position, position);
        run(0);
    }

    /** Names the signed-in destination, applies it and returns what the server saved. */
    private JsonObject applyDestination(View panel, String name) {
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText(name);
        panel.findViewById(R.id.tv_apply).performClick();
        run(0);
        assertEquals(name, ((TextView) panel.findViewById(R.id.tv_stream_child_item_title)).getText().toString());
        return StubServer.output(name);
    }

    /** Runs the main looper, for up to five seconds, until the condition holds. */
    private static void awaitOnMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void youtubeDestinationSignsInWithGoogleAndSavesTheAccount() {
        View panel = openPanel();
        openAccountEditor(panel, "Y");
        panel.findViewById(R.id.btn_authenticate).performClick();
        run(0);
        ShadowActivity.IntentForResult signIn = shadowOf(recorder).getNextStartedActivityForResult();
        assertTrue(signIn.intent.getStringArrayListExtra("scopes").contains("https://www.googleapis.com/auth/youtube.force-ssl"));
        // The Google sign-in screen hands back the account the user chose.
        shadowOf(recorder).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("email", "ann@example.org").putExtra("displayName", "Ann Streams").putExtra("id", "10771"));
        run(0);
        assertEquals("Ann Streams", ((TextView) panel.findViewById(R.id.tv_user_name)).getText().toString());

        JsonObject saved = applyDestination(panel, "MyYouTube");
        assertEquals("youtube", saved.get("platform").getAsString());
        assertEquals(StubServer.platformKey("youtube"), saved.get("key").getAsString());
        assertEquals("Ann Streams", saved.get("ytbUserName").getAsString());
    }

    @Test
    public void youtubeSignInWhileRequestsRunOffTheMainThreadShowsTheAccount() throws Exception {
        View panel = openPanel();
        openAccountEditor(panel, "Y");
        panel.findViewById(R.id.btn_authenticate).performClick();
        run(0);
        ShadowActivity.IntentForResult signIn = shadowOf(recorder).getNextStartedActivityForResult();
        // The token request runs on a real background thread, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(null);
        shadowOf(recorder).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("email", "ann@example.org").putExtra("displayName", "Ann Streams").putExtra("id", "10771"));
        TextView user = panel.findViewById(R.id.tv_user_name);
        awaitOnMain(() -> user.length() > 0);
        assertEquals("Ann Streams", user.getText().toString());
    }

    @Test
    public void accountEditorAndItsGuideCloseWithCancel() {
        View panel = openPanel();
        openAccountEditor(panel, "Y");
        TextView cancel = panel.findViewById(R.id.tv_cancel);
        View save = panel.findViewById(R.id.tv_apply);
        // Cancel and Save sit in one bar at the top of the editor; the fields say what they take.
        assertTrue(cancel.isShown() && cancel.getWidth() > 0 && cancel.getText().length() > 0);
        assertTrue(save.isShown() && save.getTop() == cancel.getTop() && save.getLeft() > cancel.getRight());
        assertEquals(app.getString(R.string.metadata_title),
                ((EditText) panel.findViewById(R.id.edit_video_title)).getHint().toString());
        // The authentication guide closes back to the editor.
        panel.findViewById(R.id.btn_authenticate_guide).performClick();
        run(0);
        TextView close = panel.findViewById(R.id.tv_cancel);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getText().length() > 0);
        close.performClick();
        run(0);
        assertTrue(panel.findViewById(R.id.edit_output_name).isShown());
        // Cancel leaves the editor for the list of destination types.
        panel.findViewById(R.id.tv_cancel).performClick();
        run(0);
        assertNull(panel.findViewById(R.id.edit_output_name));
        assertTrue(panel.findViewById(R.id.list_account_type).isShown());
    }

    /** Starts the Facebook login from the Facebook editor; returns the login screen the main screen started. */
    private Intent startFacebookLogin(View panel) {
        openAccountEditor(panel, "F");
        panel.findViewById(R.id.btn_main_authenticate).performClick();
        run(0);
        Intent login = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals("publish_video", login.getStringExtra("scope"));
        return login;
    }

    @Test
    public void facebookDestinationLogsInAndSavesTheAccount() {
        View panel = openPanel();
        Intent login = startFacebookLogin(panel);
        // The Facebook login screen hands back the account that logged in.
        shadowOf(recorder).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("id", "20881").putExtra("name", "Ann Streams"));
        run(0);
        assertEquals("Ann Streams", ((TextView) panel.findViewById(R.id.tv_user_name)).getText().toString());

        JsonObject saved = applyDestination(panel, "MyFacebook");
        assertEquals("facebook", saved.get("platform").getAsString());
        assertEquals(StubServer.platformKey("facebook"), saved.get("key").getAsString());
        assertEquals("20881", saved.get("fbUserId").getAsString());

        // Opened again for editing, the editor reloads the destination's settings and restores its choices.
        openMoreSheet(panel).findViewById(R.id.btn_stream_show_more_edit).performClick();
        run(0);
        assertEquals("MyFacebook", ((EditText) panel.findViewById(R.id.edit_output_name)).getText().toString());
        assertTrue(panel.findViewById(R.id.group_privacy_type).isShown());
    }

    @Test
    public void facebookLoginWhileRequestsRunOffTheMainThreadShowsTheAccount() throws Exception {
        View panel = openPanel();
        Intent login = startFacebookLogin(panel);
        // The key request runs on a real background thread, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(null);
        shadowOf(recorder).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("id", "20881").putExtra("name", "Ann Streams"));
        TextView user = panel.findViewById(R.id.tv_user_name);
        awaitOnMain(() -> user.length() > 0);
        assertEquals("Ann Streams", user.getText().toString());
    }

    @Test
    public void facebookPagesAnsweredAtOnceLeaveNoLoadingShown() throws Exception {
        View panel = openPanel();
        Intent login = startFacebookLogin(panel);
        shadowOf(recorder).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("id", "20881").putExtra("name", "Ann Streams"));
        run(0);
        applyDestination(panel, "MyFacebook");
        openMoreSheet(panel).findViewById(R.id.btn_stream_show_more_edit).performClick();
        // The editor reloads the destination and asks Graph for its pages. The clock stands still
        // until Graph has answered, so the answer comes before the loading's 100 ms delay is up.
        for (int i = 0; i < 10; i++) {
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("MyFacebook", ((EditText) panel.findViewById(R.id.edit_output_name)).getText().toString());
        for (int i = 0; i < 250 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> "GraphRequestBatch".equals(t.getName())); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        run(1);
        LoadingHelper loading = ReflectionHelpers.getField(
                recorder.getSupportFragmentManager().findFragmentByTag("push stream"), "loadingHelper");
        assertFalse(loading.isShowing());
    }

    @Test
    public void cancelledLoginAddsNoDestination() {
        View panel = openPanel();
        Intent login = startFacebookLogin(panel);
        shadowOf(recorder).receiveResult(login, Activity.RESULT_CANCELED, null);
        run(0);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_main_authenticate).getVisibility());
        // No error is shown: a cancel is no failure.
        assertNull(EventBusHelper.getInstance().getBus().getStickyEvent(PopMessageView.MessageBean2.class));
        assertNull(StubServer.platformKey("facebook"));
        assertNull(panel.findViewById(R.id.tv_stream_child_item_title));
    }

    @Test
    public void createPartyClosesThePanelAndOpensAParty() throws Exception {
        View panel = openPanel();
        scrollToFooter(panel);
        panel.findViewById(R.id.btn_create_new_party).performClick();
        run(0);
        assertNull(recorder.getSupportFragmentManager().findFragmentByTag("push stream"));
        // A party of the anywhere type (16) is opened; the party service is checked on a thread of
        // its own first.
        for (int i = 0; i < 200 && StubServer.partyTypes().isEmpty(); i++) {
            run(0);
            Thread.sleep(20);
        }
        assertEquals(java.util.Collections.singletonList(16), StubServer.partyTypes());
    }

    @Test
    public void unpaidGoLiveGoesToRecharge() {
        View panel = openPanel();
        addRtmpDestination(panel, "MyRTMP", "rtmp://127.0.0.1/live/key1");
        panel.findViewById(R.id.btn_stream_child_item_live).performClick();
        run(0);
        assertEquals(app.getString(R.string.str_ppstream_need_recharge_account), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.productionStates().isEmpty());
    }

    @Test
    public void paidGoLiveStartsTheProductionAndStreamsUntilStopped() {
        StubServer.setPaidSeconds(3600);
        View panel = openPanel();
        addRtmpDestination(panel, "MyRTMP", "rtmp://127.0.0.1/live/key1");
        panel.findViewById(R.id.btn_stream_child_item_live).performClick();
        // The production comes up through its start steps, then the output goes live on its receiver.
        run(6);
        assertEquals(Integer.valueOf(5), StubServer.productionStates().values().iterator().next());
        assertTrue(StubServer.output("MyRTMP").get("living").getAsBoolean());
        // The production poll reads the live count back and shows it on the main screen.
        TextView count = recorder.findViewById(R.id.tv_ppstream_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        panel.findViewById(R.id.btn_stream_child_item_live).performClick();
        run(0);
        assertFalse(StubServer.output("MyRTMP").get("living").getAsBoolean());
        run(3);
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    /** A picture picked and cropped in the background dialog is uploaded and set on every template of the program. */
    @Test
    public void backgroundImageIsUploadedAndSetOnTheTemplates() throws Exception {
        // The Background tab opens the background column with its Choose picture button.
        DialogFragment dialog = mediaDialogTab(R.id.btn_switch_stream_bgm);
        View choose = dialog.getDialog().findViewById(R.id.btn_add_stream_change_picture);
        assertTrue(choose.isShown() && choose.getWidth() > 0);
        choose.performClick();
        run(0);

        pickPicture("stage.png", 320, 240, Color.BLUE);

        // The crop screen saves the 16:9 frame and returns it to the dialog.
        ShadowActivity.IntentForResult cropStart = shadowOf(recorder).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart.intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) screen.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(recorder).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        run(0);
        ImageView shown = dialog.getDialog().findViewById(R.id.iv_stream_bgm);
        assertEquals(1920, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // Closing the dialog uploads the picture and sets it on the templates.
        dialog.getDialog().findViewById(R.id.iv_cancel_add_stream_bgm).performClick();
        run(0);
        List<JsonObject> templates = StubServer.templates();
        assertEquals(4, templates.size());
        String fileId = templates.get(0).get("fileId").getAsString();
        for (JsonObject template : templates) {
            assertEquals(fileId, template.get("fileId").getAsString());
        }
        byte[] uploaded = StubServer.file(fileId);
        Bitmap background = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(1920, background.getWidth());
        assertEquals(1080, background.getHeight());
    }

    /** A paid user's panel, its background-and-logo dialog opened on the given tab. */
    private DialogFragment mediaDialogTab(int tab) {
        StubServer.setPaidSeconds(3600);
        openPanel().findViewById(R.id.btn_add_stream_bgm_or_logo).performClick();
        run(0);
        DialogFragment dialog = (DialogFragment) recorder.getSupportFragmentManager().findFragmentByTag("AddMediaStreamBgm_Dialog");
        dialog.getDialog().findViewById(tab).performClick();
        run(0);
        return dialog;
    }

    /** The picker hands back a PNG of the given size and colour from the app's files. */
    private void pickPicture(String name, int width, int height, int color) throws Exception {
        File picture = new File(app.getFilesDir(), name);
        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pickerStart = shadowOf(recorder).getNextStartedActivity();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pickerStart).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        run(0);
    }

    /** Logos added in the dialog's Logo tab are on the stand-in server; a long press and Delete removes one. */
    @Test
    public void addedLogosAreOnTheServerAndDeleteRemovesOne() throws Exception {
        DialogFragment dialog = mediaDialogTab(R.id.btn_switch_stream_logo);
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            dialog.getDialog().findViewById(R.id.btn_add_stream_logo).performClick();
            run(0);
            pickPicture("logo" + color + ".png", 200, 100, color);
        }
        TextView message = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "popMessageView"), "messageView");
        assertEquals(app.getString(R.string.str_ppstream_set_bgm_upload_success_msg), message.getText().toString());
        List<JsonObject> logos = StubServer.overlayLogos(StreamSettings.lastTimestamp);
        assertEquals(2, logos.size());
        String first = logos.get(0).get("id").getAsString();
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_stream_logo);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        run(0);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete_stream_logo_item).performClick();
        run(0);

        logos = StubServer.overlayLogos(StreamSettings.lastTimestamp);
        assertEquals(1, logos.size());
        assertEquals(first, logos.get(0).get("id").getAsString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.str_ppstream_set_bgm_delete_success_msg), message.getText().toString());
    }
}
