/*
 * Holds one chunk of audio bytes together with the format and timing values needed to interpret
 * it, and carries them between Android components as a Parcel. An instance is filled through
 * setters after the no-argument constructor, or rebuilt in one pass by the Parcel constructor that
 * CREATOR calls. writeToParcel and that constructor must keep the same field order.
 */
package com.gardario.android.anywhere.videoeditor;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioData implements Parcelable {
    /**
     * Holds the caller's array itself, with no copy: setData and getData pass the same reference,
     * so changes made to the array by either side show up in this object.
     */
    private byte[] data; // 数据
    private int sampleRate;// 采样率
    private int channelCount;// 声道数
    private long startTime;
    private long duration;// 时间
    private boolean looped;
    private int bitsPerSample;//编码制式
    private int bufferSize;
    private boolean silent;
    private int frameSize;

    /**
     * Android's Parcelable machinery finds this field by name to rebuild instances. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AudioData> CREATOR = new Creator<AudioData>() {
        @Override
        public AudioData createFromParcel(Parcel in) {
            return new AudioData(in);
        }

        @Override
        public AudioData[] newArray(int size) {
            return new AudioData[size];
        }
    };

    public AudioData() {
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public byte[] getData() {
        return data;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public long getDuration() {
        return duration;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public boolean isLooped() {
        return looped;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setLooped(boolean looped) {
        this.looped = looped;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: data, sampleRate, channelCount, startTime, duration,
     * bitsPerSample, bufferSize, silent, looped, frameSize. The Parcel constructor must read in exactly this
     * order, or every later field gets a shifted value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.data);
        dest.writeInt(this.sampleRate);
        dest.writeInt(this.channelCount);
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
        dest.writeInt(this.bitsPerSample);
        dest.writeInt(this.bufferSize);
        // Booleans travel as ints, 1 for true and 0 for false, and the reader treats only 1 as
        // true.
        dest.writeInt(this.silent ? 1 : 0);
        dest.writeInt(this.looped ? 1 : 0);
        dest.writeInt(this.frameSize);
    }

    /**
     * Rebuilds an object from a Parcel written by writeToParcel, reading the same ten values in
     * the same order. A null data array written there comes back as null from createByteArray.
     */
    protected AudioData(Parcel in) {
        this.data = in.createByteArray();
        this.sampleRate = in.readInt();
        this.channelCount = in.readInt();
        this.startTime = in.readLong();
        this.duration = in.readLong();
        this.bitsPerSample = in.readInt();
        this.bufferSize = in.readInt();
        // Any value other than 1 reads as false. For example, a stream whose slot here holds 2
        // gives silent = false.
        this.silent = in.readInt() == 1;
        this.looped = in.readInt() == 1;
        this.frameSize = in.readInt();
    }
}
