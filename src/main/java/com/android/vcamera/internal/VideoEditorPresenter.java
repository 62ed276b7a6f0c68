package com.android.vcamera.internal;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.ui.base.BasePresenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Draft list presenter. The draft query keeps emitting while the screen lives, so saves and
 * deletes show up in the list without another load.
 */
public class VideoEditorPresenter extends BasePresenter<DraftContract.Model2, DraftContract.View2> implements DraftContract.Presenter<DraftContract.View2> {
    private static final String TAG = "VideoEditorPresenter";

    @InjectConstructor
    public VideoEditorPresenter(DraftContract.Model2 model, DraftContract.View2 view) {
        super(model, view);
    }

    @Override
    public void loadDrafts() {
        model.loadDrafts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribe(drafts -> view.showDrafts(drafts),
                        throwable -> Logger3.errorTagged(TAG, "loadDrafts: " + throwable));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void saveDraftOperation(DraftWithOperation draftWithOperation) {
        model.saveDraftOperation(draftWithOperation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingObserver("saveDraftOperation"));
    }

    @Override
    public void saveDraft(Draft draft) {
        model.saveDraft(draft)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingObserver("saveDraft"));
    }

    /**
     * Deletes the draft row together with its source files and subtitles.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void deleteDraft(DraftWithOperation draftWithOperation) {
        model.deleteDraft(draftWithOperation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingObserver("deleteDraft"));
    }

    /**
     * Results of writes are only logged; the list query reports the new state.
     */
    private static class LoggingObserver implements SingleObserver<Integer> {
        private final String action;

        LoggingObserver(String action) {
            this.action = action;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(Integer rows) {
            Logger3.debugTagged(TAG, action + ": " + rows);
        }

        @Override
        public void onError(Throwable e) {
            Logger3.errorTagged(TAG, action + ": " + e);
        }
    }
}
