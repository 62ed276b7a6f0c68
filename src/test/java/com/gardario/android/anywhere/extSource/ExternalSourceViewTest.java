package com.gardario.android.anywhere.extSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardario.android.anywhere.AppIntroActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.pbpmodule.PbpEnum;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.UvcCameraManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The external source panel from the main screen's external camera button, and a camera mode chosen in it. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSourceViewTest {

    /** The modes are the app's singletons, which outlive a test: each test starts with none on. */
    @After
    public void modesOff() {
        EffectManager.getInstance().resetAll();
        PbpModeManager.getInstance().clearMode();
    }

    private static ExternalSourceView openPanel(RecorderActivity recorder) {
        recorder.findViewById(R.id.externalCamera_imgview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExternalSourceView panel = recorder.getExternalSourceView();
        assertTrue(panel.isShowing());
        return panel;
    }

    /** The source slots: 0 the camera, 1 to 4 local files, 5 the external device. */
    private static void clickSlot(ExternalSourceView panel, int position) {
        RecyclerView slots = panel.findViewById(R.id.multi_source_list);
        slots.measure(0, 0);
        slots.layout(0, 0, 2000, 400);
        slots.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceSlotWithoutDeviceOpensTheGuide() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        clickSlot(openPanel(recorder), 5);
        Intent guide = shadowOf(recorder).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("ExternalSourceView", guide.getStringExtra("start_activity_name_key"));

        // The guide shows its slides; done closes it.
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, guide).setup().get();
        ViewPager pager = intro.findViewById(R.id.app_intro_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.findViewById(R.id.slide_image_view)).getDrawable());
        intro.findViewById(R.id.app_intro_done).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void emptySlotPicksLocalPicture() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        clickSlot(openPanel(recorder), 1);
        PopupWindow choice = shadowOf(recorder.getApplication()).getLatestPopupWindow();
        assertTrue(choice.isShowing());
        choice.getContentView().findViewById(R.id.select_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getType().startsWith("image/"));
    }

    /**
     * With the UVC setting on, a USB video camera plugged in is opened and its frames reach the panel's mode
     * controller; choosing the device slot makes it the source.
     */
    @Test
    public void usbCameraBecomesTheDeviceSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_enable_uvc_pref), true).commit();
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 239, 2, 1, "Maker",
                "USB Camera", "1.0", new UsbConfiguration[0], "0001", false, false, false, false, true)
                .build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);
        try {
            RecorderActivity recorder = RecorderScreen.open();
            assertTrue(UvcCameraManager.getInstance().isConnected());
            assertTrue(AppSettings.uvcActive);
            ExternalSourceView panel = openPanel(recorder);
            for (int i = 0; i < 500 && !panel.getModeController().uvcDataReceived; i++) {
                Thread.sleep(20);
            }
            assertTrue(panel.getModeController().uvcDataReceived);
            // From the camera slot to the device slot: the USB camera is the source chosen.
            clickSlot(panel, 0);
            clickSlot(panel, 5);
            assertEquals(-1L, panel.getPlayingItem().getId());
            assertEquals(5, DeviceFlags.getInstance().getFlags());
        } finally {
            // Unplugged, so the tests after this one have no camera.
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A picked video goes to the engine for its file info; the engine stand-in has no demuxer and says so. */
    @Test
    public void emptySlotPicksLocalVideoForTheEngine() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        File clip = new File(recorder.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        clickSlot(openPanel(recorder), 2);
        shadowOf(recorder.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(recorder).getNextStartedActivity();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertTrue(pick.getType().startsWith("video/"));

        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        LocalParseEventMsg shown = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
        for (int i = 0; i < 100 && !String.valueOf(shown.getMessage()).contains("clip.mp4"); i++) {
            Thread.sleep(50);
        }
        assertTrue(shown.getMessage(), shown.getMessage().contains("clip.mp4"));
    }

    @Test
    public void externalCameraButtonOpensPanelAndPbpModeStarts() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        recorder.findViewById(R.id.externalCamera_imgview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExternalSourceView panel = recorder.getExternalSourceView();
        assertTrue(panel.isShowing());

        panel.findViewById(R.id.img_pbp_16_9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PbpEnum.PBP_ENUM_16_9, PbpModeManager.getInstance().getMode());
    }

    /** Blur runs on the panel's own thread: the effect module is on once it has run. */
    @Test
    public void blurButtonBlursTheBackground() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        openPanel(recorder).findViewById(R.id.img_blur_background).performClick();
        for (int i = 0; i < 100 && !EffectManager.getInstance().isModuleEnabled("blur"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(EffectManager.getInstance().isModuleEnabled("blur"));
    }
}
