/*
 * Describes one piece of video, meaning raw bytes plus the size, frame rate, rotation, crop
 * offsets, timing, volume, track index, color format, bit rate and mute/reverse flags needed to
 * handle it. It moves these values between Android components as a Parcel. Values are set one at a
 * time through setters or restored together by the Parcel constructor that CREATOR calls, and no
 * setter checks or adjusts any other field.
 */
package com.gardario.android.anywhere.videoeditor;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoData implements Parcelable {
    /**
     * The array is stored and returned by reference, so edits to it after setData or getData
     * change what this object holds.
     */
    private byte[] data;
    private int width;
    private int height;
    private int frameRate;
    private long startTime;
    private long duration;
    /**
     * endTime is stored on its own: setting startTime or duration does not update it, and nothing
     * here keeps endTime equal to startTime + duration.
     */
    private long endTime;
    private int volume;
    private int trackIndex;
    private int rotation;
    //颜色格式
    private int colorFormat;
    private int cropX;
    private int cropY;
    // bit rate
    private int bitRate;

    private boolean muted;
    //是否逆向
    private boolean reversed;

    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    public VideoData() {
    }

    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public byte[] getData() {
        return data;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getColorFormat() {
        return colorFormat;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getHeight() {
        return height;
    }

    public int getCropX() {
        return cropX;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public long getDuration() {
        return duration;
    }

    public int getVolume() {
        return volume;
    }

    public int getCropY() {
        return cropY;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel layout mixes ints and longs in this order: data, width, height, frameRate,
     * rotation, cropX, cropY, duration, startTime, trackIndex, endTime, volume, colorFormat,
     * bitRate, muted, reversed. Reading a long where an int was written would shift every later
     * value, so the Parcel constructor mirrors this list exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.data);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.frameRate);
        dest.writeInt(this.rotation);
        dest.writeInt(this.cropX);
        dest.writeInt(this.cropY);
        // duration comes before startTime here, the reverse of their declaration order. The reader
        // follows this Parcel order, not the field order.
        dest.writeLong(this.duration);
        dest.writeLong(this.startTime);
        dest.writeInt(this.trackIndex);
        dest.writeLong(this.endTime);
        dest.writeInt(this.volume);
        dest.writeInt(this.colorFormat);
        dest.writeInt(this.bitRate);
        // Flags are written as 1 or 0. The reader treats only 1 as true.
        dest.writeInt(this.muted ? 1 : 0);
        dest.writeInt(this.reversed ? 1 : 0);
    }

    /**
     * Restores the sixteen values in writeToParcel's order. createByteArray returns null when a
     * null data array was written.
     */
    protected VideoData(Parcel in) {
        this.data = in.createByteArray();
        this.width = in.readInt();
        this.height = in.readInt();
        this.frameRate = in.readInt();
        this.rotation = in.readInt();
        this.cropX = in.readInt();
        this.cropY = in.readInt();
        this.duration = in.readLong();
        this.startTime = in.readLong();
        this.trackIndex = in.readInt();
        this.endTime = in.readLong();
        this.volume = in.readInt();
        this.colorFormat = in.readInt();
        this.bitRate = in.readInt();
        this.muted = in.readInt() == 1;
        this.reversed = in.readInt() == 1;
    }
}
