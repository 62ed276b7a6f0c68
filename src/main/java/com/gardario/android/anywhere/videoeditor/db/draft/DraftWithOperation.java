/*
 * Room query result that pairs one embedded Draft with every SourceFile and SubTitle row whose
 * draft_id column matches that draft's id. Room fills both lists and leaves a list empty when no
 * child rows match.
 */
package com.gardario.android.anywhere.videoeditor.db.draft;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;

import java.io.Serializable;
import java.util.List;

public class DraftWithOperation implements Serializable {

    @Embedded
    public Draft draft;
    /**
     * The parent id column comes from the embedded Draft.
     */
    @Relation(parentColumn = "id", entityColumn = "draft_id")
    public List<SourceFile> mSourceFiles;
    @Relation(parentColumn = "id", entityColumn = "draft_id")
    public List<SubTitle> mSubTitleList;

    @Override
    public String toString() {
        return "DraftWithOperation{" +
                "draft=" + draft +
                ", mSourceFiles=" + mSourceFiles +
                ", mSubTitleList=" + mSubTitleList +
                '}';
    }
}
