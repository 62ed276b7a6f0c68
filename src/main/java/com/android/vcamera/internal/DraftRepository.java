/*
 * Implements the draft model by passing each call to the DAO of the DraftDataBase instance for the
 * application. Each method returns the DAO's RxJava Observable or Single unchanged, so subscribing
 * callers decide when and where the work runs.
 */
package com.android.vcamera.internal;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.videoeditor.db.DraftDataBase;
import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class DraftRepository implements DraftContract.Model2 {

    @Override
    public Observable<List<DraftWithOperation>> loadDrafts() {
        // The database is looked up on every call instead of held in a field, so the repository
        // itself keeps no state.
        return DraftDataBase
                .getInstance(EditorUtils.getApplication())
                .getDraftDao()
                .observeDrafts();
    }

    @Override
    public Single<Integer> saveDraft(Draft draft) {
        return DraftDataBase
                .getInstance(EditorUtils.getApplication())
                .getDraftDao()
                .updateDraft(draft);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Single<Integer> saveDraftOperation(DraftWithOperation draftWithOperation) {
        // The DAO's second parameter is given null here.
        return DraftDataBase
                .getInstance(EditorUtils.getApplication())
                .getDraftDao()
                .updateDraftWithOperation(draftWithOperation, null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Single<Integer> deleteDraft(DraftWithOperation draftWithOperation) {
        return DraftDataBase
                .getInstance(EditorUtils.getApplication())
                .getDraftDao()
                .deleteDraftWithOperation(draftWithOperation);
    }
}
