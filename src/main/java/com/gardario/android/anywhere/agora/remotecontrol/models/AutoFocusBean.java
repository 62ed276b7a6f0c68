/*
 * Gson model for a JSON object holding the integer auto-focus flag under the key "auto".
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoFocusBean {
    /**
     * If the key is absent from the JSON, the field keeps its default of 0.
     */
    @SerializedName("auto")
    @Expose
    private int auto;

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

}
