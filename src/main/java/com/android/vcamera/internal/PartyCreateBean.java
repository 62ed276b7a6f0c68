/*
 * Response bean that Gson fills from JSON, with each of its four string fields bound to a key of
 * the same spelling. Values are kept as strings without conversion, and any key missing from the
 * JSON leaves its field null.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartyCreateBean {

    @SerializedName("errorInfo")
    @Expose
    private String errorInfo;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("repeated")
    @Expose
    private String repeated;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getRepeated() {
        return repeated;
    }

    public String getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setRepeated(String repeated) {
        this.repeated = repeated;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Puts every value in single quotes for logging, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "PartyCreateBean{" +
                "errorInfo='" + errorInfo + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", result='" + result + '\'' +
                ", repeated='" + repeated + '\'' +
                '}';
    }
}
