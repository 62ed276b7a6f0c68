/*
 * Room data access for drafts, their source files and their subtitles. Each composite method
 * splits a DraftWithOperation into per-table Room calls and merges the resulting Singles with zip.
 * A null child list skips that table entirely, while the draft itself takes part in every branch.
 * Insert stamps ids and one shared timestamp onto the entities before any Room call is built, so
 * the children already carry the draft's id when they are written.
 */
package com.android.vcamera.internal;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;
import java.util.UUID;

@Dao
public abstract class DraftDao {

    @Query("SELECT * FROM draft order by updatedAt desc")
    @Transaction
    public abstract Observable<List<DraftWithOperation>> observeDrafts();

    /**
     * Integer::sum needs API level 24. The result is the total of deleted rows: one draft, three
     * clips and two subtitles give 6. An empty list contributes 0, while a null list is not
     * touched.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Single<Integer> deleteDraftWithOperation(@NonNull DraftWithOperation operation){
        Draft draft = operation.draft;
        List<SourceFile> mSourceFiles = operation.mSourceFiles;
        List<SubTitle>mSubTitleList = operation.mSubTitleList;
        if (mSourceFiles == null && mSubTitleList == null){
            return deleteDraft(draft);
        }else if (mSourceFiles != null && mSubTitleList == null){
            return Single.zip(deleteDraft(draft), deleteSourceFiles(mSourceFiles), Integer::sum);
        }else if (mSourceFiles == null){
            return Single.zip(deleteDraft(draft), deleteSubTitles(mSubTitleList), Integer::sum);
        }else {
            return Single.zip(deleteDraft(draft), deleteSourceFiles(mSourceFiles), deleteSubTitles(mSubTitleList), (result1, result2, result3) -> result1 + result2 + result3);
        }
    }

    /**
     * Emits the draft's row id from insertDraft, never the child ids; source file ids are written
     * onto the SourceFile objects through withIds.
     */
    public Single<Long> insertDraftWithOperation(@NonNull DraftWithOperation operation){

        Date date = new Date();
        Draft draft = operation.draft;
        // A null draft is reported through the Single, before anything is stamped.
        if (draft == null){
            return Single.error(new RuntimeException("Draft is null!"));
        }
        // A null or empty id gets a fresh UUID first, because the loops below copy draft.id into
        // every child.
        if (TextUtils.isEmpty(draft.id)) {
            draft.id = UUID.randomUUID().toString();
        }
        // One Date instance stamps created and updated time on the draft and all children;
        // createdAt is overwritten even when the draft already exists.
        draft.createdAt = date;
        draft.updatedAt = date;

        List<SourceFile> mSourceFiles = operation.mSourceFiles;
        if (mSourceFiles != null){
            for (SourceFile sourceFile : mSourceFiles){
                sourceFile.draftId = draft.id;
                sourceFile.createdAt = date;
                sourceFile.updatedAt = date;
            }
        }

        List<SubTitle>mSubTitleList = operation.mSubTitleList;
        if (mSubTitleList != null){
            for (SubTitle subTitle : mSubTitleList){
                subTitle.draftId = draft.id;
                subTitle.createdAt = date;
                subTitle.updatedAt = date;
            }
        }
        if (mSourceFiles == null && mSubTitleList == null){
            return insertDraft(draft);
        }else if (mSourceFiles != null && mSubTitleList == null){
            return Single.zip(insertDraft(draft), insertSourceFiles(mSourceFiles), (result1, result2) -> withIds(mSourceFiles, result2, result1));
        }else if (mSourceFiles == null){
            // Subtitle row ids are dropped; only the draft's row id is emitted.
            return Single.zip(insertDraft(draft), insertSubTitles(mSubTitleList), (result1, result2) -> result1);
        }else {
            return Single.zip(insertDraft(draft), insertSourceFiles(mSourceFiles), insertSubTitles(mSubTitleList), (result1, result2, result3) -> withIds(mSourceFiles, result2, result1));
        }
    }

    /**
     * The clips get the row ids Room gave them, so a later update of their trims finds their rows.
     */
    private static Long withIds(List<SourceFile> sourceFiles, List<Long> ids, Long result) {
        // Room returns row ids in the order of the inserted list, so index i pairs each id with
        // its SourceFile: ids [7, 8] give the first clip 7 and the second 8.
        for (int i = 0; i < ids.size(); i++) {
            sourceFiles.get(i).id = ids.get(i);
        }
        return result;
    }

    /**
     * Emits the summed count of updated rows, and Integer::sum needs API level 24. delSubTitle is
     * used only when both child lists are present.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Single<Integer> updateDraftWithOperation(@NonNull DraftWithOperation operation, List<SubTitle> delSubTitle){
        Draft draft = operation.draft;
        List<SourceFile> mSourceFiles = operation.mSourceFiles;
        List<SubTitle>mSubTitleList = operation.mSubTitleList;
        if (mSourceFiles == null && mSubTitleList == null){
            return updateDraft(draft);
        }else if (mSourceFiles != null && mSubTitleList == null){
            return Single.zip(updateDraft(draft), updateSourceFiles(mSourceFiles), Integer::sum);
        }else if (mSourceFiles == null){
            return Single.zip(updateDraft(draft), updateSubTitles(mSubTitleList), Integer::sum);
        } else {
            if (delSubTitle != null && delSubTitle.size() != 0) {
                for (SubTitle subTitle : delSubTitle){
                    subTitle.draftId = draft.id;
                    // The inserted subtitles take their timestamps from the first source file, so
                    // an empty mSourceFiles throws IndexOutOfBoundsException here.
                    subTitle.createdAt = subTitle.updatedAt = mSourceFiles.get(0).updatedAt;
                }
                // result4 is the list of inserted row ids and is left out, so the count covers
                // only the three updates.
                return Single.zip(updateDraft(draft), updateSourceFiles(mSourceFiles), updateSubTitles(mSubTitleList), insertSubTitles(delSubTitle), (result1, result2, result3, result4) -> result1 + result2 + result3);
            }
            return Single.zip(updateDraft(draft), updateSourceFiles(mSourceFiles), updateSubTitles(mSubTitleList), (result1, result2, result3) -> result1 + result2 + result3);
        }
    }


    /**
     * On a primary-key clash, REPLACE deletes the old row and inserts the new one, so re-inserting
     * a draft overwrites it; each call emits the new row id or ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Single<Long> insertDraft(Draft draft);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Single<List<Long>> insertSourceFiles(List<SourceFile> sourceFiles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Single<List<Long>> insertSubTitles(List<SubTitle> subTitles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Single<Long> insertSourceFile(SourceFile sourceFile);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Single<Long> insertSubTitle(SubTitle subTitle);

    /**
     * Updates and deletes match rows by primary key and emit how many rows changed; an entity with
     * no row yields 0, not an error.
     */
    @Update
    public abstract Single<Integer> updateDraft(Draft draft);

    @Delete
    public abstract Single<Integer> deleteDraft(Draft draft);

    @Update
    public abstract Single<Integer> updateSourceFile(SourceFile sourceFile);

    @Update
    public abstract Single<Integer> updateSourceFiles(List<SourceFile> sourceFiles);

    @Delete
    public abstract Single<Integer> deleteSourceFiles(List<SourceFile> sourceFiles);

    @Delete
    public abstract Single<Integer> deleteSourceFile(SourceFile sourceFile);

    @Update
    public abstract Single<Integer> updateSubTitle(SubTitle sourceFile);

    @Update
    public abstract Single<Integer> updateSubTitles(List<SubTitle> subTitles);

    @Delete
    public abstract Single<Integer> deleteSubTitle(SubTitle subTitle);

    @Delete
    public abstract Single<Integer> deleteSubTitles(List<SubTitle> subTitles);
}
