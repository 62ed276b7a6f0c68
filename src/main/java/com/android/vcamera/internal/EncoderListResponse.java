/*
 * Gson-mapped response body holding a list of encoders, an error code, an error message and a
 * success flag. Each field is bound to its JSON key by @SerializedName and marked @Expose, so it
 * is included when Gson is built to honor exposure annotations. The getters and setters only read
 * and write the fields, with no checks or defaults.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

import java.util.List;

public class EncoderListResponse {
    @SerializedName("encoders")
    @Expose
    private List<TVUCCRemoteInfo.Encoder> encoders;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    /**
     * Boxed Boolean, so a reply without a success key leaves it null, and unboxing it in a
     * condition would then throw.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * Returns the stored list itself, which is null when the JSON had no encoders key.
     */
    public List<TVUCCRemoteInfo.Encoder> getEncoders() {
        return encoders;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setEncoders(List<TVUCCRemoteInfo.Encoder> encoders) {
        this.encoders = encoders;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
