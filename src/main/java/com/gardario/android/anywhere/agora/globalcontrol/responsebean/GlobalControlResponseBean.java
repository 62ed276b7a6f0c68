/*
 * Gson model for a global control reply: the top-level JSON carries errorCode, errorInfo and a
 * nested result object whose only field is tokenCode. Each field is marked @Expose, so it is still
 * read when the Gson instance is built to skip fields without that mark. A reply without a result
 * object leaves getResult null.
 */
package com.gardario.android.anywhere.agora.globalcontrol.responsebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalControlResponseBean {
    @SerializedName("result")
    @Expose
    private result result;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("errorInfo")
    @Expose
    private String errorInfo;


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public GlobalControlResponseBean.result getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(GlobalControlResponseBean.result result) {
        this.result = result;
    }

    public static class result {
        @SerializedName("tokenCode")
        @Expose
        private String tokenCode;

        public String getTokenCode() {
            return tokenCode;
        }

        public void setTokenCode(String tokenCode) {
            this.tokenCode = tokenCode;
        }
    }
}
