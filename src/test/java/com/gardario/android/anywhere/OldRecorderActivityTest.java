package com.gardario.android.anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CaptureRequest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vcamera.internal.Camera2Preview;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.PlatformSelector;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.login.LoginActivity;
import com.gardario.android.anywhere.rvf.ReturnVideoTest;
import com.gardario.android.anywhere.service.TVUVoiceListenerService;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;

import io.agora.base.JavaI420Buffer;
import io.agora.base.VideoFrame;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The old-theme main screen, opened by AppStart when str_key_new_theme is false, and its controls. */
@RunWith(RobolectricTestRunner.class)
public class OldRecorderActivityTest {
    private Application app;

    @After
    public void tearDown() {
        // The engine stand-in keeps its state for the whole run: no test leaves it live.
        TVUEngine.getInstance().native_stop_transfer();
        AppSettings.recordState = 0;
        release();
    }

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_new_theme), false).commit();
    }

    /** AppStart with the old theme (set by the caller), then the screen built with the intent AppStart sent. */
    public static ActivityController<OldRecorderActivity> launch() {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle(5);
        Intent next = shadowOf(appStart).getNextStartedActivity();
        assertEquals(OldRecorderActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OldRecorderActivity> controller = Robolectric.buildActivity(OldRecorderActivity.class, next).setup();
        idle(2);
        screen = controller.get();
        return controller;
    }

    private static OldRecorderActivity screen;

    /**
     * The screen's onDestroy ends the process (System.exit), so a test leaves it alive: its camera thread, status
     * poll and microphone are stopped, its bus subscription is dropped here, and the bus's main-thread delivery, whose
     * pending message the next test's fresh looper never sees, is reset.
     */
    public static void release() {
        if (screen != null) {
            // What the camera thread (started by onResume) and the status poll posted runs below.
            ReflectionHelpers.callInstanceMethod(screen, "stopLocalThread");
            ReflectionHelpers.callInstanceMethod(screen, "cancelCheckRListTimer");
            // Its microphone posts a level to the main looper every frame, which would flood the next tests' looper.
            if (screen.getAudioRecorder() != null) {
                screen.getAudioRecorder().stopRecording();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (screen != null) {
            EventBus.getDefault().unregister(screen);
            screen = null;
        }
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
    }

    private static OldRecorderActivity start() {
        return launch().get();
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the main looper run until the condition holds (answers of the local server come on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void uploadOpensTheUploadPage() {
        OldRecorderActivity activity = start();
        activity.findViewById(R.id.buttonUpload).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.TVU_UPLOAD", next.getAction());
        assertEquals(activity.getPackageName(), next.getPackage());
    }

    @Test
    public void videoEditorOpens() {
        OldRecorderActivity activity = start();
        activity.findViewById(R.id.imgVideoEditor).performClick();
        assertEquals(VideoEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanPairsTheScannedReceiver() {
        OldRecorderActivity activity = start();
        activity.findViewById(R.id.buttonScanBarcode).performClick();
        idle(1);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(scan);
        assertEquals(291, scan.requestCode);
        assertEquals("com.gardario.android.anywhere.tvuscan.TVUCaptureActivity", scan.intent.getComponent().getClassName());

        // The scanned token comes back; the engine describes it and accepting it pairs the receiver.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RX-PAIR###cfg"));
        idle(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pair with receiver RX-PAIR",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(TVUEngine.getInstance().native_get_R_list().contains("RX-PAIR"));
    }

    @Test
    public void accountOpensTheLoginPage() {
        OldRecorderActivity activity = start();
        activity.findViewById(R.id.buttonAccount).performClick();
        idle(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void streamOpensThePushStreamPanel() {
        OldRecorderActivity activity = start();
        activity.findViewById(R.id.buttonStream).performClick();
        idle(1);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("push stream"));
    }

    @Test
    public void hangUpAsksBeforeEndingTheCall() {
        OldRecorderActivity activity = start();
        // The voice listener the screen started owns the call.
        Intent voice = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (TVUVoiceListenerService.class.getName().equals(i.getComponent().getClassName())) {
                voice = i;
            }
        }
        Robolectric.buildService(TVUVoiceListenerService.class, voice).create().startCommand(0, 1);
        VoiceCallManager.callState = VoiceCallManager.VoiceCallState.CALL_IN;
        activity.findViewById(R.id.end_voip_imgview).performClick();
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(!dialog.isShowing());
        assertEquals(VoiceCallManager.VoiceCallState.CALL_END, VoiceCallManager.callState);
    }

    /** The old screen goes live through its receiver picker: the live button opens it, the receiver is picked, go live confirms. */
    private static void liveButtonThroughPicker(OldRecorderActivity activity, String receiver) {
        activity.findViewById(R.id.buttonStartR).performClick();
        idle(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ScanWithSelectRDialog && picker.isShowing());
        ScanWithSelectRDialog.saveRName(receiver);
        RSelectionHelper.saveRName(receiver);
        picker.findViewById(R.id.ic_go_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverPickerRowIsPickedByPress() {
        OldRecorderActivity activity = start();
        TVUEngine.getInstance().SetTokenStatus("RX-A");
        TVUEngine.getInstance().SetTokenStatus("RX-B");
        activity.findViewById(R.id.buttonStartR).performClick();
        idle(1);
        // The receivers lie one under another, and pressing the second picks it.
        android.view.ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.rec_r_list);
        assertTrue(list.getChildCount() >= 2);
        View second = list.getChildAt(1);
        assertTrue(second.getTop() >= list.getChildAt(0).getBottom());
        View row = second.findViewById(R.id.cl_item_layout);
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();
        assertEquals(((TextView) second.findViewById(R.id.tv_select_r)).getText().toString(),
                ScanWithSelectRDialog.getSavedRName());
    }

    @Test
    public void goLiveAndStopToTheChosenReceiver() throws Exception {
        OldRecorderActivity activity = start();
        // The device's clock is locked to a time server (going live needs an NTP offset).
        TVUEngine.getInstance().timeLockWithIp(new String[] {"127.0.0.1"}, new String[] {"123"});
        TVUEngine.getInstance().SetTokenStatus("RX-OLD");

        liveButtonThroughPicker(activity, "RX-OLD");
        await(() -> AppSettings.liveStatus == 1);
        assertEquals(R.drawable.ic_live_stop,
                shadowOf(activity.findViewById(R.id.buttonStartR).getBackground()).getCreatedFromResId());
        idle(3);
        liveButtonThroughPicker(activity, "RX-OLD");
        await(() -> AppSettings.liveStatus == 0);
        assertEquals(R.drawable.ic_live,
                shadowOf(activity.findViewById(R.id.buttonStartR).getBackground()).getCreatedFromResId());
    }

    @Test
    public void recordStartsAndStopsLocalRecording() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        OldRecorderActivity activity = start();
        activity.findViewById(R.id.buttonRecord).performClick();
        idle(2);
        assertEquals(1, AppSettings.recordState);
        activity.findViewById(R.id.buttonRecord).performClick();
        idle(2);
        assertEquals(0, AppSettings.recordState);
    }

    @Test
    public void switchCameraTurnsToTheOtherCamera() {
        // The device's cameras as the legacy camera API lists them too.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        OldRecorderActivity activity = start();
        View menu = activity.findViewById(R.id.camera_menu_list);
        int before = ChatSettingView.cameraIndex;
        menu.findViewById(R.id.camera_imgview).performClick();
        idle(2);
        assertEquals(1 - before, ChatSettingView.cameraIndex);
        assertEquals(1 - before, app.getSharedPreferences("av_config_pre", 0).getInt("cameraid", -1));
    }

    @Test
    public void remoteStoryCommandBindsTheStoryToTheLive() throws Exception {
        OldRecorderActivity activity = start();
        String tid = AppSettings.formatPeerId(com.gardario.android.engine.TVUEngine.getInstance().native_get_peerID());
        StubServer.addStory(tid, "42", "News at six");
        app.sendBroadcast(new Intent("r_send_message_action")
                .putExtra("r_send_message_content", "{\"DataType\":100,\"Data\":\"STORY-42 news\"}")
                .putExtra("r_send_message_type", 53));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.story_go) != null);
        View story = ShadowDialog.getLatestDialog().findViewById(R.id.story_go);
        assertTrue(story.isEnabled());
        story.performClick();
        await(() -> StubServer.liveSource("42") != null);
    }

    private static TextView messageText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = messageText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void remoteCommandsThatCannotRunShowTheServerError() {
        OldRecorderActivity activity = start();
        TextView message = messageText(activity.getPopMessageView());
        String serverError = activity.getString(R.string.str_server_error);
        for (String command : new String[] {"{not json", "{\"DataType\":120}", "{\"Data\":\"x\"}"}) {
            message.setText("");
            app.sendBroadcast(new Intent("r_send_message_action")
                    .putExtra("r_send_message_content", command).putExtra("r_send_message_type", 53));
            idle(1);
            assertEquals(command, serverError, message.getText().toString());
        }
    }

    @Test
    public void mediaHubReturnVideoStartsFromTheVfbPopup() throws Exception {
        OldRecorderActivity activity = start();
        // The centre offers the hub's return video (901) over the engine's message pipe to this device.
        TVUEngine.getInstance().native_write_msg_pipe(LoginCache.getPeerId(), 0, "{\"DataType\":901,\"Content\":{"
                + "\"partyCode\":555000113,\"remoteRtilCode\":41,\"token\":\"vfb\",\"rtilCode\":42,\"receiveVideo\":true,"
                + "\"receiveAudio\":true},\"MetaData\":{\"timestamp\":" + System.currentTimeMillis() + ",\"peerId\":\"cc\",\"requestId\":\"r901\"}}");
        await(() -> !MediaHubManager.getInstance().getRtilMessages().isEmpty());
        activity.findViewById(R.id.img_vfb).performClick();
        idle(1);
        ViewGroup content = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup receivers = (ViewGroup) content.getChildAt(1);
        for (int i = 0; i < receivers.getChildCount(); i++) {
            if ("MediaHub".equals(((TextView) receivers.getChildAt(i)).getText().toString())) {
                receivers.getChildAt(i).performClick();
            }
        }
        content.getChildAt(2).performClick();
        await(() -> AppSettings.rtilActive && (int) ReflectionHelpers.getField(MediaHubManager.getInstance(), "remoteUid") == 41);
        // The hub (rtil code 41) sends its first frame: its video shows with its sound and hide controls by it.
        RtcEngineEx engine = AgoraManager.getInstance().getRtcEngine();
        ChannelMediaOptions hubOptions = new ChannelMediaOptions();
        hubOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        hubOptions.publishCustomVideoTrack = true;
        RtcConnection hub = new RtcConnection("555000113", 41);
        engine.joinChannelEx("vfb", hub, hubOptions, null);
        engine.setExternalVideoSource(true, false, null);
        engine.pushExternalVideoFrame(new VideoFrame(JavaI420Buffer.allocate(320, 180), 0, 0));
        await(() -> activity.findViewById(R.id.rvf_sound_view).isShown());
        ReturnVideoTest.controlsSitByTheVideo(activity);
        engine.leaveChannelEx(hub);
        MediaHubManager.getInstance().leaveVfb(true);
        idle(1);
    }

    @Test
    public void receiverReturnVideoShowsHidesAndStops() throws Exception {
        ReturnVideoTest.showsTheReceiversReturnVideo(start(), R.id.img_vfb);
    }

    /** The screen opened on the back camera with its preview running (the camera singletons outlive a test). */
    private static OldRecorderActivity startPreview() throws InterruptedException {
        Camera2Preview preview = PlatformSelector.getInstance();
        if (preview.isOpen()) {
            CameraController2.getInstance().closeCamera();
        }
        ChatSettingView.setCurrent_camera_index(0);
        OldRecorderActivity activity = start();
        await(preview::isOpen);
        await(() -> ReflectionHelpers.getField(preview, "captureSession") != null);
        return activity;
    }

    private static CaptureRequest.Builder previewRequest() {
        return ReflectionHelpers.getField(PlatformSelector.getInstance(), "requestBuilder");
    }

    @Test
    public void screenOpensTheCameraPreview() throws Exception {
        startPreview();
        assertEquals("0", ReflectionHelpers.getField(PlatformSelector.getInstance(), "cameraId"));
    }

    @Test
    public void dockStaysUpOnceTheCameraIsReady() throws Exception {
        OldRecorderActivity activity = startPreview();
        idle(1);
        // No debug text over the preview with the default settings.
        assertTrue(!activity.findViewById(R.id.tv_show_debug_left).isShown()
                && !activity.findViewById(R.id.tv_show_debug_right).isShown());
        assertTrue(activity.findViewById(R.id.buttonStartR).isShown());
        assertTrue(activity.findViewById(R.id.camera_imgview).isShown());
        View editor = activity.findViewById(R.id.imgVideoEditor);
        assertTrue(editor.isShown());
        editor.performClick();
        assertEquals(VideoEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoomControlZoomsThePreview() throws Exception {
        OldRecorderActivity activity = startPreview();
        activity.findViewById(R.id.iv_zoom_control).performClick();
        idle(1);
        SeekBar bar = activity.findViewById(R.id.adjust_camera_panel_view).findViewById(R.id.single_vertical_seekbar);
        bar.setProgress(100);
        assertEquals(8f, previewRequest().get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
    }

    @Test
    public void exposureControlSetsTheCompensation() throws Exception {
        OldRecorderActivity activity = startPreview();
        activity.findViewById(R.id.iv_exposure_control).performClick();
        idle(1);
        SeekBar bar = activity.findViewById(R.id.adjust_camera_panel_view).findViewById(R.id.single_vertical_seekbar);
        bar.setProgress(100);
        assertEquals(12, (int) previewRequest().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() throws Exception {
        OldRecorderActivity activity = startPreview();
        app.getSharedPreferences("flashlight_control", 0).edit().putInt("upload_info_switch", 1).commit();
        View flashlight = activity.findViewById(R.id.camera_menu_list).findViewById(R.id.flashlight_imgview);
        touch(flashlight);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) previewRequest().get(CaptureRequest.FLASH_MODE));
        touch(flashlight);
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) previewRequest().get(CaptureRequest.FLASH_MODE));
    }
}
