/*
 * Gson model for a JSON object holding a float zoom value under the key "zoom".
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoomBean {
    /**
     * The value is a float and stays 0.0 if the key is missing.
     */
    @SerializedName("zoom")
    @Expose
    private float zoom;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

}
