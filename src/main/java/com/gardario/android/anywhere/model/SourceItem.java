/*
 * Describes one item: its id, path, MIME type, duration, size, selection flag and an optional
 * ParseFileInfoBean. Text fields default to empty strings and numbers to zero rather than null.
 * Identity rests on id alone, because equals and hashCode both use only id, so lists and sets
 * match items by id whatever their other fields hold.
 */
package com.gardario.android.anywhere.model;

import android.text.TextUtils;

import com.android.vcamera.internal.NullabilityMarker;

public class SourceItem {
    private long id = 0;
    private String createdTime="";
    private String displayName="";
    private String path="";
    private String mimeType="";
    private long duration=0;
    private long size=0;
    private String resolution="";
    private String title="";
    private String description="";
    private boolean isSelected=false;
    private double latitude=0;
    private double longitude=0;
    private String thumbPath="";
    /**
     * Null until setFileInfoBean is called; unlike the text fields it has no default.
     */
    private ParseFileInfoBean mFileInfoBean;

    public long getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ParseFileInfoBean getFileInfoBean() {
        return mFileInfoBean;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a mimeType set to null still comes back
     * as "" and callers never get null here.
     */
    public String getMimeType() {
        if(TextUtils.isEmpty(mimeType)){
            return "";
        }
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    /**
     * No null guard here, unlike getMimeType, so setPath(null) makes getPath return null.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileInfoBean(ParseFileInfoBean fileInfoBean) {
        mFileInfoBean = fileInfoBean;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Two items with the same id are equal even if every other field differs, and two items left
     * at the default id 0 are equal to each other; null or any other type gives false.
     */
    @Override
    public boolean equals(@NullabilityMarker Object obj) {
        return obj instanceof SourceItem && this.getId() == ((SourceItem) obj).getId();
    }

    /**
     * Folds the high 32 bits into the low ones, keeping equal ids on equal hashes. For id 2^32 +
     * 2, id >>> 32 is 1, the XOR gives 2^32 + 3, and the int cast keeps 3.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "SourceItem{" +
                "id=" + id +
                ", createdTime='" + createdTime + '\'' +
                ", displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", resolution='" + resolution + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", thumbPath='" + thumbPath + '\'' +
                ", fileInfoBean='" + mFileInfoBean + '\'' +
                '}';
    }
}
