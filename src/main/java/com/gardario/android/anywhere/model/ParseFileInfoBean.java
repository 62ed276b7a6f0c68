/*
 * Describes a parsed media file: a result code and error text, video frame rate, size, codec and
 * rotation, audio codec, sample rate, channel count and extra data, and a duration. Every field
 * has a plain getter and setter, and toString prints them all for logging.
 */
package com.gardario.android.anywhere.model;

import java.util.List;

public class ParseFileInfoBean {

    private int code;
    /**
     * A double so fractional frame rates such as 29.97 keep their precision.
     */
    private double fps;
    private int width;
    private int height;
    /**
     * The field starts with a lowercase letter, but the accessors are named getVCodec/setVCodec
     * with the letter capitalised.
     */
    private String vCodec;
    private String aCodec;
    private int sampleRate;
    private int channelCount;
    private String errorInfo;
    /**
     * Stored as an int; no unit is fixed by this class.
     */
    private int duration;
    private int rotation;
    /**
     * Boxed Integers, one per list element; null until set.
     */
    private List<Integer> aExtraData;

    public String getACodec() {
        return aCodec;
    }

    public List<Integer> getAExtraData() {
        return aExtraData;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getCode() {
        return code;
    }

    public int getDuration() {
        return duration;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getVCodec() {
        return vCodec;
    }

    public int getWidth() {
        return width;
    }

    public void setACodec(String aCodec) {
        this.aCodec = aCodec;
    }

    public void setAExtraData(List<Integer> aExtraData) {
        this.aExtraData = aExtraData;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setFps(double fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVCodec(String vCodec) {
        this.vCodec = vCodec;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes; null values print as null, and the list
        // prints through its own toString.
        return "ParseFileInfoBean{" +
                "code=" + code +
                ", fps=" + fps +
                ", width=" + width +
                ", height=" + height +
                ", vCodec='" + vCodec + '\'' +
                ", aCodec='" + aCodec + '\'' +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", errorInfo='" + errorInfo + '\'' +
                ", duration=" + duration +
                ", rotation=" + rotation +
                ", aExtraData=" + aExtraData +
                '}';
    }
}
