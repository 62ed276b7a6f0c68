/*
 * Holds one slot record mapped from JSON by Gson; Lombok @Data generates accessors, equals,
 * hashCode and toString from the fields.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SlotBean {

    @SerializedName("living")
    @Expose
    private boolean living;

    @SerializedName("slotNo")
    @Expose
    private String slotNo;

    /**
     * A missing key keeps this empty string, because Gson creates the object through the no-arg
     * constructor.
     */
    @SerializedName("sharedMemoryName")
    @Expose
    private String sharedMemoryName = "";

    @SerializedName("tName")
    @Expose
    private String tName = "";

    @SerializedName("isEnd")
    @Expose
    private boolean isEnd;
}
