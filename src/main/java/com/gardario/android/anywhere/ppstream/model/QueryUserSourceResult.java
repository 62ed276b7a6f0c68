/*
 * Receives one record of a JSON response through Gson, with Lombok @Data supplying getters,
 * setters, equals, hashCode and toString. Most values are typed String, and Gson's String adapter
 * also accepts JSON numbers and booleans as their text. Fields typed Object keep whatever
 * structure the server sends.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class QueryUserSourceResult {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("peerId")
    private String peerId;
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;
    @SerializedName("ip")
    private String ip;
    /**
     * Because this field is a String, a numeric port in the JSON still parses, and callers must
     * convert it themselves before using it as a number.
     */
    @SerializedName("port")
    private String port;
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("times")
    private String times;
    /**
     * Gson fills an Object field by shape: a JSON object becomes a map, an array becomes a list,
     * and a number becomes a Double.
     */
    @SerializedName("livePeerId")
    private Object livePeerId;
    @SerializedName("livePeerName")
    private Object livePeerName;
    @SerializedName("resourceId")
    private String resourceId;
    @SerializedName("remark")
    private String remark;
    @SerializedName("platform")
    private String platform;
    @SerializedName("version")
    private String version;
    @SerializedName("url")
    private String url;
    @SerializedName("available")
    private String available;
    @SerializedName("batteryInfo")
    private Object batteryInfo;
    @SerializedName("bookmarks")
    private Object bookmarks;
    @SerializedName("tokenStatus")
    private Object tokenStatus;
    @SerializedName("gridLivePeerId")
    private Object gridLivePeerId;
    @SerializedName("gridLivePeerName")
    private Object gridLivePeerName;
    /**
     * This is the only Integer field here, so a fractional or non-numeric value under this key
     * makes parsing fail.
     */
    @SerializedName("postion")
    private Integer postion;
    @SerializedName("metaData")
    private Object metaData;
    @SerializedName("isRelay")
    private String isRelay;
    @SerializedName("build")
    private Object build;
    @SerializedName("ext")
    private Object ext;
    @SerializedName("portAggregate")
    private Object portAggregate;
    @SerializedName("portAggregateWeb")
    private Object portAggregateWeb;
    @SerializedName("userBookmarkDevice")
    private Object userBookmarkDevice;
    @SerializedName("parentBookmarkDevice")
    private Object parentBookmarkDevice;
}
