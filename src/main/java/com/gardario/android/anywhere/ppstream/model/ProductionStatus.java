/*
 * Holds a production status JSON payload that Gson binds by the key in each @SerializedName, with
 * Lombok @Data generating the accessors, equals, hashCode and toString. Nested static classes
 * mirror nested JSON objects: each output lists copiers with a nickname and RTMP URL, and the
 * source points at program and preview slots. Wrapper types such as Integer and Boolean stay null
 * when a key is absent.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * This is a data entity class of production status metadata
 */
@Data
public class ProductionStatus {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("gridPid")
    @Expose
    private String gridPid;

    @SerializedName("mainRid")
    @Expose
    private String mainRid;

    @SerializedName("publicIp")
    @Expose
    private String publicIp;

    @SerializedName("outputs")
    @Expose
    private List<Outputs> outputs;

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("streamingShareIds")
    @Expose
    private List<Integer> streamingShareIds;

    @SerializedName("features")
    @Expose
    private Features features;

    @SerializedName("source")
    @Expose
    private Source source;

    /**
     * Typed as Object, so Gson picks the shape from the JSON itself, for example a map for an
     * object or a list for an array, and callers must check the runtime type.
     */
    @SerializedName("gridUrls")
    @Expose
    private java.lang.Object gridUrls;

    @SerializedName("hlsUrls")
    @Expose
    private java.lang.Object hlsUrls;

    @SerializedName("streamingNum")
    @Expose
    private Integer streamingNum;

    @SerializedName("streaming")
    @Expose
    private Boolean streaming;

    @SerializedName("currentInstanceId")
    @Expose
    private String currentInstanceId;

    @Data
    public static class Outputs {

        @SerializedName("copiers")
        @Expose
        private List<Copiers> copiers;

        @Data
        public static class Copiers {

            @SerializedName("nickName")
            @Expose
            private String nickName;

            @SerializedName("rtmpUrl")
            @Expose
            private String rtmpUrl;
        }
    }

    @Data
    public static class Features {

        /**
         * Kept as String; Gson's string adapter also accepts a JSON number here, so 2 is read as
         * "2".
         */
        @SerializedName("receiverNum")
        @Expose
        private String receiverNum;

        @SerializedName("format")
        @Expose
        private String format;

        @SerializedName("audioChannelNum")
        @Expose
        private String audioChannelNum;
    }

    @Data
    public static class Source {

        /**
         * Left as Object like gridUrls, so its structure depends on the incoming JSON.
         */
        @SerializedName("slots")
        @Expose
        private Object slots;

        @SerializedName("pgm")
        @Expose
        private pgm pgm;

        @SerializedName("pvw")
        @Expose
        private PVW pvw;
    }

    @Data
    public static class pgm {

        @SerializedName("slot")
        @Expose
        private String slot;
    }

    @Data
    public static class PVW {

        @SerializedName("slot")
        @Expose
        private String slot;
    }
}
