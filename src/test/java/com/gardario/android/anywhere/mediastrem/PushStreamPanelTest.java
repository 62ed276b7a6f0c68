package com.gardario.android.anywhere.mediastrem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.StreamSettings;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.login.LoginEventBusMsgType;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The push-stream panel, opened the way the main screen opens it once the user is signed in
 * (RecorderActivity.refreshLoginState -> MainViewControlPanel.addPushStreamFragment), against the
 * local stand-in server. Requests run on a test scheduler that the test advances, so the polls run
 * without waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStreamPanelTest {
    private Application app;
    private final TestScheduler io = new TestScheduler();
    private RecorderActivity recorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.clear();
        StubServer.pointAppAt(app);
        TestHost.install(app);
    }

    @After
    public void tearDown() {
        // The panel and the main screen stay on the process-wide bus; the next test starts its own.
        StreamSettings.getInstance().getPushStreamViewHolder().release();
        EventBus.getDefault().unregister(recorder);
        RxJavaPlugins.reset();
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

    /** Runs what is due on the request scheduler after the given time, and the main looper. */
    private void run(long seconds) {
        io.advanceTimeBy(seconds, TimeUnit.SECONDS);
        for (int i = 0; i < 10; i++) {
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Adds an RTMP destination through the panel's add button and the "Other" editor. */
    private void addRtmpDestination(View panel, String name, String url) {
        panel.findViewById(R.id.btn_ppstream_add_destination).performClick();
        run(0);
        ListView types = panel.findViewById(R.id.list_account_type);
        int other = java.util.Arrays.asList(AccountManagerFactory.getSupportedCodes().split(",")).indexOf("O");
        types.performItemClick(null, other, other);
        run(0);
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText(name);
        ((EditText) panel.findViewById(R.id.edit_rtmp_url)).setText(url);
        panel.findViewById(R.id.tv_apply).performClick();
        run(0);
    }

    @Test
    public void addRtmpDestinationSavesAndListsIt() {
        View panel = openPanel();
        // Output names lose their spaces as they are typed.
        addRtmpDestination(panel, "My RTMP", "rtmp://127.0.0.1/live/key1");
        JsonObject saved = StubServer.output("MyRTMP");
        assertEquals("rtmp://127.0.0.1/live/key1", saved.get("rtmpUrl").getAsString());
        assertEquals("5120K", saved.get("bitrate").getAsString());
        assertEquals("MyRTMP", ((TextView) panel.findViewById(R.id.tv_stream_child_item_title)).getText().toString());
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
        run(0);
        assertEquals(1, StubServer.productionStates().size());
        assertTrue(StubServer.output("MyRTMP").get("living").getAsBoolean());

        panel.findViewById(R.id.btn_stream_child_item_live).performClick();
        run(0);
        assertFalse(StubServer.output("MyRTMP").get("living").getAsBoolean());
    }

    @Test
    public void backgroundButtonOpensTheBackgroundAndLogoDialog() {
        View panel = openPanel();
        panel.findViewById(R.id.btn_add_stream_bgm_or_logo).performClick();
        run(0);
        DialogFragment dialog = (DialogFragment) recorder.getSupportFragmentManager().findFragmentByTag("AddMediaStreamBgm_Dialog");
        assertNotNull("the background and logo dialog was not shown", dialog);
        assertTrue(dialog.getDialog().isShowing());
    }
}
