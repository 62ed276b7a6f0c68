/*
 * Gson data model for a page response, holding error info, an error code, a nested result and a
 * repeated value. Each field is mapped by its JSON name and carries Expose, so accessors and
 * toString only read or replace these four values.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartyLinePageBean {
    /**
     * Expose matters only when Gson is built to exclude fields without the annotation; all four
     * fields carry it, so they serialize either way.
     */
    @Expose
    @SerializedName("errorInfo")
    private String errorInfo;
    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    @Expose
    @SerializedName("result")
    private PartyLinePageResult result;
    @Expose
    @SerializedName("repeated")
    private String repeated;

    /**
     * Gson uses this no-arg constructor when deserializing, then fills the fields.
     */
    public PartyLinePageBean() {
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorInfo() {
        return this.errorInfo;
    }

    public String getRepeated() {
        return this.repeated;
    }

    public PartyLinePageResult getResult() {
        return this.result;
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

    public void setResult(PartyLinePageResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // result is printed through its own toString. Null fields print as null, and the three
        // string fields are wrapped in single quotes.
        return "PartyLinePageBean{errorInfo='" + this.errorInfo + '\'' + ", errorCode='" + this.errorCode + '\'' + ", result=" + this.result + ", repeated='" + this.repeated + '\'' + '}';
    }
}
