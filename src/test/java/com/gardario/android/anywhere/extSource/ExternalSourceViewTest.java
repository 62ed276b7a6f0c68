package com.gardario.android.anywhere.extSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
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
import com.gardario.android.anywhere.model.SourceItem;
import com.gardario.android.anywhere.pbpmodule.PbpEnum;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.UvcCameraManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The external source panel from the main screen's external camera button, a camera mode chosen in it, and local
 * pictures and videos added to its slots.
 */
@RunWith(RobolectricTestRunner.class)
// Pictures are decoded and drawn as on a device (a text file is no picture), for every test: one sandbox for the class.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExternalSourceViewTest {

    /** The modes and the local source are the app's singletons, which outlive a test: each test starts with none on. */
    @After
    public void modesOff() throws InterruptedException {
        EffectManager.getInstance().resetAll();
        PbpModeManager.getInstance().clearMode();
        DeviceInfo2.getInstance().resetParser();
        for (int i = 0; i < 100 && (DeviceInfo2.getInstance().isActive() || PictureDataHelper.getInstance().isSending()); i++) {
            Thread.sleep(20);
        }
        // The events posted to the main thread are delivered before the looper is reset for the next test, else the
        // bus (one for the process) waits for them and delivers none after.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ExternalSourceView openPanel(RecorderActivity recorder) {
        // The person has let the app read the phone's photos and videos, which a tapped file slot asks for.
        shadowOf(recorder.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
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

    /**
     * A picture from the gallery (a content item) is added to an empty slot; tapped, it is the source sent: the slot
     * shows it playing and the local-file source is composed in.
     */
    @Test
    public void pictureAddedToSlotIsSentWhenTapped() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri shot = Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures%2Fshot.png");
        shadowOf(recorder.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(png.toByteArray()));

        ExternalSourceView panel = openPanel(recorder);
        assertEquals(recorder.getString(R.string.local_file_parse_str_add_success),
                pick(recorder, panel, 1, R.id.select_picture, shot));
        clickSlot(panel, 1);
        SourceItem playing = awaitPlaying(panel);
        assertTrue(playing.getMimeType().startsWith("image/"));
        assertEquals(9, DeviceFlags.getInstance().getFlags());
    }

    /**
     * A video made here (an MP4 of H.264 and AAC) is added to an empty slot with what the engine reads from it, and
     * tapped, the engine plays it: the slot shows it playing.
     */
    @Test
    public void videoAddedToSlotIsPlayedWhenTapped() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        File clip = new File(recorder.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), mp4(320, 240, 3));
        Uri uri = Uri.fromFile(clip);
        // What the platform's media reader tells the gallery of the clip.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recorder, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The platform's H.264 decoder: a frame of the clip's size (YUV 4:2:0) for each frame it is given.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024,
                320 * 240 * 3 / 2, (in, out) -> {
                    in.position(in.limit());
                    out.put(new byte[320 * 240 * 3 / 2]);
                }));

        ExternalSourceView panel = openPanel(recorder);
        assertEquals(recorder.getString(R.string.local_file_parse_str_add_success),
                pick(recorder, panel, 2, R.id.select_video, uri));
        clickSlot(panel, 2);
        SourceItem playing = awaitPlaying(panel);
        assertEquals(clip.getPath(), playing.getPath());
        assertEquals(320, playing.getFileInfoBean().getWidth());
        assertEquals(240, playing.getFileInfoBean().getHeight());
        assertEquals(3, playing.getFileInfoBean().getDuration());
        assertEquals(9, DeviceFlags.getInstance().getFlags());
    }

    /** A video whose length the platform's media reader cannot tell is still added to an empty slot. */
    @Test
    public void videoOfUnknownLengthIsAddedToSlot() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        File clip = new File(recorder.getFilesDir(), "unknown_length.mp4");
        Files.write(clip.toPath(), mp4(320, 240, 3));

        ExternalSourceView panel = openPanel(recorder);
        assertEquals(recorder.getString(R.string.local_file_parse_str_add_success),
                pick(recorder, panel, 2, R.id.select_video, Uri.fromFile(clip)));
    }

    /** A text file named as a picture is taken into a slot by its name, and refused when tapped. */
    @Test
    public void textFileNamedJpgIsRefused() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        File notes = new File(recorder.getFilesDir(), "notes.jpg");
        Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        ExternalSourceView panel = openPanel(recorder);
        pick(recorder, panel, 3, R.id.select_picture, Uri.fromFile(notes));

        LocalParseEventMsg shown = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
        shown.setMessage(null);
        clickSlot(panel, 3);
        for (int i = 0; i < 100 && shown.getMessage() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(recorder.getString(R.string.local_file_parse_str_nonsupport_type), shown.getMessage());
        assertFalse(DeviceInfo2.getInstance().isActive());
    }

    /**
     * From an empty slot's choice (picture or video) through the picker, which hands back uri; returns the message
     * the app shows for the file.
     */
    private static String pick(RecorderActivity recorder, ExternalSourceView panel, int slot, int choice, Uri uri)
            throws Exception {
        clickSlot(panel, slot);
        shadowOf(recorder.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(recorder).getNextStartedActivity();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup().get();
        Intent request = shadowOf(selector).getNextStartedActivityForResult().intent;
        LocalParseEventMsg shown = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
        shown.setMessage(null);
        shadowOf(selector).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        for (int i = 0; i < 100 && shown.getMessage() == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shown.getMessage();
    }

    /** Waits for the tapped slot's file to start: the slot of the playing file is marked. */
    private static SourceItem awaitPlaying(ExternalSourceView panel) throws InterruptedException {
        for (int i = 0; i < 200 && !isPlayingFile(panel.getPlayingItem()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SourceItem playing = panel.getPlayingItem();
        assertTrue(String.valueOf(LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG.getMessage()), isPlayingFile(playing));
        return playing;
    }

    /** A file's slot (not the camera's) marked as the one playing. */
    private static boolean isPlayingFile(SourceItem item) {
        return item != null && item.getId() != 1L && item.isSelected();
    }

    /**
     * An MP4 file: ftyp, mdat, and moov with an H.264 track (10 frames a second, a key frame each second) and an AAC
     * track (8000 Hz mono), seconds long.
     */
    private static byte[] mp4(int width, int height, int seconds) throws IOException {
        int frames = seconds * 10;
        int audioFrames = seconds * 8000 / 1024;
        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isomavc1mp41"));
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            media.write(u32(5));
            media.write(new byte[]{(byte) (i % 10 == 0 ? 0x65 : 0x41), (byte) 0x88, (byte) i, 0, 0});
        }
        for (int i = 0; i < audioFrames; i++) {
            media.write(new byte[]{0x21, 0x10, 0x04, (byte) i});
        }
        int videoAt = ftyp.length + 8;
        int audioAt = videoAt + frames * 9;
        byte[] mdat = box("mdat", media.toByteArray());

        byte[] avcC = box("avcC", new byte[]{1, 0x42, (byte) 0xc0, 0x1e, (byte) 0xff, (byte) 0xe1, 0, 4, 0x67, 0x42,
                (byte) 0xc0, 0x1e, 1, 0, 4, 0x68, (byte) 0xce, 0x3c, (byte) 0x80});
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(width), u16(height), u32(0x00480000),
                u32(0x00480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xffff), avcC);
        byte[] keys = new byte[0];
        for (int i = 0; i < frames; i += 10) {
            keys = cat(keys, u32(i + 1));
        }
        byte[] video = track(1, width, height, 1000, frames * 100, "vide", box("vmhd", u32(1), new byte[8]),
                box("stsd", u32(0), u32(1), avc1), frames, 100, 9, videoAt,
                box("stss", u32(0), u32(frames / 10), keys));

        byte[] esds = box("esds", u32(0), new byte[]{3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                5, 2, 0x15, (byte) 0x88, 6, 1, 2});
        byte[] mp4a = box("mp4a", new byte[6], u16(1), new byte[8], u16(1), u16(16), u32(0), u32(8000 << 16), esds);
        byte[] audio = track(2, 0, 0, 8000, audioFrames * 1024, "soun", box("smhd", u32(0), u32(0)),
                box("stsd", u32(0), u32(1), mp4a), audioFrames, 1024, 4, audioAt, new byte[0]);

        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(seconds * 1000), u32(0x10000), u16(0x100),
                new byte[10], matrix(), new byte[24], u32(3));
        return cat(ftyp, mdat, box("moov", mvhd, video, audio));
    }

    /** One trak: every sample of sampleSize bytes and delta long, all in one chunk at offset. */
    private static byte[] track(int id, int width, int height, int timescale, int duration, String handler,
            byte[] header, byte[] stsd, int samples, int delta, int sampleSize, int offset, byte[] stss) {
        byte[] tkhd = box("tkhd", u32(3), u32(0), u32(0), u32(id), u32(0), u32(duration * 1000L / timescale),
                new byte[8], u16(0), u16(0), u16(handler.equals("soun") ? 0x100 : 0), u16(0), matrix(),
                u32(width << 16), u32(height << 16));
        byte[] mdhd = box("mdhd", u32(0), u32(0), u32(0), u32(timescale), u32(duration), u16(0x55c4), u16(0));
        byte[] hdlr = box("hdlr", u32(0), u32(0), ascii(handler), new byte[12], ascii("media\0"));
        byte[] dinf = box("dinf", box("dref", u32(0), u32(1), box("url ", u32(1))));
        byte[] stbl = box("stbl", stsd, box("stts", u32(0), u32(1), u32(samples), u32(delta)),
                box("stsc", u32(0), u32(1), u32(1), u32(samples), u32(1)),
                box("stsz", u32(0), u32(sampleSize), u32(samples)), box("stco", u32(0), u32(1), u32(offset)), stss);
        return box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", header, dinf, stbl)));
    }

    private static byte[] matrix() {
        return cat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] u32(long v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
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
