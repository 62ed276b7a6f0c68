package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.ui.base.BaseContract;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contract of the edit screen: the model reads clips and keeps the draft, the view shows the
 * import and export steps, the presenter joins them.
 */
public interface MediaExportContract extends BaseContract {

    interface ExportModel extends BaseContract.EmptyMarker {
        /**
         * Reads each source (a file path, or a SourceFile of a draft) into a MediaMeta; emits one
         * list.
         */
        <T> Observable<List<MediaMeta>> convertMediaMetas(List<T> source);

        /**
         * Saves the draft and its rows, and adds newSubTitles to it. Emits the rows written.
         */
        Single<Integer> saveDraft(DraftWithOperation draft, List<SubTitle> newSubTitles);

        /**
         * Emits the new draft's row id.
         */
        Single<Long> insertDraft(DraftWithOperation draft);

        Single<List<Long>> insertSourceFiles(List<SourceFile> sourceFiles);

        /**
         * Takes a clip out of its draft.
         */
        Single<Integer> updateSourceFile(SourceFile sourceFile);

        /**
         * Takes a subtitle out of its draft.
         */
        Single<Integer> updateSubTitle(SubTitle subTitle);
    }

    interface ExportView extends BaseContract.View2 {
        void onShowProgress(String message);

        void onHideProgress();

        void onError(String message);

        /**
         * Clips are read: shows them with the draft's subtitles. exist4K is set when clips were
         * left out for their shape.
         */
        void onExportReady(List<MediaMeta> mediaList, List<SubTitle> subTitles, boolean exist4K);

        /**
         * Clips added to the running edit.
         */
        void onMediaMetasLoaded(List<MediaMeta> mediaList);

        /**
         * The clip at index was removed.
         */
        void onTaskCount(int index);

        /**
         * No clip could be used.
         */
        void onExportFailed();

        void onExportStart();

        void onExportSuccess(String fileName);

        /**
         * Opens the export progress.
         */
        void showMessage(String message);

        /**
         * Export progress in percent.
         */
        void onProgressChanged2(int progress);

        /**
         * The export ended, written or failed.
         */
        void setLoading(boolean isSuccess);
    }

    interface ExportPresenter<V extends ExportView> extends BaseContract.Presenter<V> {
        /**
         * Saves the draft being edited.
         */
        void loadData();

        <T> void handleMediaMetas(List<T> source);
    }
}
