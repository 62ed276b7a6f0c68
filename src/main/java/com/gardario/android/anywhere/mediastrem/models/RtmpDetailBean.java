/*
 * Groups stream transport settings as plain fields with Lombok-generated accessors; the Integer
 * fields are boxed, so each can be null when unset.
 */
package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

@Data
public class RtmpDetailBean {

    private String mode;
    private Integer duration;
    private Integer sliceCount;
    private Integer port;
    private String ip;
    private Integer latency;
    private String index;
    private Integer packetSize;
    private String advParams;
    private Integer proMPEGPort;
    private Integer proMPEGRows;
    private Integer proMPEGColumns;
    private String rtmpUrl;

}
