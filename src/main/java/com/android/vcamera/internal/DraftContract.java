/*
 * Declares the draft screen contract in three nested roles: a model that streams draft lists
 * through RxJava and saves or deletes drafts as Single integer results, a view that is handed a
 * list of drafts, and a presenter typed by its view. The presenter mirrors the model's load and
 * save calls but returns nothing and has no delete.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;

import com.gardario.android.anywhere.videoeditor.ui.base.BaseContract;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface DraftContract extends BaseContract {
    interface Model2 extends BaseContract.EmptyMarker {
        Observable<List<DraftWithOperation>> loadDrafts();

        Single<Integer> saveDraftOperation(DraftWithOperation draftWithOperation);

        Single<Integer> saveDraft(Draft draft);

        Single<Integer> deleteDraft(DraftWithOperation draftWithOperation);
    }

    interface View2 extends BaseContract.View2 {

        void showDrafts(List<DraftWithOperation> drafts);
    }

    interface Presenter<V extends View2> extends BaseContract.Presenter<V> {

        void loadDrafts();

        void saveDraftOperation(DraftWithOperation draftWithOperation);

        void saveDraft(Draft draft);
    }
}
