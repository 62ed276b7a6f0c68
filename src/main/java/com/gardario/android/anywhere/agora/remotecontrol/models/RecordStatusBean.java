/*
 * Gson model for recording status with two string fields, "startRecordTime" and "status".
 */
package com.gardario.android.anywhere.agora.remotecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordStatusBean {
    /**
     * The time is kept as a raw string and is never parsed here, so callers must interpret its
     * format.
     */
    @SerializedName("startRecordTime")
    @Expose
    private String startRecordTime;
    /**
     * Both fields stay null when their keys are missing from the JSON.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getStartRecordTime() {
        return startRecordTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStartRecordTime(String startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
