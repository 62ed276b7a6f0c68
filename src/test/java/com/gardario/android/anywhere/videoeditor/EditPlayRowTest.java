package com.gardario.android.anywhere.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.videoeditor.ui.activity.EditActivity;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The editor's play row on a portrait phone: a finger on a control's centre presses that control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class EditPlayRowTest {
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() throws Exception {
        background.shutdown();
        background.awaitTermination(30, TimeUnit.SECONDS);
        RxJavaPlugins.reset();
    }

    private void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            background.submit(() -> { }).get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** A four-second clip with a video and an audio track, picked in the gallery. */
    private static LocalMedia clip(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        new FileOutputStream(file).close();
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 1920, 1080), new byte[3000]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), new byte[3000]);
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        media.setMimeType("video/mp4");
        return media;
    }

    @Test
    public void fingerOnNextClipMovesToTheSecondClip() throws Exception {
        Application app = TestHost.start();
        DraftRepositoryTest.freshDraftDatabase();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(background));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(clip(app, "row1.mp4"));
        picked.add(clip(app, "row2.mp4"));
        // What the editor home starts with the clips picked in the gallery.
        Intent intent = new Intent(app, EditActivity.class).putParcelableArrayListExtra("data", picked)
                .putExtra(VideoEditorActivity.isDraftKey, false);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        settle();
        View next = editor.findViewById(R.id.edit_skip_next);
        int[] at = new int[2];
        next.getLocationOnScreen(at);
        float x = at[0] + next.getWidth() / 2f;
        float y = at[1] + next.getHeight() / 2f;
        View screen = editor.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The player shows the second clip.
        assertEquals(1, ((PlayerView) editor.findViewById(R.id.edit_play_view)).getPlayer().getCurrentWindowIndex());
    }
}
