/*
 * Gson model whose string field "isHEVC" is read back as a boolean.
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwitchHevcBean {

    @SerializedName("isHEVC")
    @Expose
    private String isHEVC;

    /**
     * Only the exact string "1" returns true, while null, "0" or "true" all return false.
     */
    public boolean isHEVC() {
        return "1".equals(isHEVC);
    }

    public void setHEVC(String hevc) {
        this.isHEVC = hevc;
    }
}
