/*
 * Gson data holder for a string under "annotation" and two lists under "keys" and "marks". The
 * field names differ from the JSON keys, so @SerializedName sets the mapping.
 */
package com.gardario.android.anywhere.agora.commentator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetListBean {
    @Expose
    @SerializedName("annotation")
    private String annotation;//	string
    @Expose
    @SerializedName("keys")
    private List<String> keyList;//	array
    @Expose
    @SerializedName("marks")
    private List<Integer> markList;//	array


    public String getAnnotation() {
        return annotation;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public List<Integer> getMarkList() {
        return markList;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    /**
     * Stores the caller's list reference as it is, so later changes made through either reference
     * show up in the bean and in what getKeyList returns.
     */
    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    /**
     * Same reference sharing as setKeyList; a null list is stored as null.
     */
    public void setMarkList(List<Integer> markList) {
        this.markList = markList;
    }

    @Override
    public String toString() {
        return "QueryFlipVideoBody{" +
                "annotation='" + annotation + '\'' +
                ", keyList=" + keyList +
                ", markList=" + markList +
                '}';
    }
}
