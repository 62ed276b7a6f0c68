/*
 * Mutable description of one media item: its id, several alternative paths, bucket and thumbnail,
 * duration, dimensions, mime type, crop values, and selection flags and indices. Each of four
 * constructors fills a different subset of fields, and setters adjust the rest afterwards. The
 * class is Parcelable: writeToParcel flattens every field into a Parcel, and CREATOR rebuilds a
 * copy through the Parcel constructor, which reads the values back in the same order. getMimeType
 * is the only accessor that does not return its field unchanged.
 */
package com.gardario.android.anywhere.videoeditor.gallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LocalMedia implements Parcelable {

    /**
     * Starts at -1 and keeps that value unless setSortIndex runs. It is carried through the parcel
     * like every other field.
     */
    private int sortIndex = -1;
    private long mediaId;
    private String path;
    private String realPath;
    private String bucketName;
    private String thumbnailPath;
    private String cutPath;
    private String compressPath;
    private String sandboxPath;
    private String androidQPath;
    private long duration;
    private boolean isChecked;
    private boolean isOriginal;
    /**
     * width is public alongside its getter and setter, so it can be changed either way.
     */
    public int width;
    private int height;
    private int selectNum;
    private String mimeType;
    private int position;
    private boolean isCompressed;
    /**
     * Stays -1 unless the twelve-argument constructor or setUid supplies a value.
     */
    private long uid = -1;
    private int cropX;
    private int cropY;
    private long cropDuration;
    private boolean isCut;
    private boolean isAndroidQ;
    /**
     * selectIndex and isSelected are public with no accessors here. selectIndex starts at -1 and
     * isSelected at false.
     */
    public int selectIndex = -1;
    public boolean isSelected;

    public LocalMedia() {
    }

    /**
     * Only constructor that sets isChecked and height. Every other field keeps its default, so
     * sortIndex, uid and selectIndex stay -1.
     */
    public LocalMedia(String path, long duration, boolean isChecked, int width, int height, int position) {
        this.path = path;
        this.duration = duration;
        this.isChecked = isChecked;
        this.width = width;
        this.height = height;
        this.position = position;
    }

    /**
     * The endTime argument is stored in cropDuration. realPath is left null and uid stays -1.
     */
    public LocalMedia(long mediaId, String path, String bucketName, String thumbnailPath, long duration, int position, String mimeType, int cropX, int cropY, long endTime) {
        this.mediaId = mediaId;
        this.path = path;
        this.bucketName = bucketName;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
        this.position = position;
        this.mimeType = mimeType;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropDuration = endTime;
    }

    /**
     * Minimal form that sets only path, duration, position and mime type. Every other field keeps
     * its default.
     */
    public LocalMedia(String path, long duration, int position, String mimeType) {
        this.path = path;
        this.duration = duration;
        this.position = position;
        this.mimeType = mimeType;
    }

    /**
     * Fullest constructor, and the only one that sets realPath and uid together. Its bucket name
     * argument is stored in bucketName.
     */
    public LocalMedia(long mediaId, String path, String realPath, String bucketNamem, String thumbnailPath, long duration, int position, String mimeType, int cropX, int cropY, long cropDuration, long uid) {
        this.mediaId = mediaId;
        this.path = path;
        this.realPath = realPath;
        this.bucketName = bucketNamem;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
        this.position = position;
        this.mimeType = mimeType;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropDuration = cropDuration;
        this.uid = uid;
    }

    /**
     * Reads the 27 values in the exact order writeToParcel writes them. A new field must be added
     * at the same position in both methods.
     */
    protected LocalMedia(Parcel in) {
        mediaId = in.readLong();
        path = in.readString();
        realPath = in.readString();
        cutPath = in.readString();
        compressPath = in.readString();
        sandboxPath = in.readString();
        androidQPath = in.readString();
        duration = in.readLong();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        isChecked = in.readByte() != 0;
        isOriginal = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        selectNum = in.readInt();
        mimeType = in.readString();
        position = in.readInt();
        isCompressed = in.readByte() != 0;
        cropX = in.readInt();
        cropY = in.readInt();
        cropDuration = in.readLong();
        isCut = in.readByte() != 0;
        bucketName = in.readString();
        thumbnailPath = in.readString();
        sortIndex = in.readInt();
        selectIndex = in.readInt();
        isSelected = in.readByte() != 0;
        uid = in.readLong();
        isAndroidQ = in.readByte() != 0;
    }

    /**
     * Required by Parcelable: the framework calls createFromParcel to rebuild an instance and
     * newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<LocalMedia> CREATOR = new Parcelable.Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new LocalMedia[size];
        }
    };

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public void setSandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
    }

    /**
     * Setters store values as given, with no range or null checks.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setAndroidQ(boolean androidQ) {
        isAndroidQ = androidQ;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setCropDuration(long cropDuration) {
        this.cropDuration = cropDuration;
    }

    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public String getAndroidQPath() {
        return androidQPath;
    }

    public void setAndroidQPath(String androidQPath) {
        this.androidQPath = androidQPath;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPosition() {
        return position;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCropY() {
        return cropY;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getMimeType() {
        // A null or empty mime type is reported as image/jpeg, so this getter never returns null.
        // writeToParcel still writes the raw field, so a null value survives a round trip and the
        // copy falls back to image/jpeg the same way.
        if (TextUtils.isEmpty(mimeType)) {
            return "image/jpeg";
        }
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getPath() {
        return path;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public String getRealPath() {
        return realPath;
    }

    public long getCropDuration() {
        return cropDuration;
    }

    public int getCropX() {
        return cropX;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean isAndroidQ() {
        return isAndroidQ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeString(sandboxPath);
        dest.writeString(androidQPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isOriginal ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(selectNum);
        dest.writeString(mimeType);
        dest.writeInt(position);
        dest.writeByte((byte) (isCompressed ? 1 : 0));
        dest.writeInt(cropX);
        dest.writeInt(cropY);
        dest.writeLong(cropDuration);
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeString(bucketName);
        dest.writeString(thumbnailPath);
        // sortIndex, selectIndex and uid are written even at their -1 defaults, so the rebuilt
        // copy keeps -1 rather than 0.
        dest.writeInt(sortIndex);
        dest.writeInt(selectIndex);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeLong(uid);
        dest.writeByte((byte) (isAndroidQ ? 1 : 0));
    }

    public boolean isCut() {
        return isCut;
    }

}
