/*
 * Gson model for white balance that holds two integers, "temp" and "tint", in one JSON object.
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WhiteBalanceBean {
    /**
     * The temp value stays 0 when the key is missing from the JSON.
     */
    @SerializedName("temp")
    @Expose
    private int temp;
    /**
     * The tint value also defaults to 0, so a missing key looks the same as a sent 0.
     */
    @SerializedName("tint")
    @Expose
    private int tint;

    public int getTemp() {
        return temp;
    }

    public int getTint() {
        return tint;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }
}
