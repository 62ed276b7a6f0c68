/*
 * Wraps a response envelope: Gson fills errorCode and errorInfo as strings and result as type T.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamResultBean<T> {

    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    @SerializedName("errorInfo")
    @Expose
    private String errorInfo;

    /**
     * Gson learns T only from a TypeToken such as new TypeToken<StreamResultBean<SlotBean>>(){};
     * when parsed with the raw class, a JSON object in result becomes a LinkedTreeMap.
     */
    @SerializedName("result")
    @Expose
    private T result;


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public T getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Appends result through its own toString, so a null result prints result=null.
     */
    @Override
    public String toString() {
        return "StreamResultBean{" +
                "errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", result=" + result +
                '}';
    }
}
