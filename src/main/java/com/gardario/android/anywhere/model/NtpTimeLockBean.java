package com.gardario.android.anywhere.model;

import com.google.gson.annotations.SerializedName;

/**
 * One NTP time lock endpoint: the server address and its port, as NtpHelper hands them to the
 * engine.
 */
public class NtpTimeLockBean {

    /**
     * 地址
     */
    @SerializedName(value = "ip")
    private String ip;
    /**
     * 端口
     */
    @SerializedName(value = "port")
    private String port;

    public NtpTimeLockBean(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
