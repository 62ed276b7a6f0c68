/*
 * Gson model that groups frame rate, resolution height and an interlace flag, all integers, in one
 * JSON object.
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResolutionFpsBean {
    /**
     * The fps is an int here, while RemoteControlFrameRate holds the same rates as strings.
     */
    @SerializedName("fps")
    @Expose
    private int fps;
    /**
     * The height in pixels can be matched against RemoteControlResolution.getValue.
     */
    @SerializedName("height")
    @Expose
    private int height;
    /**
     * The interlace flag stays 0 when the key is absent.
     */
    @SerializedName("interlace")
    @Expose
    private int interlace;

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getInterlace() {
        return interlace;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInterlace(int interlace) {
        this.interlace = interlace;
    }
}
