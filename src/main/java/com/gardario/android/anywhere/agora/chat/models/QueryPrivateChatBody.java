package com.gardario.android.anywhere.agora.chat.models;

public class QueryPrivateChatBody {
    private String annotation;
    private String key;
    private boolean value;

    public String getAnnotation() {
        return annotation;
    }

    public String getKey() {
        return key;
    }

    public boolean isValue() {
        return value;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
