/*
 * Room entity for the subTitle table: one text overlay tied to a draft through draft_id. It stores
 * position, scale, angle, midpoint, three colour ints, stroke, a start and end pair and a tag.
 * Fields are public and assigned directly, and the getters only read them back. DraftWithOperation
 * loads these rows per draft.
 */
package com.gardario.android.anywhere.videoeditor.db.subtitle;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "subTitle")
public class SubTitle implements Serializable {

    /**
     * Room generates a key on insert only when this is 0. The full constructor takes the id as an
     * argument, so a new row should be given 0 to receive a generated key.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "draft_id")
    public String draftId;
    @ColumnInfo(name = "initX")
    public float initX;
    @ColumnInfo(name = "initY")
    public float initY;
    @ColumnInfo(name = "scale")
    public float scale;
    @ColumnInfo(name = "angle")
    public float angle;
    @ColumnInfo(name = "midX")
    public float midX;
    @ColumnInfo(name = "midY")
    public float midY;
    @ColumnInfo(name = "text")
    public String text;
    @ColumnInfo(name = "text_color")
    public int textColor;
    @ColumnInfo(name = "bg_color")
    public int bgColor;
    @ColumnInfo(name = "stroke_color")
    public int strokeColor;
    @ColumnInfo(name = "start_PX")
    public int startPX;
    @ColumnInfo(name = "end_PX")
    public int endPX;
    @ColumnInfo(name = "stroke")
    public int stroke;
    @ColumnInfo(name = "tag")
    public String tag;
    public Date createdAt;
    public Date updatedAt;
    public String content;
    public int colorResId;

    /**
     * Parameter order differs from field order: createdAt, updatedAt, content and colorResId come
     * after stroke, and tag is last, so positional callers must follow this signature. Room skips
     * this constructor and builds rows with the no-arg one.
     */
    @Ignore
    public SubTitle(long id, String draftId, float initX, float initY, float scale, float angle, float midX, float midY, String text, int textColor, int bgColor, int strokeColor, int startPX, int endPX, int stroke, Date createdAt, Date updatedAt, String content, int colorResId, String tag) {
        this.id = id;
        this.draftId = draftId;
        this.initX = initX;
        this.initY = initY;
        this.scale = scale;
        this.angle = angle;
        this.midX = midX;
        this.midY = midY;
        this.text = text;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.startPX = startPX;
        this.endPX = endPX;
        this.stroke = stroke;
        this.createdAt = createdAt;
        // Unlike Draft and SourceFile, the update time is passed in separately rather than copied
        // from createdAt.
        this.updatedAt = updatedAt;
        this.content = content;
        this.colorResId = colorResId;
        this.tag = tag;
    }

    /**
     * Used by Room, which then fills the public fields from the query cursor.
     */
    public SubTitle() {
    }


    /**
     * Accessors return the stored values unchanged, with no conversion or defaults.
     */
    public float getAngle() {
        return angle;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getColorResId() {
        return colorResId;
    }

    public String getContent() {
        return content;
    }

    public String getDraftId() {
        return draftId;
    }

    public int getEndPX() {
        return endPX;
    }

    public float getInitX() {
        return initX;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public float getInitY() {
        return initY;
    }

    public float getMidX() {
        return midX;
    }

    public float getMidY() {
        return midY;
    }

    public float getScale() {
        return scale;
    }

    public int getStartPX() {
        return startPX;
    }

    public int getStroke() {
        return stroke;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }


    /**
     * Includes every persisted field, tag included, so one call shows a whole row.
     */
    @Override
    public String toString() {
        return "SubTitle{" +
                "id=" + id +
                ", draftId='" + draftId + '\'' +
                ", initX=" + initX +
                ", initY=" + initY +
                ", scale=" + scale +
                ", angle=" + angle +
                ", midX=" + midX +
                ", midY=" + midY +
                ", text='" + text + '\'' +
                ", textColor=" + textColor +
                ", bgColor=" + bgColor +
                ", strokeColor=" + strokeColor +
                ", startPX=" + startPX +
                ", endPX=" + endPX +
                ", stroke=" + stroke +
                ", tag=" + tag +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", content='" + content + '\'' +
                ", colorResId=" + colorResId +
                '}';
    }
}
