package com.gardario.android.anywhere.agora.commentator;

public class SetListBean {
    private String annotation;
    private String initiator;
    private int mark;
    private String key;
    private String value;
    private int notify;

    public String getAnnotation() {
        return annotation;
    }

    public String getInitiator() {
        return initiator;
    }

    public int getMark() {
        return mark;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getNotify() {
        return notify;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }
}
