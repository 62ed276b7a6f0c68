/*
 * Drives a video editing screen: it turns picked files or a saved draft into media metadata, keeps
 * per-clip trim state, the running total duration and two subtitle lists, persists them through
 * the model, maps positions for the player and starts export. handleIntent is the entry point; it
 * sets isAppend or isDraftMode and reaches handleMediaMetas, which converts sources off the main
 * thread, drops clips in prepareMedia, and then creates a draft, restores one or appends.
 * mediaMetas, draft and totalDuration are shared by the trim, seek and export methods, and several
 * of them read mediaMetas without a null check, so they expect an import to have finished. Model
 * writes run on the io scheduler and their results return on the main thread.
 */
package com.android.vcamera.internal;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.luck.picture.lib.entity.LocalMedia;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.FFmpegTextBean;
import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.gardario.android.anywhere.videoeditor.model.FinalOperationBean;
import com.gardario.android.anywhere.videoeditor.model.MediaInfo;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.model.OperationBean;
import com.gardario.android.anywhere.videoeditor.model.StreamInfo;
import com.gardario.android.anywhere.videoeditor.ui.activity.EditActivity;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;
import com.gardario.android.anywhere.videoeditor.ui.base.BasePresenter;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class EditPresenter extends BasePresenter<MediaExportContract.ExportModel, MediaExportContract.ExportView> implements MediaExportContract.ExportPresenter<MediaExportContract.ExportView> {

    private final static String TAG = "EditPresenter";
    /**
     * The draft being edited, taken from the intent by restoreDraft or built by createDraft; the
     * trim and restore code read its mSourceFiles at the same index as mediaMetas.
     */
    private DraftWithOperation draft;
    /**
     * Subtitles restored from the draft or added outside draft mode; the remove, bind and position
     * methods search it before pendingSubTitles.
     */
    private List<SubTitle> subTitles;
    /**
     * The list handed to saveDraft; in draft mode new subtitles go straight here, otherwise
     * loadData seeds it with a copy of subTitles on the first save.
     */
    private List<SubTitle> pendingSubTitles;
    /**
     * Scratch window filled by getWindow in the seek and mapping code; its contents hold only
     * until the next getWindow call on it.
     */
    private final Timeline.Window window = new Timeline.Window();
    /**
     * Export-wide settings; its trim flag is turned on by any cut and is what getTrimmedPosition
     * checks before mapping positions.
     */
    private FinalOperationBean finalOperation;
    /**
     * Sum of clip lengths in ms, using the trim span for cut clips; each path that changes it also
     * writes the draft's duration when a draft exists.
     */
    private long totalDuration;
    /**
     * Clips accepted by prepareMedia, in player window order; the list index is the player window
     * index used by trim and seek.
     */
    private List<MediaMeta> mediaMetas;
    /**
     * Counts restored cut clips and partial trim calls; reaching zero clears the export's trim flag.
     */
    private int trimCount = 0;
    /**
     * Read from the intent; chooses restore over create in prepareMedia and routes new subtitles
     * to pendingSubTitles.
     */
    private boolean isDraftMode = false;
    /**
     * Read from the intent; when true, converted clips are added to the current draft instead of
     * replacing mediaMetas.
     */
    private boolean isAppend = false;
    /**
     * Frame and on-screen view sizes in px used by convertStickers; the video sizes are
     * overwritten there from the overlay frame size, while the caller must set the view sizes,
     * since a zero view size makes the ratios infinite.
     */
    public float videoWidth = 0, videoHeight = 0, viewWidth = 0, viewHeight = 0;
    /**
     * Past this many ms into a clip, going back restarts the current clip instead of moving to the
     * previous one.
     */
    private final static long SEEK_THRESHOLD_MS = 3000;
    /**
     * Set by prepareMedia when any clip is filtered out, whether rotated or not 16:9 landscape,
     * then reported and cleared in onNext.
     */
    private boolean hasPortraitVideo = false;

    /**
     * Creates the export settings first so restore and trim can set its flag before any later step
     * reads it.
     */
    @InjectConstructor
    public EditPresenter(MediaExportContract.ExportModel model, MediaExportContract.ExportView view) {
        super(model, view);
        finalOperation = new FinalOperationBean();
    }

    /**
     * Saves the current draft together with its subtitles.
     */
    @Override
    public void loadData() {
        // Nothing is saved until prepareMedia has stored a clip list.
        if (this.mediaMetas != null) {
            // On the first save only, pendingSubTitles becomes a copy of subTitles, so later
            // non-draft addSubTitle calls add to both lists and the saved list stays current.
            if (pendingSubTitles == null && subTitles != null && !subTitles.isEmpty()) {
                pendingSubTitles = new ArrayList<>();
                pendingSubTitles.addAll(subTitles);
            }
            if (this.draft != null) {
                // The timestamp is bumped before each save; the save result and any error are not
                // acted on.
                this.draft.draft.updatedAt = new Date();
                ((MediaExportContract.ExportModel) model).saveDraft(this.draft, pendingSubTitles)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(Integer integer) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
            }
        }
    }

    /**
     * Converts sources, path strings or SourceFile rows, into MediaMeta lists, runs prepareMedia
     * on the io scheduler and reports to the view on the main thread. Progress shows on subscribe
     * and hides in doFinally, so it hides on success, error or disposal. AutoDispose ties the
     * stream to the view's lifecycle, so the view must be a lifecycle owner.
     */
    @Override
    public <T> void handleMediaMetas(List<T> source) {
        Observable<List<MediaMeta>> convertMediaMeta = ((MediaExportContract.ExportModel) this.model).convertMediaMetas(source);
        // If the model returns null, no progress is shown and the view gets no callback.
        if (convertMediaMeta != null) {

            convertMediaMeta
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::showImportProgress)
                    .observeOn(Schedulers.io())
                    .flatMapSingle(this::prepareMedia)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::hideImportProgress)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view)))
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long result) {
                            // An empty result fails the import only when no clip was filtered out;
                            // when clips were dropped, the flow goes on so the view can show the
                            // warning.
                            if (EditPresenter.this.mediaMetas == null || EditPresenter.this.mediaMetas.isEmpty()) {
                                if (!EditPresenter.this.hasPortraitVideo) {
                                    view.onExportFailed();
                                    return;
                                }
                            }
                            // A fresh import or restore reports the clip list; an append only
                            // warns here when clips were dropped, since appendMedia reports its
                            // own clips after the insert.
                            if (!EditPresenter.this.isAppend && view != null) {
                                view.onExportReady(EditPresenter.this.mediaMetas, EditPresenter.this.subTitles, EditPresenter.this.hasPortraitVideo);
                            } else if (EditPresenter.this.isAppend && hasPortraitVideo) {
                                view.onError(context.getString(R.string.video_editor_portrait_video_warning));
                            }
                            // Cleared so the next import starts without the dropped-clip flag.
                            hasPortraitVideo = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                view.onExportFailed();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void showImportProgress(Disposable disposable) throws Exception {
        if (view != null) {
            view.onShowProgress(context.getString(R.string.video_editor_import_file));
        }
    }

    /**
     * Filters a converted list and routes it; it returns a Single so flatMapSingle can wait for
     * createDraft's insert, and the emitted Long serves only as a signal.
     */
    private SingleSource<Long> prepareMedia(List<MediaMeta> mediaMetas) throws Exception {
        Iterator<MediaMeta> iterator = mediaMetas.iterator();
        while (iterator.hasNext()) {
            MediaMeta mediaMeta = iterator.next();
            int width = mediaMeta.getMediaInformation().getWidth();
            int height = mediaMeta.getMediaInformation().getHeight();
            // Keeps a clip only if it is unrotated, landscape and exactly 16:9 by
            // cross-multiplication: 1920x1080 gives 1920*9 = 17280 = 1080*16 and stays, 1440x1080
            // gives 12960 against 17280 and is removed, as is any clip with a rotation.
            if (!(mediaMeta.getMediaInformation().getRotation() == 0 && width >= height && width * 9 == height * 16)) {
                iterator.remove();
                hasPortraitVideo = true;
            }
        }
        // With every clip dropped, a signal is still emitted so onNext can warn or fail.
        if (mediaMetas.size() == 0) {
            return Single.just(1L);
        }
        // Append leaves this.mediaMetas alone; appendMedia adds the clips only after the database
        // insert.
        if (isAppend) {
            //add this meta to list
            appendMedia(mediaMetas);
            return Single.just(1L);
        }

        // Stored before draft creation or restore, so onNext, trim and seek all see this list.
        this.mediaMetas = mediaMetas;
        if (!isDraftMode) {
            //create draft
            return createDraft(mediaMetas);
        } else {
            // Restore pairs each remaining clip with the draft row at the same index.
            recoveryDraftOperation(mediaMetas, this.draft);
            return Single.just(1L);
        }
    }

    private void appendMedia(List<MediaMeta> mediaMetas) {
        // With no draft or no clip list yet there is nothing to add to, so the clips are dropped.
        if (this.draft == null || this.mediaMetas == null) {
            return;
        }
        // The new clips join mediaMetas, and totalDuration, the draft duration and the draft's
        // source list change, only after the insert succeeds.
        List<SourceFile> newSources = new ArrayList<>(mediaMetas.size());
        long duration = 0L;
        for (MediaMeta mediaMeta : mediaMetas) {
            MediaInfo mediaInfo = mediaMeta.getMediaInformation();
            duration += mediaInfo.getDuration();
            OperationBean operationBean = new OperationBean();
            // Stream 0 is read as video and stream 1 as audio; a file with fewer than two streams
            // makes get(1) throw IndexOutOfBoundsException.
            operationBean.setvCodec(mediaInfo.getStreams().get(0).getCodec());
            operationBean.setaCodec(mediaInfo.getStreams().get(1).getCodec());
            operationBean.setInputFilePath(mediaInfo.getPath());
            mediaMeta.setOperationBean(operationBean);
            if (this.draft != null) {
                Date date = new Date();
                SourceFile source = new SourceFile();
                source.path = mediaMeta.getContentUri().getPath();
                // The cut fields copy whatever trim state a new OperationBean starts with.
                source.isCut = operationBean.isNeedTrim();
                source.cutStart = operationBean.getTrimBean().getStartMs();
                source.cutEnd = operationBean.getTrimBean().getEndMs();
                // The draft id links the new rows to the current draft.
                source.draftId = this.draft.draft.id;
                source.createdAt = date;
                source.updatedAt = date;
                source.duration = mediaInfo.getDuration();
                newSources.add(source);
            }
        }
        // Computed now but applied only on success; e.g. a 60000 ms draft plus clips of 10000 and
        // 5000 ms gives 75000.
        long newTotal = this.totalDuration + duration;
        if (this.draft != null) {
            ((MediaExportContract.ExportModel) this.model).insertSourceFiles(newSources)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<Long>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(List<Long> longs) {
                            Draft draft = EditPresenter.this.draft.draft;
                            EditPresenter.this.mediaMetas.addAll(mediaMetas);
                            // The new clips get their row ids, so a later trim update finds them.
                            for (int i = 0; i < longs.size(); i++) {
                                // Ids pair with newSources by position, so the model must return
                                // them in insert order.
                                newSources.get(i).id = longs.get(i);
                            }
                            EditPresenter.this.totalDuration = newTotal;
                            draft.duration = newTotal;
                            // When mSourceFiles is null the clips still join mediaMetas but no
                            // rows are added in memory.
                            if (EditPresenter.this.draft.mSourceFiles != null) {
                                EditPresenter.this.draft.mSourceFiles.addAll(newSources);
                            }
                            if (EditPresenter.this.view != null) {
                                // Only the newly added clips go to the view, not the full list.
                                EditPresenter.this.view.onMediaMetasLoaded(mediaMetas);
                            }
                        }

                        // On failure nothing changes in memory: no clips, durations or rows are
                        // added.
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Runs from doFinally, so it also hides progress after errors or disposal.
     */
    private void hideImportProgress() throws Exception {
        if (view != null) {
            view.onHideProgress();
        }
    }

    /**
     * Entry point from the activity. The append flag is read first and wins: an append intent
     * never reads the draft flag, so isDraftMode keeps its earlier value.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        isAppend = intent.getBooleanExtra(EditActivity.EXTRA_ADD_NEW_FILE, false);
        if (isAppend) {
            addMediaFromIntent(intent);
            return;
        }
        isDraftMode = intent.getBooleanExtra(VideoEditorActivity.isDraftKey, false);
        if (isDraftMode) {
            restoreDraft(intent);
            return;
        }
        addMediaFromIntent(intent);
    }

    /**
     * Reads picker results from the "data" extra and passes their real paths on; a missing or
     * empty list does nothing and the view gets no callback.
     */
    private void addMediaFromIntent(Intent intent) {
        List<String> paths = new ArrayList<>();
        List<LocalMedia> selectList = intent.getParcelableArrayListExtra("data");
        if (selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                paths.add(selectList.get(i).getRealPath());
            }
        }
        if (paths.size() > 0) {
            handleMediaMetas(paths);
        }
    }

    private void restoreDraft(Intent intent) {
        // The "draft" extra must hold a DraftWithOperation with a non-null source list, as the
        // next lines dereference both.
        DraftWithOperation draftWithMediaSources = (DraftWithOperation) intent.getSerializableExtra("draft");
        this.draft = draftWithMediaSources;
        removeMissingSourceFiles();
        List<SourceFile> mediaSources = this.draft.mSourceFiles;
        // If every source file is gone, the view is told the load failed.
        if (mediaSources.size() > 0) {
            handleMediaMetas(mediaSources);
        } else {
            view.onExportFailed();
        }
    }

    /**
     * Walks backwards so remove(i) cannot shift entries not yet visited; e.g. with files A, B, C
     * where B is gone, i = 1 removes B and i = 0 still finds A.
     */
    private void removeMissingSourceFiles() {
        List<SourceFile> mediaSources = this.draft.mSourceFiles;
        File file;
        for (int i = mediaSources.size() - 1; i >= 0; i--) {
            file = new File(mediaSources.get(i).path);
            if (!file.exists()) {
                ((MediaExportContract.ExportModel) this.model).updateSourceFile(mediaSources.get(i))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(Integer integer) {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                this.draft.mSourceFiles.remove(i);

            }
        }

    }

    /**
     * Builds source rows and a new draft for a first import and returns the model's insert, which
     * prepareMedia passes on as its Single.
     */
    private Single<Long> createDraft(List<MediaMeta> mediaMetas) {
        List<SourceFile> mediaSources = new ArrayList<>(mediaMetas.size());
        long duration = 0;
        for (MediaMeta mediaMeta : mediaMetas) {
            MediaInfo mediaInfo = mediaMeta.getMediaInformation();
            duration += mediaInfo.getDuration();
            OperationBean operationBean = new OperationBean();
            operationBean.setvCodec(mediaInfo.getStreams().get(0).getCodec());
            operationBean.setaCodec(mediaInfo.getStreams().get(1).getCodec());
            operationBean.setInputFilePath(mediaInfo.getPath());
            mediaMeta.setOperationBean(operationBean);
            SourceFile mediaSource = new SourceFile();
            mediaSource.path = mediaMeta.getContentUri().getPath();
            mediaSource.isCut = operationBean.isNeedTrim();
            mediaSource.cutStart = operationBean.getTrimBean().getStartMs();
            mediaSource.cutEnd = operationBean.getTrimBean().getEndMs();
            mediaSource.duration = mediaInfo.getDuration();
            mediaSources.add(mediaSource);
        }
        this.totalDuration = duration;
        this.draft = new DraftWithOperation();
        Draft draftTemp = new Draft();
        // A random UUID string keys the draft, and the name carries the creation time in ms.
        draftTemp.id = UUID.randomUUID().toString();
        draftTemp.name = "draft:" + System.currentTimeMillis();
        this.draft.mSourceFiles = mediaSources;
        this.draft.draft = draftTemp;
        draftTemp.duration = this.totalDuration;
        // Starts with an empty subtitle list rather than null.
        this.draft.mSubTitleList = new ArrayList<>();
        return ((MediaExportContract.ExportModel) this.model).insertDraft(this.draft);
    }

    /**
     * Rebuilds each clip's OperationBean from the saved row at the same index, so mSourceFiles
     * must be at least as long as mediaMetas, and entry i of each must describe the same clip.
     */
    private void recoveryDraftOperation(List<MediaMeta> mediaMetas, DraftWithOperation draft) {
        List<SourceFile> sourceFiles = draft.mSourceFiles;
        // subTitles now refers to the draft's own list object, so later additions and removals in
        // subTitles change the draft's list too.
        this.subTitles = draft.mSubTitleList;
        long duration = 0L;
        for (int i = 0; i < mediaMetas.size(); i++) {
            MediaMeta mediaMeta = mediaMetas.get(i);
            SourceFile sourceFile = sourceFiles.get(i);
            MediaInfo mediaInfo = mediaMeta.getMediaInformation();
            OperationBean operationBean = new OperationBean();
            operationBean.setvCodec(mediaInfo.getStreams().get(0).getCodec());
            operationBean.setaCodec(mediaInfo.getStreams().get(1).getCodec());
            operationBean.setInputFilePath(mediaInfo.getPath());
            boolean isCut = sourceFile.isCut;
            // Each cut clip raises trimCount and turns on export trimming; e.g. two cut clips
            // leave trimCount at 2, so both must be restored to full length before the flag
            // clears.
            if (isCut) {
                finalOperation.setNeedTrim(true);
                this.trimCount++;
            }
            operationBean.setNeedTrim(isCut);
            operationBean.getTrimBean().setStartMs(sourceFile.cutStart);
            operationBean.getTrimBean().setEndMs(sourceFile.cutEnd);
            mediaMeta.setOperationBean(operationBean);
            // Cut clips count their trim span, others their full length: a cut clip with a 4000 ms
            // trim span plus an uncut 8000 ms clip give 12000 ms.
            if (operationBean.isNeedTrim()) {
                duration += operationBean.getTrimBean().getTrimDuration();
                Logger3.debugTagged("recoveryDraftOperation-", operationBean.getTrimBean().getTrimDuration() + "");
            } else {
                duration += mediaInfo.getDuration();
                Logger3.debugTagged("recoveryDraftOperation--", mediaInfo.getDuration() + "");
            }
        }
        this.totalDuration = duration;
        this.draft.draft.duration = duration;
        Logger3.debugTagged("recoveryDraftOperation---", this.totalDuration + "");
    }

    public void addSubTitle(SubTitle subTitle) {
        if (subTitle == null) {
            return;
        }
        // In draft mode, new subtitles go to the pending list saved by loadData; otherwise they
        // join subTitles, and the pending list too once loadData has created it.
        if (isDraftMode) {
            // Created on demand when loadData has not run yet.
            if (pendingSubTitles == null) {
                pendingSubTitles = new ArrayList<>();
            }
            pendingSubTitles.add(subTitle);
            return;
        }
        if (this.subTitles == null) {
            this.subTitles = new ArrayList<>();
        }
        this.subTitles.add(subTitle);
        if (pendingSubTitles != null) {
            pendingSubTitles.add(subTitle);
        }
    }

    /**
     * Removes the first subtitle whose tag matches, checking subTitles and then pendingSubTitles;
     * a match in subTitles is also sent to updateSubTitle, while a match found only in the pending
     * list is dropped in memory.
     */
    public void removeSubTitle(String tag) {
        if (subTitles != null) {
            for (int i = 0; i < subTitles.size(); i++) {
                // Each stored subtitle must have a non-null tag, as equals is called on it.
                if (subTitles.get(i).tag.equals(tag)) {
                    ((MediaExportContract.ExportModel) model).updateSubTitle(subTitles.get(i))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<Integer>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onSuccess(Integer integer) {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                    // Removal happens right away, not after the database call returns.
                    subTitles.remove(i);
                    return;
                }
            }
        }
        if (pendingSubTitles != null) {
            for (int i = 0; i < pendingSubTitles.size(); i++) {
                if (pendingSubTitles.get(i).tag.equals(tag)) {
                    pendingSubTitles.remove(i);
                    return;
                }
            }

        }
    }

    /**
     * Removes the source row at index once the model update succeeds; index must be in range of
     * mSourceFiles or get throws.
     */
    public void removeMediaSource(final int index) {
        if (this.draft == null || this.draft.mSourceFiles == null) {
            return;
        }
        SourceFile sourceFile = this.draft.mSourceFiles.get(index);
        ((MediaExportContract.ExportModel) this.model).updateSourceFile(sourceFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        // A cut clip subtracts its cut span and others their full length: removing
                        // a clip cut from 2000 to 6000 ms takes 4000 ms off the total.
                        totalDuration -= sourceFile.isCut ? sourceFile.cutEnd - sourceFile.cutStart : sourceFile.duration;
                        draft.draft.duration = totalDuration;
                        // Removes by object, so the row removed is the one looked up even if the
                        // list shifted in between.
                        draft.mSourceFiles.remove(sourceFile);
                        if (view != null) {
                            // The view gets the index the caller passed.
                            view.onTaskCount(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void bindSubTitle(StickerView.StickerItem sticker) {
        if (subTitles != null) {
            for (int i = 0; i < subTitles.size(); i++) {
                // Matches by the sticker's font name against the subtitle tag, in subTitles first,
                // and copies the sticker state into the first match. The sticker must be a
                // TextSticker.
                if (subTitles.get(i).tag.equals(((TextSticker) sticker).getFontName())) {
                    EditorUtils.copyToSubTitle(subTitles.get(i), sticker);
                    return;
                }
            }

        }

        // Falls back to pendingSubTitles, where subtitles added in draft mode live.
        if (pendingSubTitles != null) {
            for (int i = 0; i < pendingSubTitles.size(); i++) {
                if (pendingSubTitles.get(i).tag.equals(((TextSticker) sticker).getFontName())) {
                    EditorUtils.copyToSubTitle(pendingSubTitles.get(i), sticker);
                    return;
                }
            }
        }


    }

    /**
     * Writes x into startPX and y into endPX of the first subtitle with the tag, subTitles first;
     * an unknown tag changes nothing.
     */
    public void updateSubTitlePosition(String tag, int x, int y) {
        if (this.subTitles != null) {
            for (int i = 0; i < this.subTitles.size(); i++) {
                SubTitle subTitle = this.subTitles.get(i);
                if (tag.equals(subTitle.tag)) {
                    subTitle.startPX = x;
                    subTitle.endPX = y;
                    return;
                }
            }
        }

        if (this.pendingSubTitles != null) {
            for (int i = 0; i < this.pendingSubTitles.size(); i++) {
                SubTitle subTitle = this.pendingSubTitles.get(i);
                if (tag.equals(subTitle.tag)) {
                    subTitle.startPX = x;
                    subTitle.endPX = y;
                    return;
                }
            }
        }


    }

    /**
     * Recomputes the total from each clip's OperationBean, trim span for cut clips and full length
     * otherwise; mediaMetas must be non-null.
     */
    private long calculateTotalDuration() {
        long total = 0L;
        for (MediaMeta mediaMeta : this.mediaMetas) {
            OperationBean operationBean = mediaMeta.getOperationBean();
            if (operationBean.isNeedTrim()) {
                total += operationBean.getTrimBean().getTrimDuration();
            } else {
                total += mediaMeta.getMediaInformation().getDuration();
            }
        }
        return total;
    }

    /**
     * Applies a trim on the player's current window and returns the change in total ms. The cut
     * range from the caller goes to the draft row, but the new total comes from the
     * OperationBeans, not from startMs and endMs, so the bean must already hold the new trim when
     * this is called.
     */
    public long trimCurrentSource(@NonNull Player player, long startMs, long endMs, int trimSide, int currentWindowIndex) {
        Timeline timeline = player.getCurrentTimeline();
        // An empty timeline returns 0 and changes nothing.
        if (timeline.isEmpty()) {
            return 0;
        }
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(currentWindowIndex, window);
        OperationBean operationBean = this.mediaMetas.get(currentWindowIndex).getOperationBean();
        // The window length is the clip's full length, used below to tell a full-length range from
        // a real cut.
        long durationBefore = window.getDurationMs();

        long newTotal = calculateTotalDuration();
        // e.g. a total of 30000 ms that becomes 26000 returns -4000.
        long durationChanged = newTotal - this.totalDuration;
        this.totalDuration = newTotal;
        SourceFile sourceFile = null;
        if (this.draft != null) {
            this.draft.draft.duration = newTotal;
            sourceFile = this.draft.mSourceFiles.get(currentWindowIndex);
            sourceFile.cutStart = startMs;
            sourceFile.cutEnd = endMs;
        }
        // A range from 0 to the full window length counts as undoing a cut.
        if (startMs == 0 && endMs == durationBefore) {
            if (sourceFile != null) {
                sourceFile.isCut = false;
            }
            // With no counted cuts this returns 0 and skips the seek.
            if (this.trimCount == 0) {
                return 0;
            }
            // The clip drops its trim state and trimCount falls by one; the export flag clears
            // only when the count reaches zero.
            operationBean.setNeedTrim(false);
            operationBean.setTrimBean(null);
            this.trimCount--;
            if (this.trimCount == 0) {
                this.finalOperation.setNeedTrim(false);
            }
            // trimSide 0 seeks to startMs and any other value to endMs, so playback shows the
            // frame at that edge.
            if (trimSide == 0) {
                player.seekTo(currentWindowIndex, startMs);
            } else {
                player.seekTo(currentWindowIndex, endMs);
            }
            Log.d("trimCurrentSource-", "index: " + currentWindowIndex + " " + currentWindowIndex + "--startMs: " + startMs + "--endMs: " + endMs);
            return durationChanged;
        }
        // Any other range marks the row as cut.
        if (sourceFile != null) {
            sourceFile.isCut = true;
        }
        // The count rises on every partial trim call, including repeat trims of the same clip.
        this.trimCount++;
        this.finalOperation.setNeedTrim(true);
        if (trimSide == 0) {
            player.seekTo(currentWindowIndex, startMs);
        } else {
            player.seekTo(currentWindowIndex, endMs);
        }
        Log.d("trimCurrentSource--", "index: " + currentWindowIndex + " " + currentWindowIndex + "--startMs: " + startMs + "--endMs: " + endMs);
        return durationChanged;
    }

    /**
     * Past 3000 ms into a clip it restarts that clip at its trim start; otherwise it jumps to the
     * previous clip's trim start, or clip 0's when there is no previous one.
     */
    public void seekToPreviousSegment(@NonNull Player player) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || this.mediaMetas == null) {
            return;
        }
        int currentWindowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(currentWindowIndex, window);
        int previousWindowIndex = player.getPreviousWindowIndex();
        if (previousWindowIndex == C.INDEX_UNSET) {
            previousWindowIndex = 0;
        }
        // A restart needs a non-dynamic or seekable window; a dynamic, non-seekable window always
        // goes back a clip.
        if (player.getCurrentPosition() > SEEK_THRESHOLD_MS && (!window.isDynamic || window.isSeekable)) {
            player.seekTo(currentWindowIndex, this.mediaMetas.get(currentWindowIndex).getOperationBean().getTrimBean().getStartMs());
        } else {
            player.seekTo(previousWindowIndex, this.mediaMetas.get(previousWindowIndex).getOperationBean().getTrimBean().getStartMs());
        }
    }

    /**
     * Jumps to the next clip's trim start; on the last clip it returns to the current clip's trim
     * start.
     */
    public void seekToNextSegment(Player player) {
        if (player.getCurrentTimeline().isEmpty() || mediaMetas == null) {
            return;
        }
        int currentWindowIndex = player.getCurrentWindowIndex();
        int nextIndex = player.getNextWindowIndex();
        if (nextIndex != C.INDEX_UNSET) {
            player.seekTo(nextIndex, mediaMetas.get(nextIndex).getOperationBean().getTrimBean().getStartMs());
        } else {
            player.seekTo(currentWindowIndex, mediaMetas.get(currentWindowIndex).getOperationBean().getTrimBean().getStartMs());
        }

    }

    /**
     * Maps a position on the trimmed timeline to a position on the player's timeline.
     */
    public long getTrimmedPosition(Player player, long positionMs) {
        // With no cut anywhere, both timelines are the same.
        if (!this.finalOperation.isNeedTrim()) {
            return positionMs;
        }
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || this.mediaMetas == null) {
            return positionMs;
        }
        OperationBean operationBean;
        long accumulatedDuration = 0;
        long seekPosition = positionMs;
        long windowStart = 0;

        long trimmedDuration = 0;
        // Adds each clip's trimmed length until the sum reaches positionMs, while windowStart adds
        // full lengths. Example: clip 0 is 10000 ms cut to 2000-6000 (span 4000), clip 1 is 8000
        // ms uncut. For 3000: sum 4000 reaches it in clip 0, diff 3000 plus start 2000 gives 5000.
        // For 5000: clip 0 sums 4000, windowStart becomes 10000, clip 1 sums 12000, diff 1000,
        // result 11000.
        for (int i = 0; i < timeline.getWindowCount(); i++) {
            // mediaMetas must have an entry for every player window.
            operationBean = this.mediaMetas.get(i).getOperationBean();
            timeline.getWindow(i, this.window);
            trimmedDuration = window.getDurationMs();
            if (operationBean.isNeedTrim()) {
                trimmedDuration = operationBean.getTrimBean().getTrimDuration();
            }
            accumulatedDuration += trimmedDuration;
            if (accumulatedDuration >= positionMs) {
                long diff = positionMs - (accumulatedDuration - trimmedDuration);
                if (operationBean.isNeedTrim()) {
                    diff += operationBean.getTrimBean().getStartMs();
                }
                seekPosition = windowStart + diff;
                break;
            }
            windowStart += window.getDurationMs();
            // If positionMs is past the whole trimmed length, the loop ends at the sum of all full
            // lengths, the player timeline's end.
            seekPosition = windowStart;

        }
        return seekPosition;
    }

    /**
     * Returns null when no clips are loaded or index is past the end; a negative index is not
     * checked and makes get throw.
     */
    public OperationBean getOperationBean2(int index) {
        if (this.mediaMetas == null) {
            return null;
        }
        if (index >= this.mediaMetas.size()) {
            return null;
        }
        return this.mediaMetas.get(index).getOperationBean();
    }

    /**
     * Maps a trimmed-timeline position to a player position, then splits it into a window index
     * and an offset by subtracting window lengths in turn.
     */
    public void seekToPosition(Player player, long positionMs) {
        positionMs = getTrimmedPosition(player, positionMs);
        int windowIndex;
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            long duration;
            int otherWindowCount = timeline.getWindowCount();
            int lastWindowIndex = otherWindowCount - 1;
            windowIndex = 0;
            while (true) {
                duration = timeline.getWindow(windowIndex, window).getDurationMs();
                // Stops at a window of unknown length or the window that holds the position.
                if (duration == C.TIME_END_OF_SOURCE || duration == C.TIME_UNSET || positionMs < duration) {
                    break;
                }
                // Past the last window the offset clamps to that window's length. Example: windows
                // of 10000 and 8000 ms; 11000 gives window 1 at 1000, and 20000 gives window 1 at
                // 8000.
                if (windowIndex == lastWindowIndex) {
                    positionMs = duration;
                    break;
                }
                positionMs -= duration;
                windowIndex++;
            }

        } else {
            windowIndex = player.getCurrentWindowIndex();
        }
        player.seekTo(windowIndex, positionMs);
    }

    /**
     * Starts export: sums a frame count for progress, sets the overlay frame size from quality,
     * converts stickers, and hands each clip's uri and trim to the video editor, which reports
     * back through the callback.
     */
    public void exportVideo( List<StickerView.StickerItem> stickers, int quality, long time) {

        int fps;
        int total = 0;
        long startMs, endMs, durationMS;
        for (int index = 0; index < mediaMetas.size(); index++) {
            MediaMeta mediaMeta = mediaMetas.get(index);
            startMs = mediaMeta.getOperationBean().getTrimBean().getStartMs();
            endMs = mediaMeta.getOperationBean().getTrimBean().getEndMs();
            fps = mediaMeta.getMediaInformation().getFps();
            // A 0-0 trim counts the full clip as duration ms times fps over 1000, e.g. 10000 ms at
            // 30 fps is 300 frames. A cut clip uses (end - start) / 1000 * fps with the long
            // division first, so a 4500 ms span at 30 fps gives 4 * 30 = 120.
            if (startMs == 0 && endMs == 0) {
                durationMS = mediaMeta.getMediaInformation().getDuration() * fps / 1000;
            } else {
                durationMS = (endMs - startMs) / 1000 * fps;
            }
            total += durationMS;

        }
        if (view != null) {
            view.showMessage("Export file. Please waiting.");
        }

        // Quality 0 sets 1920x1080 and 1 sets 1280x720; other values keep whatever frame size was
        // set before.
        switch (quality) {
            case 0:
                FFmpegTextOverlay.setFrameSize(1920, 1080);
                break;
            case 1:
                FFmpegTextOverlay.setFrameSize(1280, 720);
                break;
        }

        // Must come after the size switch, since convertStickers reads the frame size to scale
        // sticker positions.
        FFmpegTextOverlay.textBeans = convertStickers(stickers);
        // Copied to a final local so the callback can read it.
        final int totalFrames = total;
        VideoEditorEntrance.getInstance().init();
        List<TrackSource> trackSourceList = new ArrayList<>();
        MediaMeta meta;
        for (int index = 0; index < mediaMetas.size(); index++) {
            TrackSource trackSource = new TrackSource();
            meta = mediaMetas.get(index);
            trackSource.setUri(meta.getContentUri().toString());
            trackSource.setTrimBean(meta.getOperationBean().getTrimBean());
            Logger3.debugTagged("doExportFile", meta.getOperationBean().getTrimBean().getStartMs() + "---" + meta.getOperationBean().getTrimBean().getEndMs());
            trackSourceList.add(trackSource);
        }
        VideoEditorEntrance.getInstance().startVideoEditor(trackSourceList, new ExportCallback() {
            @Override
            public void onResult(boolean success) {
                if (view == null) {
                    return;
                }
                // On success the view gets setLoading(true) and the editor is reset; on failure it
                // gets setLoading(false).
                if (success) {
                    Logger3.debugTagged(TAG, "doExportFile:export file -->" + TextDefaults.outputPath);
                    view.setLoading(true);
                    VideoEditorEntrance.getInstance().reset();
                } else {
                    Logger3.debugTagged(TAG, "doExportFile:export file --> Failed");
                    view.setLoading(false);
                }

            }

            @Override
            public void onProgress(int frames) {
                if (view != null) {
                    // Percent of the precomputed frame total, e.g. 150 of 300 frames gives 50.0
                    // and 50 after the cast.
                    float percent = frames * 1.0f / totalFrames * 100;
                    view.onProgressChanged2((int) percent);
                }
            }


        });


    }

    /**
     * Refreshes scale values on each text sticker; other sticker types are skipped.
     */
    public void updateStickers(List<StickerView.StickerItem> stickers) {
        for (int i = 0; i < stickers.size(); i++) {

            if (stickers.get(i) instanceof TextSticker) {
                ((TextSticker) stickers.get(i)).updateScales();
            }


        }
    }

    /**
     * Builds one text overlay bean per text sticker, turning view pixels into frame pixels by the
     * ratio of frame size to view size; other sticker types are skipped.
     */
    public List<FFmpegTextBean> convertStickers(List<StickerView.StickerItem> stickers) {
        List<FFmpegTextBean> textBeans = new ArrayList<>();

        for (int i = 0; i < stickers.size(); i++) {

            if (stickers.get(i) instanceof TextSticker) {
                TextSticker textItem = (TextSticker) stickers.get(i);
                FFmpegTextBean textBean = new FFmpegTextBean();
                float scale = textItem.getScale();
                float angle = textItem.getAngle();
                // Half the stroke width is kept and later scaled by sticker scale and ratioW.
                int strokeWidth = textItem.getStrokeWidth() / 2;

                // updateScales runs before getMinScale and getMaxScale are read; those values,
                // cast to int, go into the start and end time fields.
                textItem.updateScales();
                float maxX = textItem.getMinScale();
                float maxY = textItem.getMaxScale();
                int lines = textItem.getMaxLines();
                // A zero value falls back to the fixed default 16777215 before hex conversion; the
                // box colour comes from getMaxLines.
                String boxColor = EditorUtils.colorIntToHex(lines != 0 ? lines : 16777215);
                int textColorValue = textItem.getTextColor();
                String textColor = EditorUtils.colorIntToHex(textColorValue != 0 ? textColorValue : 16777215);
                int strokeColorValue = textItem.getStrokeColor();
                String strokeColor = EditorUtils.colorIntToHex(strokeColorValue != 0 ? strokeColorValue : 16777215);
                textBean.setAngle(String.valueOf(angle));
                textBean.setStartTime(String.valueOf((int) maxX));
                textBean.setEndTime(String.valueOf((int) maxY));
                textBean.setBgColor(boxColor);
                textBean.setTextColor(textColor);
                textBean.setStrokeColor(strokeColor);
                textBean.setText(textItem.getText());
                textBean.setFontName(textItem.getSubtitle());
                videoWidth = FFmpegTextOverlay.frameWidth;
                videoHeight = FFmpegTextOverlay.frameHeight;
                // Ratios map view pixels to frame pixels: a 1920 px wide frame over a 960 px wide
                // view gives ratioW 2.
                float ratioW = videoWidth / viewWidth;
                float ratioH = videoHeight / viewHeight;


                // Offset of the sticker position from its midpoint, in view pixels.
                float posX = textItem.getPositionX() - textItem.getMidPoint().x;
                float posY = textItem.getPositionY() - textItem.getMidPoint().y;
                Logger3.debugTagged("calculationSubtitleBean", "midX:" + textItem.getMidPoint().x + "midY:" + textItem.getMidPoint().y);
                Logger3.debugTagged("calculationSubtitleBean", "initX:" + textItem.getInitialX() + "initY:" + textItem.getInitialY());
                float boxX = ratioW * posX;
                float boxY = ratioH * posY;
                android.util.Log.d("calculationSubtitleBean", "boxX:" + boxX + "boxY:" + boxY);
                // The sign is flipped in the text: a negative offset is written with "+" and a
                // positive or zero one with "-", e.g. -30.0 becomes "+30.0" and 30.0 becomes
                // "-30.0".
                if (boxX < 0) {
                    textBean.setBoxX("+" + Math.abs(boxX));
                } else {
                    textBean.setBoxX("-" + Math.abs(boxX));
                }
                if (boxY < 0) {
                    textBean.setBoxY("+" + Math.abs(boxY));
                } else {
                    textBean.setBoxY("-" + Math.abs(boxY));
                }
                // Text size, stroke and padding scale by ratioW only; stroke and padding also
                // multiply by the sticker scale.
                float textSize = textItem.getScaledTextSize() * ratioW;
                Logger3.debugTagged("calculationSubtitleBean", " TextSizePixels:" + textItem.getTextSize() + " scale:" + scale + " ratioW:" + ratioW + " textSize:" + textSize);
                Logger3.debugTagged("calculationSubtitleBean", "initW:" + textItem.getMeasuredWidth() + " initH:" + textItem.getMeasuredHeight());
                Logger3.debugTagged("calculationSubtitleBean", "width:" + textItem.getWidth() + "height:" + textItem.getHeight());
                Logger3.debugTagged("calculationSubtitleBean", "Currenttextsize:" + textItem.getScaledTextSize());

                textBean.setTextSize(String.valueOf(textSize));
                textBean.setStroke(String.valueOf(strokeWidth * scale * ratioW));
                textBean.setPadding(String.valueOf(textItem.getBaselineDescent() * scale * ratioW));

                textBeans.add(textBean);
            }
        }

        return textBeans;
    }

    /**
     * Current total in ms, as kept by import, append, remove and trim.
     */
    public long getTotalDuration() {
        return totalDuration;
    }
}
