/*
 * A mutable holder for four string values: app key, session, timestamp and signature. There is no
 * validation or derived state, and each field stays null until its setter runs.
 */
package com.gardario.android.anywhere.model;

public class DestinationBean {

    private String appkey;
    private String session;
    private String timestamp;
    private String signature;

    public String getAppkey() {
        return appkey;
    }

    public String getSession() {
        return session;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
