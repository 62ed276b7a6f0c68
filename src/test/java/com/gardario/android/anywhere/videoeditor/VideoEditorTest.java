package com.gardario.android.anywhere.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.DraftRepository;
import com.android.vcamera.internal.FFmpegTextOverlay;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.ui.activity.EditActivity;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The video editor from the main screen's editor button: a picked clip becomes a draft in the
 * drafts database, the editor home lists it and renames it. Room and the editor's requests run on
 * the test thread, so nothing waits.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    private Application app;
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.clear();
        StubServer.pointAppAt(app);
        TestHost.install(app);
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
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), new byte[0]);
        return file;
    }

    /** The device's H.264 and AAC codecs (here they hand each buffer on unchanged). */
    private static void deviceCodecs() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}).build())
                .build());
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in));
        for (String type : new String[] {"video/avc", "device.avc.encoder", "audio/mp4a-latm"}) {
            ShadowMediaCodec.addEncoder(type, copy);
            ShadowMediaCodec.addDecoder(type, copy);
        }
    }

    /** What the editor button on the main screen starts. */
    private Intent editorButtonIntent() {
        AppStart start = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        recorder.findViewById(R.id.imgVideoEditor).performClick();
        Intent next = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the editor with the clip, as the editor home does with the media picked in the gallery. */
    private EditActivity editPickedClip(File clip) throws Exception {
        LocalMedia media = new LocalMedia();
        media.setPath(clip.getAbsolutePath());
        media.setRealPath(clip.getAbsolutePath());
        media.setMimeType("video/mp4");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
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
        ((EditText) rename.findViewById(R.id.edit_tv_name)).setText("Holiday");
        rename.findViewById(R.id.btn_confirm).performClick();
        settle();
        List<DraftWithOperation> after = drafts();
        assertEquals("Holiday", after.get(indexOf(after, draft.draft.id)).draft.name);
    }

    @Test
    public void exportUsesTheResolutionChosenInTheDialog() throws Exception {
        runOnOneThread();
        deviceCodecs();
        EditActivity editor = editPickedClip(clip("clip2.mp4"));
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
    }
}
