/*
 * Generic Gson envelope mapping the JSON keys DataType, MetaData and Content. Because T is erased,
 * Gson needs the full parameterized type to fill content as T. metaData is typed Object, so Gson
 * builds generic maps, lists or primitives for it.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseWrapper<T> {
    @SerializedName("DataType")
    @Expose
    private Integer dataType;

    @Expose
    @SerializedName("MetaData")
    private Object metaData;

    @Expose
    @SerializedName("Content")
    private T content;

    public T getContent() {
        return content;
    }

    public Integer getDataType() {
        return dataType;
    }

    public Object getMetaData() {
        return metaData;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public void setMetaData(Object metaData) {
        this.metaData = metaData;
    }
}
