/*
 * Holds a JSON response envelope that Gson maps: a RtilServiceInfo payload under "data", an error
 * message and a success flag. Each field is an object type, so a key missing from the JSON leaves
 * that field null, including the boxed Boolean success.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse4 {

    @SerializedName("data")
    @Expose
    private RtilServiceInfo data;
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public RtilServiceInfo getData() {
        return data;
    }

    public void setData(RtilServiceInfo data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
