package com.gardario.android.anywhere.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.DraftRepository;
import com.android.vcamera.internal.FFmpegTextOverlay;
import com.android.vcamera.internal.HttpClientFactory;
import com.android.vcamera.internal.TextDefaults;
import com.android.vcamera.internal.TextSticker;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.EngineStandIn;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.ui.activity.EditActivity;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;
import com.gardario.android.anywhere.videoeditor.ui.custom.VideoTrackView;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video editor from the main screen's editor button: a picked clip becomes a draft in the
 * drafts database, the editor home lists it, renames it and opens it in the editor; the editor
 * adds a subtitle, trims, adds and deletes clips and exports a file; the home downloads the fonts
 * from the font host. Room and the editor's io work run on one background thread that settle()
 * drains.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // subtitles are measured and drawn
public class VideoEditorTest {
    private Application app;
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        StubServer.clear();
        DraftRepositoryTest.freshDraftDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Room's work still queued is let finish, so no database connection stays taken.
        background.shutdown();
        background.awaitTermination(30, TimeUnit.SECONDS);
        RxJavaPlugins.reset();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Room and the editor's io work run on one background thread, which settle() drains between
     * runs of the main looper.
     */
    private void runOnOneThread() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(background));
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                background.execute(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }

    private void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            background.submit(() -> { }).get(30, TimeUnit.SECONDS);
            idle();
        }
    }

    /** A 1080p clip with a video and an audio track, as the device's media framework describes it. */
    private File clip(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Three samples a track (the extractor hands them out max-input-size bytes at a time). The
        // device's decoders report a slice height, which Robolectric's decoder takes from the
        // track format.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1000);
        video.setInteger(MediaFormat.KEY_SLICE_HEIGHT, 1080);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[3000]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[3000]);
        return file;
    }

    /**
     * The host's H.264 and AAC encoders (TestHost lists them) and the decoders hand each buffer on
     * unchanged, with room for a whole frame.
     */
    private static void deviceCodecs() {
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in));
        for (String type : new String[] {"video/avc", "host.avc.encoder", "audio/mp4a-latm"}) {
            ShadowMediaCodec.addEncoder(type, copy);
            ShadowMediaCodec.addDecoder(type, copy);
        }
    }

    /** What the editor button on the main screen starts. */
    private Intent editorButtonIntent() {
        AppStart start = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        ActivityController<RecorderActivity> screen = Robolectric.buildActivity(RecorderActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        RecorderActivity recorder = screen.get();
        idle();
        recorder.findViewById(R.id.imgVideoEditor).performClick();
        // The editor covers the main screen, which pauses and lets the camera go.
        screen.pause().stop();
        // The main screen keeps its microphone for a quick return; its level posts would flood this and the next tests' looper.
        if (recorder.getAudioRecorder() != null) {
            recorder.getAudioRecorder().stopRecording();
        }
        idle();
        Intent next = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the editor with the clip, as the editor home does with the media picked in the gallery. */
    private EditActivity editPickedClip(File... clips) throws Exception {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File clip : clips) {
            LocalMedia media = new LocalMedia();
            media.setPath(clip.getAbsolutePath());
            media.setRealPath(clip.getAbsolutePath());
            media.setMimeType("video/mp4");
            picked.add(media);
        }
        Intent intent = new Intent(app, EditActivity.class)
                .putParcelableArrayListExtra("data", picked)
                .putExtra(VideoEditorActivity.isDraftKey, false);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    private List<DraftWithOperation> drafts() throws Exception {
        // Room answers on the background thread, so the list is awaited from a third one.
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> new DraftRepository().loadDrafts().blockingFirst()).get(30, TimeUnit.SECONDS);
    }

    /** The saved draft that holds the clip. */
    private DraftWithOperation draftOf(File clip) throws Exception {
        for (DraftWithOperation d : drafts()) {
            for (SourceFile f : d.mSourceFiles) {
                if (f.path.equals(clip.getAbsolutePath())) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The editor home from the main screen's button, its draft list laid out. */
    private Activity home(Intent intent) throws Exception {
        Activity home = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.recycler_draft);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return home;
    }

    /** The view shows on its screen with a size. */
    private static void assertShown(View view) {
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static int indexOf(List<DraftWithOperation> drafts, String id) {
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).draft.id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickedClipBecomesADraftThatTheHomeListsAndRenames() throws Exception {
        Intent home = editorButtonIntent();
        runOnOneThread();
        File clip = clip("clip1.mp4");
        editPickedClip(clip);

        DraftWithOperation draft = null;
        for (DraftWithOperation d : drafts()) {
            if (d.mSourceFiles.size() == 1 && d.mSourceFiles.get(0).path.equals(clip.getAbsolutePath())) {
                draft = d;
            }
        }
        assertNotNull("no draft holds the picked clip", draft);
        assertEquals(4000, draft.draft.duration);

        Activity editor = Robolectric.buildActivity(VideoEditorActivity.class, home).setup().get();
        settle();
        RecyclerView list = editor.findViewById(R.id.recycler_draft);
        assertEquals(drafts().size(), list.getAdapter().getItemCount());
        int position = indexOf(drafts(), draft.draft.id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_more_choice).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_rename).performClick();
        idle();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        assertShown(rename.findViewById(R.id.iv_close));
        TextView confirm = rename.findViewById(R.id.btn_confirm);
        assertShown(confirm);
        assertEquals(app.getString(R.string.video_editor_ok), confirm.getText().toString());
        ((EditText) rename.findViewById(R.id.edit_tv_name)).setText("Holiday");
        confirm.performClick();
        settle();
        List<DraftWithOperation> after = drafts();
        assertEquals("Holiday", after.get(indexOf(after, draft.draft.id)).draft.name);
    }

    @Test
    public void exportWritesAFileAtTheResolutionChosenInTheDialog() throws Exception {
        editorButtonIntent();
        runOnOneThread();
        deviceCodecs();
        EditActivity editor = editPickedClip(clip("clip2.mp4"));
        View panel = subtitlePanel(editor, "Sunset");
        panel.findViewById(R.id.v_enter_style).performClick();
        idle();
        editor.findViewById(R.id.tv_export_res).performClick();
        idle();
        android.app.Dialog resolutions = ShadowDialog.getLatestDialog();
        resolutions.findViewById(R.id.tv_setting_720p).performClick();
        idle();
        resolutions.findViewById(R.id.iv_res_setting_enter).performClick();
        idle();
        assertEquals("720P ▼", ((TextView) editor.findViewById(R.id.tv_export_res)).getText().toString());

        editor.findViewById(R.id.edit_export).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1280, FFmpegTextOverlay.frameWidth);
        assertEquals(720, FFmpegTextOverlay.frameHeight);
        // The decoders, the encoders and the muxer run on their own threads; the success tip
        // shows once the muxer has closed the file.
        for (int i = 0; i < 1200 && !exportTipShown(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("no export tip", exportTipShown());
        File exported = new File(TextDefaults.outputPath);
        assertTrue(exported.getName(), exported.getName().endsWith("-1280x720.mp4"));
        assertTrue(exported.length() > 0);
        // The engine drew the subtitle onto the exported frames.
        assertTrue(EngineStandIn.get("yuv_filter"), EngineStandIn.get("yuv_filter").contains("text='Sunset'"));
    }

    private boolean exportTipShown() {
        // Another screen's dialog may have shown after the tip, so every dialog shown is looked at.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing() && app.getString(R.string.video_editor_export_success)
                    .equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** Makes a draft of the clip, then opens it from the editor home's list. */
    private EditActivity openDraft(Intent button, File clip) throws Exception {
        editPickedClip(clip);
        return reopen(button, clip);
    }

    /** Opens the clip's draft from the editor home's list. */
    private EditActivity reopen(Intent button, File clip) throws Exception {
        DraftWithOperation draft = draftOf(clip);
        Activity home = home(button);
        RecyclerView list = home.findViewById(R.id.recycler_draft);
        list.findViewHolderForAdapterPosition(indexOf(drafts(), draft.draft.id)).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        settle();
        return editor;
    }

    @Test
    public void draftChosenInTheHomeOpensInTheEditor() throws Exception {
        Intent button = editorButtonIntent();
        runOnOneThread();
        EditActivity editor = openDraft(button, clip("clip3.mp4"));
        assertEquals("00:04", ((TextView) editor.findViewById(R.id.tv_duration)).getText().toString());
        // Full screen slides the control bar up by its whole height, onto the bottom of the screen.
        editor.findViewById(R.id.edit_fullscreen).performClick();
        idle();
        View bar = editor.findViewById(R.id.control_layout);
        assertShown(bar);
        assertEquals(editor.getWindow().getDecorView().getHeight(), bar.getY() + bar.getHeight(), 1);
    }

    @Test
    public void clipTrimmedWithTheTrackHandleIsSavedInTheDraft() throws Exception {
        Intent button = editorButtonIntent();
        runOnOneThread();
        File clip = clip("clip9.mp4");
        EditActivity editor = openDraft(button, clip);
        trimStartByOneSecond(editor);
        editor.findViewById(R.id.edit_close).performClick();
        settle();

        SourceFile saved = draftOf(clip).mSourceFiles.get(0);
        assertTrue(saved.isCut);
        assertEquals(1000, saved.cutStart);
        assertEquals(4000, saved.cutEnd);
    }

    /** The start handle, shown on the timeline, dragged one second's width to the right on the screen. */
    private static void trimStartByOneSecond(EditActivity editor) {
        VideoTrackView track = editor.findViewById(R.id.videoTrackView);
        track.performClick();
        idle();
        View handle = editor.findViewById(R.id.iv_left_panel);
        assertShown(handle);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        float oneSecond = track.getPxPerMs() * 1000;
        View screen = editor.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + oneSecond, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + oneSecond, y, 0));
        idle();
    }

    @Test
    public void clipTrimmedRightAfterPickingIsSavedInItsNewDraft() throws Exception {
        editorButtonIntent();
        runOnOneThread();
        File clip = clip("clip14.mp4");
        EditActivity editor = editPickedClip(clip);
        trimStartByOneSecond(editor);
        editor.findViewById(R.id.edit_close).performClick();
        settle();

        SourceFile saved = draftOf(clip).mSourceFiles.get(0);
        assertTrue(saved.isCut);
        assertEquals(1000, saved.cutStart);
    }

    @Test
    public void subtitleTypedInTheTextPanelIsSavedWithTheDraft() throws Exception {
        editorButtonIntent();
        runOnOneThread();
        File clip = clip("clip4.mp4");
        EditActivity editor = editPickedClip(clip);
        editor.findViewById(R.id.tv_edit_subtitle).performClick();
        idle();
        View panel = editor.findViewById(R.id.edit_subtitle_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText field = panel.findViewById(R.id.edittext);
        assertEquals(app.getString(R.string.video_editor_subtitle_hint), field.getHint().toString());
        TextView enter = panel.findViewById(R.id.v_enter_style);
        assertShown(enter);
        assertEquals(app.getString(R.string.video_editor_ok), enter.getText().toString());
        assertShown(panel.findViewById(R.id.tv_font_style));
        // The font-style tab takes the underline from the keyboard tab and shows the styles and colours.
        panel.findViewById(R.id.ll_fontstyle).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.v_font_style_line).getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.v_keyboard_line).getVisibility());
        field.setText("Sunset");
        // Style 4 (white text, a salmon stroke), then the black swatch.
        ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.strokeview)).getChildAt(0)).getChildAt(4).performClick();
        View swatch = ((RecyclerView) panel.findViewById(R.id.rv_color_list)).findViewHolderForAdapterPosition(4)
                .itemView.findViewById(R.id.view_color);
        assertShown(swatch);
        swatch.performClick();
        int black = ((ColorDrawable) swatch.getBackground()).getColor();
        // The keyboard tab hides the styles again.
        panel.findViewById(R.id.ll_keyboard).performClick();
        assertEquals(View.GONE, panel.findViewById(R.id.ll_edit_view).getVisibility());
        enter.performClick();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        // The subtitle's bar on the timeline shows its trim handles when tapped.
        editor.findViewById(R.id.tv_text).performClick();
        idle();
        assertShown(editor.findViewById(R.id.v_right));

        editor.findViewById(R.id.edit_close).performClick();
        settle();
        List<SubTitle> titles = draftOf(clip).mSubTitleList;
        assertEquals(1, titles.size());
        assertEquals("Sunset", titles.get(0).text);
        assertEquals(black, titles.get(0).textColor);
        assertEquals(Color.rgb(244, 118, 106), titles.get(0).strokeColor);
    }

    /** The editor's Subtitle button, then the text typed into the text panel that it opens. */
    private static View subtitlePanel(EditActivity editor, String text) {
        editor.findViewById(R.id.tv_edit_subtitle).performClick();
        idle();
        View panel = editor.findViewById(R.id.edit_subtitle_view);
        ((EditText) panel.findViewById(R.id.edittext)).setText(text);
        return panel;
    }

    private EditActivity reopenWithSubtitles(Intent button, File clip) throws Exception {
        // The home takes a tap within a second of the subtitle's OK for a double tap; the draft's
        // subtitles come onto the picture a second after it opens.
        Thread.sleep(1000);
        EditActivity editor = reopen(button, clip);
        Thread.sleep(1500);
        idle();
        return editor;
    }

    /** A finger put down at (x, y) on the editor's subtitle layer, moved to (toX, toY) and lifted. */
    private static void drag(EditActivity editor, float x, float y, float toX, float toY) {
        // The screen drawn as the finger sees it: the layer places the corner icons as it draws.
        View screen = editor.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        editor.findViewById(R.id.sv_subTitle_view).getLocationOnScreen(at);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        idle();
    }

    @Test
    public void subtitleDraggedAndZoomedOnThePictureStaysSoInTheDraftAndItsDeleteCornerRemovesIt() throws Exception {
        Intent button = editorButtonIntent();
        runOnOneThread();
        File clip = clip("clip10.mp4");
        EditActivity editor = editPickedClip(clip, clip("clip11.mp4"));
        View panel = subtitlePanel(editor, "Sunset");
        panel.findViewById(R.id.v_enter_style).performClick();
        idle();
        StickerView.StickerItem sticker = ((StickerView) editor.findViewById(R.id.sv_subTitle_view)).getStickers().get(0);
        float x = sticker.getPositionX();
        float y = sticker.getPositionY();
        float initY = sticker.getInitY();
        drag(editor, x, y, x, y + 20);
        // The zoom corner (bottom right) drawn a fifth further from the centre.
        float[] corners = new float[8];
        sticker.getCorners(corners);
        drag(editor, corners[4], corners[5], corners[4] + (corners[4] - x) / 5, corners[5] + (corners[5] - y - 20) / 5);
        editor.findViewById(R.id.edit_close).performClick();
        settle();
        SubTitle saved = draftOf(clip).mSubTitleList.get(0);
        assertEquals(initY + 20, saved.initY, 0.01);
        assertEquals(1.2, saved.scale, 0.01);

        editor = reopenWithSubtitles(button, clip);
        StickerView stickers = editor.findViewById(R.id.sv_subTitle_view);
        sticker = stickers.getStickers().get(0);
        assertEquals(y + 20, sticker.getPositionY(), 0.01);
        // Touched, it shows its corners; the delete corner (top left) removes it and its bar.
        drag(editor, x, y + 20, x, y + 20);
        sticker.getCorners(corners);
        drag(editor, corners[0], corners[1], corners[0], corners[1]);
        assertEquals(0, stickers.getStickerCount());
        assertNull(editor.findViewById(R.id.tv_text));
    }

    @Test
    public void subtitleSetInTheSystemFontIsDrawnInItAndKeptInTheDraft() throws Exception {
        Intent button = editorButtonIntent();
        runOnOneThread();
        File clip = clip("clip12.mp4");
        EditActivity editor = editPickedClip(clip, clip("clip13.mp4"));
        View panel = subtitlePanel(editor, "Pier7");
        panel.findViewById(R.id.ll_fontstyle).performClick();
        idle();
        View layer = editor.findViewById(R.id.sv_subTitle_view);
        Bitmap before = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(before));
        // The font list's one item, pressed by finger.
        TextView font = panel.findViewById(R.id.tv_text_font);
        assertEquals(app.getString(R.string.video_editor_system_font), font.getText().toString());
        int[] at = new int[2];
        font.getLocationOnScreen(at);
        View screen = editor.getWindow().getDecorView();
        float x = at[0] + font.getWidth() / 2f;
        float y = at[1] + font.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Bitmap after = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(after));
        assertFalse(after.sameAs(before));
        // Style 4, an outline: after OK it is laid out in the chosen face too, so it follows the letters.
        ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.strokeview)).getChildAt(0)).getChildAt(4).performClick();
        panel.findViewById(R.id.v_enter_style).performClick();
        idle();
        TextSticker sticker = (TextSticker) ((StickerView) layer).getStickers().get(0);
        StaticLayout letters = ReflectionHelpers.getField(sticker, "textLayout");
        StaticLayout outline = ReflectionHelpers.getField(sticker, "strokeLayout");
        assertEquals(letters.getLineWidth(0), outline.getLineWidth(0), 0.01);
        editor.findViewById(R.id.edit_close).performClick();
        settle();
        assertEquals("Pier7", draftOf(clip).mSubTitleList.get(0).text);

        editor = reopenWithSubtitles(button, clip);
        assertEquals("Pier7", ((TextSticker) ((StickerView) editor.findViewById(R.id.sv_subTitle_view)).getStickers().get(0)).getText());
    }

    @Test
    public void clipPickedInTheEditorIsAddedToTheDraft() throws Exception {
        editorButtonIntent();
        runOnOneThread();
        File first = clip("clip5.mp4");
        File second = clip("clip6.mp4");
        EditActivity editor = editPickedClip(first);
        editor.findViewById(R.id.edit_add_source).performClick();
        idle();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        settle();

        List<String> paths = new ArrayList<>();
        for (SourceFile f : draftOf(first).mSourceFiles) {
            paths.add(f.path);
        }
        assertEquals(2, paths.size());
        assertTrue(paths.contains(second.getAbsolutePath()));
    }

    @Test
    public void clipSelectedOnTheTimelineIsDeletedFromTheDraft() throws Exception {
        editorButtonIntent();
        runOnOneThread();
        File first = clip("clip7.mp4");
        File second = clip("clip8.mp4");
        EditActivity editor = editPickedClip(first, second);
        // The first clip's track comes first on the timeline.
        editor.findViewById(R.id.videoTrackView).performClick();
        idle();
        editor.findViewById(R.id.tv_edit_delete).performClick();
        settle();

        List<SourceFile> clips = draftOf(second).mSourceFiles;
        assertEquals(1, clips.size());
        assertEquals(second.getAbsolutePath(), clips.get(0).path);
    }

    @Test
    public void editorHomeDownloadsTheFontsTheFontHostOffers() throws Exception {
        Intent button = editorButtonIntent();
        fontHostOffersVersion2();
        homeDownloadsTheFonts(button);
    }

    @Test
    public void editorHomeDownloadsTheFontsTheFontHostSendsWithoutALength() throws Exception {
        Intent button = editorButtonIntent();
        fontHostOffersVersion2();
        // The font host answers chunked: no Content-Length reaches the app.
        ReflectionHelpers.setStaticField(HttpClientFactory.class, "client", HttpClientFactory.getClient().newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response sized = chain.proceed(chain.request());
                    return sized.newBuilder().removeHeader("Content-Length")
                            .body(ResponseBody.create(sized.body().contentType(), -1, sized.body().source())).build();
                }).build());
        try {
            homeDownloadsTheFonts(button);
        } finally {
            HttpClientFactory.resetClient();
        }
    }

    /** The font host offers version 2 of the fonts, and the device's shared storage, where the editor keeps them, is mounted. */
    private static void fontHostOffersVersion2() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(archive))) {
            TarArchiveEntry entry = new TarArchiveEntry("anywherefont/SourceHanSansCN-Normal.ttf");
            entry.setSize(100);
            tar.putArchiveEntry(entry);
            tar.write(new byte[100]);
            tar.closeArchiveEntry();
        }
        StubServer.setFontArchive(archive.toByteArray());
        StubServer.setFontVersion("2");
    }

    /** The editor home, opened, fetches version 2 of the fonts and extracts the font. */
    private void homeDownloadsTheFonts(Intent button) throws Exception {
        Robolectric.buildActivity(VideoEditorActivity.class, button).setup();
        SharedPreferences prefs = app.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        for (int i = 0; i < 300 && !"2".equals(prefs.getString(app.getString(R.string.download_font), "0")); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("2", prefs.getString(app.getString(R.string.download_font), "0"));
        assertEquals(100, new File(app.getExternalCacheDir(), "anywherefont/SourceHanSansCN-Normal.ttf").length());
    }
}
