/*
 * Holds a request body with a device id, a program id and a start origin, serialized by Gson under
 * the @SerializedName keys.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartProgramBody {

    @Expose
    @SerializedName("devicePID")
    private String devicePID;

    /**
     * This is a boxed Long, so it can stay null; default Gson omits null fields, so a body with
     * only programId 42 set serializes as {"programId":42}.
     */
    @Expose
    @SerializedName("programId")
    private Long programId;

    @Expose
    @SerializedName("startOrigin")
    private String startOrigin;

    public String getDevicePID() {
        return devicePID;
    }

    public Long getProgramId() {
        return programId;
    }

    public String getStartOrigin() {
        return startOrigin;
    }

    public void setDevicePID(String devicePID) {
        this.devicePID = devicePID;
    }

    public void setProgramId(Long programId) {
        this.programId = programId;
    }

    public void setStartOrigin(String startOrigin) {
        this.startOrigin = startOrigin;
    }
}
