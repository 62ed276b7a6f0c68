/*
 * Entity holding message fields, with its column metadata derived by reflection from the class
 * once and shared by every instance. The string constants name the keys, and getFields gives
 * BaseEntity the cached field array.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Field;

public class ChatMessage extends BaseEntity {
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String IS_SEND = "isSend";
    public static final String IS_SHOW_TIMER = "isShowTimer";
    public static final String CREATE_TIME = "createTime";
    public static final String TALKER = "talker";
    public static final String CONTENT = "content";
    public static final String IMG_PATH = "imgPath";
    public static final String RESERVED = "reserved";
    public static final String LV_BUFFER = "lvbuffer";
    public static final String MSG_SVR_ID = "msgSvrId";
    public static final String MSG_ID = "msgId";

    /**
     * Computed once when the class initialises. getFields returns this same array, so any change
     * to it is seen by every instance.
     */
    protected static Field[] columnFields = collectFields(ChatMessage.class);

    /**
     * Built from columnFields when the class loads and shared by every instance.
     */
    public static final String[] columnNames = columnNamesOf(
            columnFields);

    public byte[] lvBuffer;
    public String msgSvrIdText;
    public long localMsgId;

    public int messageType;
    public int sendFlag = 0;
    public int messageStatus;
    public int showTimerFlag = 0;
    public long createTime;
    public String talkerName;
    public String content;
    public String imagePath;
    public String reservedText;
    public int reservedFlag;

    /**
     * String fields start empty rather than null, so they can be read without null checks; numeric
     * fields stay zero.
     */
    public ChatMessage() {
        talkerName = "";
        content = "";
        imagePath = "";
        reservedText = "";
        msgSvrIdText = "";
    }

    /**
     * talkerName takes the argument as given, null included.
     */
    public ChatMessage(String talker) {
        content = "";
        imagePath = "";
        reservedText = "";
        msgSvrIdText = "";

        this.talkerName = talker;
    }

    public ChatMessage(long localMsgId) {
        talkerName = "";
        content = "";
        imagePath = "";
        reservedText = "";
        msgSvrIdText = "";

        this.localMsgId = localMsgId;
    }

    @Override
    public Field[] getFields() {
        return columnFields;
    }
}
