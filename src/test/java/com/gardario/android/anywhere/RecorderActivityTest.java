package com.gardario.android.anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vcamera.internal.LoginCache;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.login.LoginActivity;
import com.gardario.android.anywhere.settings.SettingsInfoActivity;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen, started the way AppStart starts it, driven through its own controls. */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.pointAppAt(app);
        TestHost.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The engine stand-in and AppSettings keep their state for the whole run: no test leaves
        // them live.
        TVUEngine.getInstance().native_stop_transfer();
        waitFor("live stopped", () -> AppSettings.liveStatus == 0);
    }

    /** AppStart runs, and the screen is built from the intent AppStart sends. */
    private RecorderActivity start() {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(appStart).getNextStartedActivity();
        assertNotNull(next);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    /** Runs the main looper until the engine, its HTTP endpoint or OkHttp have answered. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedTokenPairsAReceiver() throws Exception {
        RecorderActivity activity = start();
        click(activity, R.id.buttonScanBarcode);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TVUCaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RX-PAIR###cfg"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pair with receiver RX-PAIR",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TVUEngine.getInstance().native_get_R_list().contains("RX-PAIR"));
    }

    @Test
    public void goLiveAndStopToTheChosenReceiver() throws Exception {
        RecorderActivity activity = start();
        TVUEngine.getInstance().SetTokenStatus("RX-LIVE");
        RSelectionHelper.saveRName("RX-LIVE");

        click(activity, R.id.buttonStartR);
        waitFor("TVU_R_STATUS live", () -> AppSettings.liveStatus == 1);
        assertEquals(R.drawable.stop_live_bg,
                shadowOf(activity.findViewById(R.id.buttonStartR).getBackground()).getCreatedFromResId());

        waitFor("pending command cleared", () -> RecorderActivity.elapsedMinutes == 0);
        click(activity, R.id.buttonStartR);
        waitFor("TVU_R_STATUS stopped", () -> AppSettings.liveStatus == 0);
        assertEquals(R.drawable.start_live_bg,
                shadowOf(activity.findViewById(R.id.buttonStartR).getBackground()).getCreatedFromResId());
    }

    /** Goes live to a receiver paired in the engine beforehand. */
    private void goLive(RecorderActivity activity, String receiver) throws InterruptedException {
        TVUEngine.getInstance().SetTokenStatus(receiver);
        RSelectionHelper.saveRName(receiver);
        click(activity, R.id.buttonStartR);
        waitFor("TVU_R_STATUS live", () -> AppSettings.liveStatus == 1);
        waitFor("pending command cleared", () -> RecorderActivity.elapsedMinutes == 0);
    }

    @Test
    public void liveSettingsSetBitrateAndDelayOnTheEngine() throws Exception {
        RecorderActivity activity = start();
        goLive(activity, "RX-RATE");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("live setting popup opens when live starts", popup.isShowing());

        SeekBar bitrate = popup.getContentView().findViewById(R.id.seek_bar_bitrate);
        bitrate.setProgress(2900);
        shadowOf(bitrate).getOnSeekBarChangeListener().onStopTrackingTouch(bitrate);
        waitFor("SET_ENCODE_CONFIG bitrate", () -> TVUEngine.getInstance().getLivingBitrate() == 3000);

        SeekBar delay = popup.getContentView().findViewById(R.id.seek_bar_delay);
        delay.setProgress(1700);
        shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
        waitFor("SET_ENCODE_CONFIG delay", () -> TVUEngine.getInstance().getLivingDelayTime() == 2000);
    }

    @Test
    public void signInButtonAsksToLogOutTheSignedInAccount() {
        LoginCache.setUserName("me@example.test");
        LoginCache.setPassword("secret");
        LoginCache.setToken("token-1");
        RecorderActivity activity = start();
        click(activity, R.id.bottom_setting_signin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Account: me@example.test",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginCache.isLoggedIn());
    }

    @Test
    public void controlPanelOpensSettingsAndAbout() {
        RecorderActivity activity = start();
        click(activity, R.id.imgSetting);
        assertEquals(SettingsInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.bottom_setting_about);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /** Whether a TextView on the screen shows the text (the pop message, the status bar, ...). */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void liveToAnUnpairedReceiverShowsTheTipAndCanBeTriedAgain() throws Exception {
        RecorderActivity activity = start();
        RSelectionHelper.saveRName("RX-NOT-PAIRED");
        click(activity, R.id.buttonStartR);
        String tip = activity.getString(R.string.tip_select_online_receiver);
        waitFor("-6 from RSelectionHelper", () -> shows(activity.getWindow().getDecorView(), tip));
        assertEquals(0, AppSettings.liveStatus);

        // The failed command no longer counts as pending: the next tap goes out.
        waitFor("pending command cleared", () -> RecorderActivity.elapsedMinutes == 0);
        goLive(activity, "RX-RETRY");
    }

    @Test
    public void recordButtonStartsAndStopsLocalRecording() {
        RecorderActivity activity = start();
        click(activity, R.id.buttonRecord);
        assertEquals(1, AppSettings.recordStatus);
        assertEquals(R.drawable.stop_record_bg,
                shadowOf(activity.findViewById(R.id.buttonRecord).getBackground()).getCreatedFromResId());

        click(activity, R.id.buttonRecord);
        assertEquals(0, AppSettings.recordStatus);
        assertEquals(activity.getString(R.string.str_right_panel_record),
                ((TextView) activity.findViewById(R.id.buttonRecord)).getText().toString());
    }

    @Test
    public void signInButtonOpensTheLoginPageWhenSignedOut() {
        LoginCache.clearLoginInfo();
        RecorderActivity activity = start();
        click(activity, R.id.bottom_setting_signin);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
