/*
 * Room entity for the sourceFile table: one media path attached to a draft through draft_id, with
 * a duration and optional cut bounds. Rows link to a Draft only through this string column, and
 * DraftWithOperation gathers them per draft.
 */
package com.gardario.android.anywhere.videoeditor.db.mediasource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "sourceFile")
public class SourceFile implements Serializable {

    /**
     * Both constructors leave this at 0, so Room assigns a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "file_path")
    public String path;

    public Date createdAt;

    public Date updatedAt;

    public SourceFile() {
    }


    @Override
    public String toString() {
        return "SourceFile{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", isCut=" + isCut +
                ", cutStart=" + cutStart +
                ", cutEnd=" + cutEnd +
                ", draftId=" + draftId +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }

    @ColumnInfo(name = "duration_ms")
    public long duration;

    @ColumnInfo(name = "is_cut")
    public boolean isCut = false;

    @ColumnInfo(name = "cut_start_ms")
    public long cutStart;

    @ColumnInfo(name = "cut_end_ms")
    public long cutEnd;

    @ColumnInfo(name = "draft_id")
    public String draftId;


    @Ignore
    public SourceFile(String path, long duration, String draftId, Date createdAt) {
        this.path = path;
        this.duration = duration;
        this.draftId = draftId;
        this.createdAt = createdAt;
        // updatedAt mirrors createdAt until something changes it.
        this.updatedAt = createdAt;
    }

}
