/*
 * Gson model for a JSON object holding a float exposure value under the key "exposure".
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExposureBean {
    /**
     * The value is a float, not an int, and it stays 0.0 if the key is missing.
     */
    @SerializedName("exposure")
    @Expose
    private float exposure;

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

}
