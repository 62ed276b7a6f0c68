package com.android.vcamera.internal;

/**
 * One metadata entry: a node name and its content. The database helper reads the pair as key and
 * value, the editor and the XML helper as name and content.
 */
public class ChatSession {

    private final String name;
    private final String content;

    public ChatSession(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return name;
    }

    public String getValue() {
        return content;
    }
}
