/*
 * Mutable record of one media file's properties: container format, path, duration, start time,
 * bitrate, per-stream details, frame size, rotation and frame rate. All of them are filled through
 * setters and read back through getters.
 */
package com.gardario.android.anywhere.videoeditor.model;

import java.util.List;

public class MediaInfo {

    private String format;
    private String path;
    /**
     * Duration is a boxed Long, so it reads null until set, while the int fields width, height,
     * rotation and fps read 0.
     */
    private Long duration;
    /**
     * startTime and bitrate are kept as strings, so callers must parse them before doing
     * arithmetic.
     */
    private String startTime;
    private String bitrate;
    private List<StreamInfo> streams;
    private int width;
    private int height;
    private int rotation;
    private int fps;

    public String getBitrate() {
        return bitrate;
    }

    public Long getDuration() {
        return duration;
    }

    public String getFormat() {
        return format;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<StreamInfo> getStreams() {
        return streams;
    }

    public int getWidth() {
        return width;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Keeps the passed list itself rather than a copy.
     */
    public void setStreams(List<StreamInfo> streams) {
        this.streams = streams;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Builds a debug string field by field. The streams list prints through List.toString, and
        // since StreamInfo has no toString override, each stream shows as its class name and hash.
        return "MediaInfo{" +
                "format='" + format + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", startTime='" + startTime + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", streams=" + streams +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", fps=" + fps +
                '}';
    }
}
