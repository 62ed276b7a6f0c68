package com.gardario.android.anywhere.mediastrem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.luck.picture.lib.PictureSelectorActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Logos added and deleted in the push-stream panel's background and logo dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StreamLogoTest {
    private final TestScheduler io = new TestScheduler();
    private Application app;
    private RecorderActivity recorder;
    private DialogFragment dialog;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        StreamSettings.getInstance().getPushStreamViewHolder().release();
        EventBus.getDefault().unregister(recorder);
        RxJavaPlugins.reset();
    }

    /** Runs what is due on the request scheduler and the main looper. */
    private void run() {
        for (int i = 0; i < 10; i++) {
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Add logo, and the picker hands back a PNG of the given colour. */
    private void addLogo(String name, int color) throws Exception {
        dialog.getDialog().findViewById(R.id.btn_add_stream_logo).performClick();
        run();
        File picture = new File(app.getFilesDir(), name);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pickerStart = shadowOf(recorder).getNextStartedActivity();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pickerStart).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        run();
    }

    @Test
    public void addedLogosAreOnTheServerAndDeleteRemovesOne() throws Exception {
        app = TestHost.start();
        StubServer.clear();
        StubServer.setPaidSeconds(3600);
        AppStart start = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        recorder = Robolectric.buildActivity(RecorderActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        RxJavaPlugins.setComputationSchedulerHandler(s -> io);
        LoginCache.setUserName("ann@example.org");
        LoginCache.setPassword("user-ann");
        LoginCache.setToken("session-ann");
        EventBus.getDefault().post(new LoginMessageEvent("user-ann", LoginEventBusMsgType.LoginSuccess));
        run();
        Fragment panel = recorder.getSupportFragmentManager().findFragmentByTag("push stream");
        panel.getView().findViewById(R.id.btn_add_stream_bgm_or_logo).performClick();
        run();
        dialog = (DialogFragment) recorder.getSupportFragmentManager().findFragmentByTag("AddMediaStreamBgm_Dialog");
        dialog.getDialog().findViewById(R.id.btn_switch_stream_logo).performClick();
        run();

        addLogo("first.png", Color.RED);
        addLogo("second.png", Color.BLUE);
        Object pop = ReflectionHelpers.getField(dialog, "popMessageView");
        TextView message = ReflectionHelpers.getField(pop, "messageView");
        assertEquals(app.getString(R.string.str_ppstream_set_bgm_upload_success_msg), message.getText().toString());
        List<JsonObject> logos = StubServer.overlayLogos(StreamSettings.lastTimestamp);
        assertEquals(2, logos.size());
        String first = logos.get(0).get("id").getAsString();
        // A long press on the second logo shows its Delete button.
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_stream_logo);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        run();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete_stream_logo_item).performClick();
        run();

        logos = StubServer.overlayLogos(StreamSettings.lastTimestamp);
        assertEquals(1, logos.size());
        assertEquals(first, logos.get(0).get("id").getAsString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.str_ppstream_set_bgm_delete_success_msg), message.getText().toString());
    }
}
