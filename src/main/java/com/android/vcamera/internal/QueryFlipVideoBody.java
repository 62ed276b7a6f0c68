/*
 * Gson-mapped body with three exposed fields serialized as annotation, keys and marks. The getters
 * and setters hand out and store the list references directly, so callers share them instead of
 * getting copies.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryFlipVideoBody {
    @Expose
    @SerializedName("annotation")
    private String annotation;
    @Expose
    @SerializedName("keys")
    private List<String> keys;
    @Expose
    @SerializedName("marks")
    private List<Integer> marks;

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public List<Integer> getMarks() {
        return marks;
    }

    public void setMarks(List<Integer> marks) {
        this.marks = marks;
    }

    @Override
    public String toString() {
        // The text labels the lists keyList and markList, which differ from their JSON names keys
        // and marks.
        return "QueryFlipVideoBody{" +
                "annotation='" + annotation + '\'' +
                ", keyList=" + keys +
                ", markList=" + marks +
                '}';
    }
}
