/*
 * Room entity for one row of the draft table, keyed by a string id and holding a name, a duration
 * stored in duration_ms and two timestamps. The convenience constructor gives both timestamps the
 * same instant. Equality and hashing look only at the id and the last update time.
 */
package com.gardario.android.anywhere.videoeditor.db.draft;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "draft")
public class Draft implements Serializable {

    /**
     * Must stay non-null, since equals and hashCode call methods on it without a check.
     */
    @NonNull
    @PrimaryKey
    public String id = "";

    public String name;

    @ColumnInfo(name = "duration_ms")
    public long duration;

    public Date createdAt;

    public Date updatedAt;

    @Ignore
    public Draft(@NonNull String id, String name, long duration, Date createdAt) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.createdAt = createdAt;
        // A new draft starts with updatedAt equal to createdAt.
        this.updatedAt = createdAt;
    }

    public Draft() {
    }

    /**
     * Two drafts with the same id and updatedAt compare equal even if their names or durations
     * differ. Changing updatedAt makes them unequal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Draft) {
            Draft d = (Draft) obj;
            return d.id.equals(this.id)
                    && (d.updatedAt == null ? this.updatedAt == null : d.updatedAt.equals(this.updatedAt));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal drafts hash alike. A null updatedAt adds 0.
        return 31 * id.hashCode() + (updatedAt == null ? 0 : updatedAt.hashCode());
    }


    @Override
    public String toString() {
        return "Draft{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
