package com.gardario.android.anywhere.mediastrem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.StreamSettings;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.login.LoginEventBusMsgType;
import com.gardario.android.anywhere.stubserver.StubServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The destination sheets of the push-stream panel on a 360dp portrait phone: the add-destination type list and
 * its Cancel, and the delete confirm of a destination's More sheet, reached from the main screen once signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DestinationSheetsTest {
    private final TestScheduler io = new TestScheduler();
    private RecorderActivity recorder;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        StreamSettings.getInstance().getPushStreamViewHolder().release();
        EventBus.getDefault().unregister(recorder);
        RxJavaPlugins.reset();
    }

    private void run() {
        for (int i = 0; i < 10; i++) {
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void typeListAndDeleteConfirmAreFingerSizedAndReadable() throws Exception {
        TestHost.start();
        StubServer.clear();
        AppStart start = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        recorder = Robolectric.buildActivity(RecorderActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        LoginCache.setPassword("user-ann");
        LoginCache.setToken("session-ann");
        EventBus.getDefault().post(new LoginMessageEvent("user-ann", LoginEventBusMsgType.LoginSuccess));
        run();
        View panel = recorder.getSupportFragmentManager().findFragmentByTag("push stream").getView();
        panel.findViewById(R.id.btn_ppstream_add_destination).performClick();
        run();
        // Each type row and the Cancel are at least 48dp tall (mdpi: 48 px).
        ListView types = panel.findViewById(R.id.list_account_type);
        assertTrue(panel.findViewById(R.id.tv_cancel).getHeight() >= 48);
        int other = java.util.Arrays.asList(AccountManagerFactory.getSupportedCodes().split(",")).indexOf("O");
        View row = types.getChildAt(other);
        assertTrue(row.getHeight() >= 48);
        types.performItemClick(row, other, other);
        run();
        ((EditText) panel.findViewById(R.id.edit_output_name)).setText("MyRTMP");
        ((EditText) panel.findViewById(R.id.edit_rtmp_url)).setText("rtmp://127.0.0.1/live/key1");
        panel.findViewById(R.id.tv_apply).performClick();
        run();
        panel.findViewById(R.id.tv_stream_child_item_more).performClick();
        run();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.btn_stream_show_more_delete).performClick();
        run();
        // The confirm's words fit on the one line its 48dp button shows.
        TextView confirm = more.findViewById(R.id.btn_stream_show_more_delete_confirm);
        assertTrue(confirm.isShown());
        assertEquals(1, confirm.getLineCount());
    }
}
