package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Content of the replies to the RTIL center feature query and service setting (1105, 1106).
 */
public class RtilFeatureContent {

    @SerializedName("data")
    @Expose
    private Authority data;
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public void setData(Authority data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * The stored authority per service: 0 ask, 1 refused, 2 granted.
     */
    public static class Authority {

        @SerializedName("cc")
        @Expose
        private Integer commandCenter;
        @SerializedName("Channel")
        @Expose
        private Integer channel;
        @SerializedName("Search")
        @Expose
        private Integer search;

        public void setCommandCenter(Integer commandCenter) {
            this.commandCenter = commandCenter;
        }

        public void setChannel(Integer channel) {
            this.channel = channel;
        }

        public void setSearch(Integer search) {
            this.search = search;
        }
    }
}
