/*
 * Gson data holder for one nullable Integer read from the JSON key flipVideo. @Expose keeps it for
 * Gson instances limited to exposed fields, and toString prints it.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryFlipVideoBean {
    @SerializedName("flipVideo")
    @Expose
    private Integer flipVideo;

    public Integer getFlipVideo() {
        return flipVideo;
    }

    public void setFlipVideo(Integer flipVideo) {
        this.flipVideo = flipVideo;
    }


    @Override
    public String toString() {
        return "QueryFlipVideoBean{" +
                "flipVideo=" + flipVideo +
                '}';
    }
}
