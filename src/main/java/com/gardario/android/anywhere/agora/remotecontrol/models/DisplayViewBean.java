/*
 * Gson model for a JSON object holding one integer under the key "display".
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayViewBean {
    /**
     * If the key is absent from the JSON, the field stays 0, so that value cannot be told apart
     * from a sent 0.
     */
    @SerializedName("display")
    @Expose
    private int display;

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

}
