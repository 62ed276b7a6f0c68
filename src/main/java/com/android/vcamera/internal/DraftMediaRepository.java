package com.android.vcamera.internal;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.videoeditor.db.DraftDataBase;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.gardario.android.anywhere.videoeditor.model.MediaInfo;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.model.StreamInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen model: reads clips from their files and keeps the draft in the draft database.
 */
public class DraftMediaRepository implements MediaExportContract.ExportModel {
    private static final String TAG = "DraftMediaRepository";
    /**
     * Used when a file tells no frame rate.
     */
    private static final int DEFAULT_FPS = 30;

    private DraftDao dao() {
        return DraftDataBase.getInstance(EditorUtils.getApplication()).getDraftDao();
    }

    /**
     * A file that can't be read fails the whole list.
     */
    @Override
    public <T> Observable<List<MediaMeta>> convertMediaMetas(List<T> source) {
        return Observable.fromCallable(() -> {
            List<MediaMeta> mediaMetas = new ArrayList<>(source.size());
            for (int i = 0; i < source.size(); i++) {
                T item = source.get(i);
                String path = item instanceof SourceFile ? ((SourceFile) item).path : String.valueOf(item);
                MediaMeta mediaMeta = new MediaMeta();
                mediaMeta.setId(i);
                mediaMeta.setContentUri(Uri.fromFile(new File(path)));
                mediaMeta.setMediaInformation(probe(path));
                mediaMetas.add(mediaMeta);
            }
            return mediaMetas;
        });
    }

    /**
     * Size, turn, length, frame rate and streams of one file. Video streams come before audio
     * streams, so stream 0 is the picture and stream 1 the sound.
     */
    private MediaInfo probe(String path) throws IOException {
        MediaInfo info = new MediaInfo();
        info.setPath(path);
        info.setStartTime("0");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.setDuration(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            info.setWidth((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.setHeight((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.setRotation((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            info.setBitrate(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.setFormat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } finally {
            retriever.release();
        }

        List<StreamInfo> videoStreams = new ArrayList<>();
        List<StreamInfo> audioStreams = new ArrayList<>();
        int fps = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                StreamInfo stream = new StreamInfo();
                stream.setIndex(String.valueOf(i));
                stream.setFormat(mime);
                // "video/avc" gives "avc", "audio/mp4a-latm" gives "mp4a-latm".
                stream.setCodec(mime.substring(mime.indexOf('/') + 1));
                if (mime.startsWith("video/")) {
                    if (fps == 0 && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    videoStreams.add(stream);
                } else if (mime.startsWith("audio/")) {
                    audioStreams.add(stream);
                }
            }
        } finally {
            extractor.release();
        }
        videoStreams.addAll(audioStreams);
        info.setStreams(videoStreams);
        info.setFps(fps > 0 ? fps : DEFAULT_FPS);
        Logger3.debugTagged(TAG, "probe: " + info);
        return info;
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The new subtitles are inserted beside the draft's own, which are updated.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public Single<Integer> saveDraft(DraftWithOperation draft, List<SubTitle> newSubTitles) {
        return dao().updateDraftWithOperation(draft, newSubTitles);
    }

    @Override
    public Single<Long> insertDraft(DraftWithOperation draft) {
        return dao().insertDraftWithOperation(draft);
    }

    @Override
    public Single<List<Long>> insertSourceFiles(List<SourceFile> sourceFiles) {
        return dao().insertSourceFiles(sourceFiles);
    }

    /**
     * The clip's row is deleted, as the presenter drops it from the draft.
     */
    @Override
    public Single<Integer> updateSourceFile(SourceFile sourceFile) {
        return dao().deleteSourceFile(sourceFile);
    }

    /**
     * The subtitle's row is deleted, as the presenter drops it from the draft.
     */
    @Override
    public Single<Integer> updateSubTitle(SubTitle subTitle) {
        return dao().deleteSubTitle(subTitle);
    }
}
