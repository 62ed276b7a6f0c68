/*
 * Holds one network address message parsed from JSON: an event id and message type, an internal
 * and an external IP with their ports, and whether a main receiver exists along with its name.
 * Fields carry @SerializedName but no @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation would skip every one of them.
 */
package com.gardario.android.anywhere.model;

import com.google.gson.annotations.SerializedName;

public class CCNtpInfoBean {

    /**
     * eventId
     */
    @SerializedName(value = "eventId")
    private String eventId;
    /**
     * msgType
     */
    @SerializedName(value = "msgType")
    private String msgType;
    /**
     * 内网地址
     */
    @SerializedName(value = "intranetIp")
    private String intranetIp;
    /**
     * 内网端口
     */
    @SerializedName(value = "intranetPort")
    private int intranetPort;
    /**
     * 外网地址
     */
    @SerializedName(value = "extranetIp")
    private String extranetIp;
    /**
     * 外网端口
     */
    @SerializedName(value = "extranetPort")
    private int extranetPort;
    /**
     * 是否有主接受者
     */
    @SerializedName(value = "mainServer")
    private boolean mainServer;
    /**
     * 主接受者名字
     */
    @SerializedName(value = "mainReceiverName")
    private String mainReceiverName;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getIntranetIp() {
        return intranetIp;
    }

    public void setIntranetIp(String intranetIp) {
        this.intranetIp = intranetIp;
    }

    /**
     * Primitive int, so a port missing from the JSON reads as 0 rather than null.
     */
    public int getIntranetPort() {
        return intranetPort;
    }

    public void setIntranetPort(int intranetPort) {
        this.intranetPort = intranetPort;
    }

    public String getExtranetIp() {
        return extranetIp;
    }

    public void setExtranetIp(String extranetIp) {
        this.extranetIp = extranetIp;
    }

    /**
     * Same as the internal port: 0 when the JSON had no extranetPort.
     */
    public int getExtranetPort() {
        return extranetPort;
    }

    public void setExtranetPort(int extranetPort) {
        this.extranetPort = extranetPort;
    }

    /**
     * Primitive boolean defaults to false when mainServer is absent, so false cannot tell "no main
     * receiver" from "field missing".
     */
    public boolean isMainServer() {
        return mainServer;
    }

    public void setMainServer(boolean mainServer) {
        this.mainServer = mainServer;
    }

    /**
     * Independent of mainServer; nothing here clears it when mainServer is false.
     */
    public String getMainReceiverName() {
        return mainReceiverName;
    }

    public void setMainReceiverName(String mainReceiverName) {
        this.mainReceiverName = mainReceiverName;
    }

    /**
     * Lists all eight fields, IPs included, in declaration order.
     */
    @Override
    public String toString() {
        return "CCNtpInfoBean{" +
                "eventId='" + eventId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", intranetIp='" + intranetIp + '\'' +
                ", intranetPort=" + intranetPort +
                ", extranetIp='" + extranetIp + '\'' +
                ", extranetPort=" + extranetPort +
                ", mainServer=" + mainServer +
                ", mainReceiverName='" + mainReceiverName + '\'' +
                '}';
    }
}
