package com.android.vcamera.internal;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Content of the reply to the RTIL center status query (1103): one entry per party.
 */
public class QueryResponseContent {

    @SerializedName("data")
    @Expose
    private List<RtilServiceInfo> data;
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public void setData(List<RtilServiceInfo> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
