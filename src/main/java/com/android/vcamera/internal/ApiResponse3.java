/*
 * Gson mapping for a response that carries errorInfo, errorCode and a nested result object. The
 * nested InviteResult holds only one field, an integer inviteMode. Each field is marked with
 * @Expose, so Gson reads and writes it when built to honour that annotation. It is read under the
 * JSON key given in @SerializedName.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse3 {
    @Expose
    @SerializedName("errorInfo")
    private String errorInfo;
    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    @Expose
    @SerializedName("result")
    private InviteResult result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public InviteResult getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(InviteResult result) {
        this.result = result;
    }

    /**
     * If the JSON has no inviteMode key, the primitive int keeps its default value of 0.
     */
    public static class InviteResult {
        @Expose
        @SerializedName("inviteMode")
        private int inviteMode;

        public int getInviteMode() {
            return inviteMode;
        }

        public void setInviteMode(int inviteMode) {
            this.inviteMode = inviteMode;
        }
    }
}
