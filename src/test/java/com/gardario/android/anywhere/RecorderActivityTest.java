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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.Camera2Preview;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.PlatformSelector;
import com.android.vcamera.internal.PreviewStats;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.login.LoginActivity;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.settings.SettingsInfoActivity;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The main screen, started the way AppStart starts it, driven through its own controls. */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The engine stand-in and AppSettings keep their state for the whole run: no test leaves
        // them live.
        TVUEngine.getInstance().native_stop_transfer();
        waitFor("live stopped", () -> AppSettings.liveStatus == 0);
        // The screen outlives the test; its microphone would keep posting levels to the next tests' looper.
        if (screen != null && screen.getAudioRecorder() != null) {
            screen.getAudioRecorder().stopRecording();
        }
    }

    private RecorderActivity screen;

    /** AppStart runs, and the screen is built from the intent AppStart sends. */
    private RecorderActivity start() {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(appStart).getNextStartedActivity();
        assertNotNull(next);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen = activity;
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

    /** A live start that the engine answers late stays pending while the screen's per-second poll runs on. */
    @Test
    public void liveStartAnsweredLateStaysPending() throws Exception {
        RecorderActivity activity = start();
        TVUEngine.getInstance().SetTokenStatus("RX-LATE");
        RSelectionHelper.saveRName("RX-LATE");
        // The poll refreshes the external camera button on its tenth tick: the start goes out just after it.
        View external = RecorderActivity.getCameraController(activity).getExternalCameraView();
        external.setSelected(false);
        waitFor("the poll's tenth tick", external::isSelected);
        // The app's HTTP client sends five requests at most to 127.0.0.1: five unanswered ones hold the start command.
        try (ServerSocket unanswered = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            for (int i = 0; i < 5; i++) {
                Okhttp3Utils.doGetEnqueue("http://127.0.0.1:" + unanswered.getLocalPort() + "/", new Callback() {
                    @Override public void onFailure(Call call, IOException e) { }
                    @Override public void onResponse(Call call, Response response) { response.close(); }
                });
            }
            click(activity, R.id.buttonStartR);
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("start still pending", 1, RecorderActivity.elapsedMinutes);
        }
        waitFor("TVU_R_STATUS live", () -> AppSettings.liveStatus == 1);
    }

    /** Once live stops, the live time in the top bar stops counting. */
    @Test
    public void liveTimeStopsCountingWhenLiveStops() throws Exception {
        RecorderActivity activity = start();
        goLive(activity, "RX-TICK");
        click(activity, R.id.buttonStartR);
        waitFor("TVU_R_STATUS stopped", () -> AppSettings.liveStatus == 0);
        TextView time = activity.findViewById(R.id.tv_live_time);
        String shown = time.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, time.getText().toString());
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

    /** The camera's encoder tells the engine the frame rate the picture is sent at. */
    @Test
    public void cameraPictureGoesToTheEngineAtTheScreensFrameRate() {
        start();
        assertEquals(String.valueOf(BaseRecorderActivity.frameRate), EngineStandIn.get("video_fps"));
    }

    /** The bitrate wheel, opened after the delay wheel, confirms the bitrate it shows. */
    @Test
    public void bitrateWheelAfterTheDelayWheelKeepsTheBitrate() throws Exception {
        RecorderActivity activity = start();
        goLive(activity, "RX-WHEEL");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            popup = pick(activity, MainViewControlPanel.MENU_LIVE);
        }
        View panel = popup.getContentView();
        SeekBar bitrate = panel.findViewById(R.id.seek_bar_bitrate);
        bitrate.setProgress(5000);
        shadowOf(bitrate).getOnSeekBarChangeListener().onStopTrackingTouch(bitrate);
        waitFor("SET_ENCODE_CONFIG bitrate", () -> TVUEngine.getInstance().getLivingBitrate() == 5100);
        SeekBar delay = panel.findViewById(R.id.seek_bar_delay);
        delay.setProgress(200);
        shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
        waitFor("SET_ENCODE_CONFIG delay", () -> TVUEngine.getInstance().getLivingDelayTime() == 500);

        assertTrue(panel.findViewById(R.id.tv_selected_bitrate).performClick());
        assertTrue(panel.findViewById(R.id.tv_wheel_setting_cancel).performClick());
        assertTrue(panel.findViewById(R.id.tv_selected_delay).performClick());
        assertTrue(panel.findViewById(R.id.tv_wheel_setting_cancel).performClick());
        assertTrue(panel.findViewById(R.id.tv_selected_bitrate).performClick());
        assertTrue(panel.findViewById(R.id.tv_wheel_setting_confirm).performClick());

        assertEquals("5100", ((TextView) panel.findViewById(R.id.tv_selected_bitrate)).getText().toString());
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

    /** An FCM story notification opens AppStart with the story; the main screen shows it selected in the story list. */
    @Test
    public void storyNotificationOpensTheStoryOnTheMainScreen() throws Exception {
        AppStart appStart = Robolectric.buildActivity(AppStart.class,
                new Intent(app, AppStart.class).putExtra("media_mind_offline_story", "STORY-57 Harbour fire")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String tid = AppSettings.formatPeerId(TVUEngine.getInstance().native_get_peerID());
        StubServer.addStory(tid, "57", "Harbour fire");
        screen = Robolectric.buildActivity(RecorderActivity.class, shadowOf(appStart).getNextStartedActivity()).setup().get();
        waitFor("the story list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.story_go) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.story_go).isEnabled());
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

    /** The receiver name in the top bar opens the receiver picker, as wide as the bar. */
    @Test
    public void receiverNameOpensThePicker() {
        RecorderActivity activity = start();
        click(activity, R.id.tv_select_r);
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.getContentView() instanceof SelectRView);
        assertTrue(picker.isShowing());
        assertEquals(activity.findViewById(R.id.main_top_status).getWidth(), picker.getWidth());
    }

    @Test
    @Config(qualifiers = "w760dp-h360dp-land")
    public void receiverNameOpensThePickerInLandscape() {
        RecorderActivity activity = start();
        click(activity, R.id.tv_select_r);
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.getContentView() instanceof SelectRView);
        assertTrue(picker.isShowing());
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

    /** A saved receiver that is not paired is not taken for a paired one whose name it begins. */
    @Test
    public void liveToAReceiverThatOnlyPrefixesAPairedOneShowsTheTip() throws Exception {
        RecorderActivity activity = start();
        TVUEngine.getInstance().SetTokenStatus("RX-PREFIX-PAIRED");
        waitFor("pairing message", () -> shows(activity.getWindow().getDecorView(), "add token RX-PREFIX-PAIRED success"));
        RSelectionHelper.saveRName("RX-PREFIX");
        click(activity, R.id.buttonStartR);
        String tip = activity.getString(R.string.tip_select_online_receiver);
        waitFor("-6 from RSelectionHelper", () -> shows(activity.getWindow().getDecorView(), tip));
        assertEquals(0, AppSettings.liveStatus);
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

    /** Once recording stops, its one-second timer no longer brings the recording prompt back. */
    @Test
    public void recordingPromptStaysHiddenAfterTheRecordingStops() throws Exception {
        RecorderActivity activity = start();
        click(activity, R.id.buttonRecord);
        click(activity, R.id.buttonRecord);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recording_status).getVisibility());
    }

    @Test
    public void locationUpdatesAfterTheScreenStartsReachTheSettings() throws Exception {
        RecorderActivity activity = startPreview();
        waitFor("gps thread", () -> ReflectionHelpers.getField(activity, "gpsLocationThread") != null);
        ((Thread) ReflectionHelpers.getField(activity, "gpsLocationThread")).join(5000);
        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(48.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.5, AppSettings.gpsLatitude, 0.0);
    }

    @Test
    public void signInButtonOpensTheLoginPageWhenSignedOut() {
        LoginCache.clearLoginInfo();
        RecorderActivity activity = start();
        click(activity, R.id.bottom_setting_signin);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen opened on the back camera, with the preview running (the camera singletons outlive a test). */
    private RecorderActivity startPreview() throws InterruptedException {
        Camera2Preview preview = PlatformSelector.getInstance();
        if (preview.isOpen()) {
            CameraController2.getInstance().closeCamera();
        }
        ChatSettingView.setCurrent_camera_index(0);
        RecorderActivity activity = start();
        waitFor("camera open", preview::isOpen);
        waitFor("preview session", () -> ReflectionHelpers.getField(preview, "captureSession") != null);
        return activity;
    }

    private static CaptureRequest.Builder previewRequest() {
        return ReflectionHelpers.getField(PlatformSelector.getInstance(), "requestBuilder");
    }

    @Test
    public void screenOpensTheCameraPreview() throws Exception {
        startPreview();
        assertEquals("0", ReflectionHelpers.getField(PlatformSelector.getInstance(), "cameraId"));
        assertEquals(1, AppSettings.cameraStatus);
    }

    @Test
    public void cameraButtonSwitchesToTheFrontCamera() throws Exception {
        RecorderActivity activity = startPreview();
        click(activity, R.id.camera_imgview);
        waitFor("front camera open", () -> "1".equals(ReflectionHelpers.getField(PlatformSelector.getInstance(), "cameraId"))
                && PlatformSelector.getInstance().isOpen());
        assertEquals(1, ChatSettingView.getCurrent_camera_index());
    }

    @Test
    public void flashlightButtonTurnsTheTorchOn() throws Exception {
        RecorderActivity activity = startPreview();
        app.getSharedPreferences("flashlight_control", 0).edit().putInt("upload_info_switch", 1).commit();
        click(activity, R.id.flashlight_imgview);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) previewRequest().get(CaptureRequest.FLASH_MODE));
        click(activity, R.id.flashlight_imgview);
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) previewRequest().get(CaptureRequest.FLASH_MODE));
    }

    @Test
    public void shakeUndoesTheRemoteZoom() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        startPreview();
        // The remote control zooms all the way in, and the screen starts listening for a shake.
        app.sendBroadcast(new Intent("r_send_message_action").putExtra("r_send_message_type", 53)
                .putExtra("r_send_message_content", "{\"DataType\":121,\"Content\":{\"level\":[100]}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8f, previewRequest().get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[] {2f, 0f, 0f}).setTimestamp(2_000_000_000L).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, previewRequest().get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
    }

    /** Taps a menu item of the screen's vertical picker, and returns the popup it opens. */
    private static PopupWindow pick(RecorderActivity activity, String type) throws InterruptedException {
        RecyclerView picker = activity.findViewById(R.id.rv_vertical_picker);
        if (picker.getAdapter() == null) {
            // The camera layer shows the menu once the session is configured; the camera singletons outlive a test,
            // and after some tests that event does not reach the new screen, so it is sent here as the camera sends it.
            EventBusHelper.getInstance().getBus().post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("picker filled", picker.getAdapter());
        int position = Arrays.asList(MainViewControlPanel.MENU_ITEMS).indexOf(type);
        picker.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = picker.getLayoutManager().findViewByPosition(position);
        assertNotNull(type + " shown in the picker", item);
        assertTrue(item.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(type + " popup", popup.isShowing());
        return popup;
    }

    @Test
    public void whiteBalanceIconSetsTheCameraWhiteBalance() throws Exception {
        RecorderActivity activity = startPreview();
        RecyclerView modes = pick(activity, MainViewControlPanel.MENU_WB).getContentView().findViewById(R.id.recycler_wb);
        // The camera's modes that have an icon: auto, incandescent, fluorescent, daylight, cloudy, shade.
        assertEquals(6, modes.getAdapter().getItemCount());
        assertTrue("the camera's mode, auto, shown selected", modes.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_wb_icon).isSelected());
        View row = modes.getLayoutManager().findViewByPosition(3);
        View daylight = row.findViewById(R.id.img_wb_icon);
        assertTrue("a finger-sized mode", daylight.getWidth() >= dp(activity, 44) && daylight.getHeight() >= dp(activity, 44));
        assertTrue("within its row, off the others", daylight.getTop() >= 0 && daylight.getBottom() <= row.getHeight());
        int[] at = new int[2];
        daylight.getLocationInWindow(at);
        float x = at[0] + daylight.getWidth() / 2f, y = at[1] + daylight.getHeight() / 2f;
        assertTrue("the mode shows inside the popup", y < modes.getBottom());
        long now = SystemClock.uptimeMillis();
        modes.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        modes.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT, (int) previewRequest().get(CaptureRequest.CONTROL_AWB_MODE));
        assertTrue(daylight.isSelected());
    }

    @Test
    public void zoomSliderZoomsTheCameraAndItsResetUndoesIt() throws Exception {
        RecorderActivity activity = startPreview();
        View panel = pick(activity, MainViewControlPanel.MENU_ZOOM).getContentView();
        SeekBar bar = panel.findViewById(R.id.single_vertical_seekbar);
        bar.setProgress(100);
        assertEquals(8f, previewRequest().get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);

        View reset = panel.findViewById(R.id.btn_reset_single_progress);
        assertTrue("reset control a finger can press", reset.isShown() && reset.getHeight() >= dp(activity, 40));
        assertEquals(activity.getString(R.string.str_reset), ((TextView) panel.findViewById(R.id.txt_reset)).getText().toString());
        assertTrue(reset.performClick());
        assertEquals(1f, previewRequest().get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
        assertEquals("1.0x", ((TextView) panel.findViewById(R.id.tv_single_progress)).getText().toString());
    }

    private static int dp(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Each picker item is as wide as the right column and a finger's height; pressing it opens its slider, titled. */
    @Test
    public void pickerItemOpensItsSlider() throws Exception {
        RecorderActivity activity = start();
        View panel = pick(activity, MainViewControlPanel.MENU_EXPOSURE).getContentView();
        RecyclerView picker = activity.findViewById(R.id.rv_vertical_picker);
        View item = picker.getLayoutManager().findViewByPosition(
                Arrays.asList(MainViewControlPanel.MENU_ITEMS).indexOf(MainViewControlPanel.MENU_EXPOSURE));
        assertTrue("picker fills the column", picker.getWidth() >= dp(activity, 80));
        assertEquals(picker.getWidth(), item.getWidth());
        assertTrue("item a finger can press", item.getHeight() >= dp(activity, 48));

        TextView title = panel.findViewById(R.id.tv_bottom_title);
        assertEquals(activity.getString(R.string.str_menu_item_exposure), title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() > 0);
        assertTrue("the bar stands beside its title", panel.findViewById(R.id.view_anchor).getTop() >= title.getBottom()
                && panel.findViewById(R.id.view_anchor).getHeight() > dp(activity, 40));
    }

    /** The picker's mic item opens the microphone panel; pressing the built-in source moves the route off the headset. */
    @Test
    public void micPanelChoiceSelectsItAndSetsTheRoute() throws Exception {
        RecorderActivity activity = start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset's microphone is plugged in: a source port with no profiles.
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        Object port = ReflectionHelpers.getField(headset, "mPort");
        ReflectionHelpers.setField(port, "mRole", AudioPort.ROLE_SOURCE);
        for (String field : new String[] {"mSamplingRates", "mChannelMasks", "mChannelIndexMasks", "mFormats"}) {
            ReflectionHelpers.setField(port, field, new int[0]);
        }
        shadowOf(audio).addInputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a plugged headset takes the route", AudioRecorder.CHANNEL_HEADSET, AudioRecorder.getCurrentChannel());
        assertFalse(audio.isSpeakerphoneOn());

        // The mic item opens the panel and, beside it, the mic's gain slider with its voice isolation switch.
        View slider = pick(activity, MainViewControlPanel.MENU_MIC).getContentView();
        assertTrue(slider.findViewById(R.id.sw_voice_isolation).isShown());
        View mic = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            mic = mic != null ? mic : root.findViewById(R.id.btn_mic);
        }
        View panel = (View) mic.getParent();
        Button headsetButton = panel.findViewById(R.id.btn_headset);
        assertTrue(headsetButton.isShown() && headsetButton.isEnabled() && headsetButton.isSelected());
        assertEquals(activity.getString(R.string.str_mic_source_headset), headsetButton.getText().toString());
        assertTrue("sources apart", headsetButton.getBottom() <= panel.findViewById(R.id.btn_bluetooth).getTop());

        assertTrue(mic.performClick());
        assertTrue(mic.isSelected());
        assertFalse(headsetButton.isSelected());
        assertEquals(AudioRecorder.CHANNEL_MIC, AudioRecorder.getCurrentChannel());
        assertTrue(audio.isSpeakerphoneOn());
    }

    /** Each time the slide menu shows, the bottom strip is fitted to the items that fit; showing it again keeps that width. */
    @Test
    public void showingTheMenuAgainKeepsTheStripWidth() throws Exception {
        RecorderActivity activity = start();
        View strip = activity.findViewById(R.id.horizontalScrollMenu);
        int[] widths = new int[2];
        for (int i = 0; i < widths.length; i++) {
            EventBusHelper.getInstance().getBus().post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            widths[i] = strip.getWidth();
        }
        assertTrue("strip shown", widths[0] > 0);
        assertEquals(widths[0], widths[1]);
    }

    @Test
    public void exposureSliderSetsManualExposure() throws Exception {
        RecorderActivity activity = startPreview();
        View panel = pick(activity, MainViewControlPanel.MENU_EXPOSURE).getContentView();
        assertTrue(panel.findViewById(R.id.btn_reset_single_progress).performClick());
        ((SeekBar) panel.findViewById(R.id.single_vertical_seekbar)).setProgress(100);
        assertEquals(12, (int) previewRequest().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void focusSliderSetsManualFocusDistance() throws Exception {
        RecorderActivity activity = startPreview();
        View panel = pick(activity, MainViewControlPanel.MENU_FOCUS).getContentView();
        assertTrue(panel.findViewById(R.id.btn_reset_single_progress).performClick());
        ((SeekBar) panel.findViewById(R.id.single_vertical_seekbar)).setProgress(50);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_OFF, (int) previewRequest().get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(CameraController2.getInstance().getZoomValue() / 2, previewRequest().get(CaptureRequest.LENS_FOCUS_DISTANCE), 0.01f);
    }

    @Test
    @Config(qualifiers = "w760dp-h360dp-land")
    public void tapOnThePreviewFocusesThereOnBothCameras() throws Exception {
        RecorderActivity activity = startPreview();
        tapFocusesAt(activity, 300, 150);
        click(activity, R.id.camera_imgview);
        waitFor("front camera open", () -> "1".equals(ReflectionHelpers.getField(PlatformSelector.getInstance(), "cameraId"))
                && ReflectionHelpers.getField(PlatformSelector.getInstance(), "captureSession") != null);
        tapFocusesAt(activity, 560, 260);
    }

    @Test
    public void statusBarShowsAnOrdinaryBatteryTemperature() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 320));
        RecorderActivity activity = start();
        TextView temperature = activity.findViewById(R.id.tv_temperature);
        assertEquals("32.0\u00B0C", temperature.getText().toString());
        assertEquals(View.VISIBLE, temperature.getVisibility());
    }

    @Test
    public void framesPilingUpBeforeThePreProcessShowTheSlowEncoderWarning() {
        RecorderActivity activity = start();
        // No pre-process thread takes the frames, so the second one finds one already waiting.
        PreviewStats stats = PreviewStats.getInstance();
        stats.stop();
        stats.init(activity, null, 64, 36);
        stats.onFrame(new MediaPacket.RawFrame());
        stats.onFrame(new MediaPacket.RawFrame());
        stats.stop();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "popMessageView"), "messageView");
        assertEquals("Warning: encoder is slow, please restart app!", message.getText().toString());
    }

    @Test
    @Config(qualifiers = "w760dp-h360dp-land")
    public void focusIconIsCentredOnTheTapVertically() throws Exception {
        RecorderActivity activity = startPreview();
        tapFocusesAt(activity, 300, 150);
        FocusRectView focus = RecorderActivity.getLiveMonitor(activity);
        assertEquals(150, focus.getY() + focus.getMeasuredHeight() / 2f, 1f);
    }

    /** A finger's tap on the screen at (x, y): the preview request meters there and the focus rectangle shows there. */
    private static void tapFocusesAt(RecorderActivity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Preview coordinates scale to the sensor's 4000 x 3000 active array.
        Rect sensor = ReflectionHelpers.getField(PlatformSelector.getInstance(), "activeArraySize");
        int scaleX = sensor.width() / AppSettings.previewViewWidth;
        int scaleY = sensor.height() / AppSettings.previewViewHeight;
        for (CaptureRequest.Key<MeteringRectangle[]> key : Arrays.asList(CaptureRequest.CONTROL_AF_REGIONS, CaptureRequest.CONTROL_AE_REGIONS)) {
            MeteringRectangle[] regions = previewRequest().get(key);
            assertNotNull(key.getName(), regions);
            assertEquals(key.getName(), x * scaleX, regions[0].getRect().centerX());
            assertEquals(key.getName(), y * scaleY, regions[0].getRect().centerY());
        }
        FocusRectView focus = RecorderActivity.getLiveMonitor(activity);
        assertTrue("focus rectangle shown", focus.isShown());
        assertEquals(x - focus.getFocusRectSize() / 2, focus.getX(), 0f);
        assertTrue("focus rectangle over the tap", focus.getY() <= y && y <= focus.getY() + focus.getMeasuredHeight());
    }
}
