/*
 * Maps one conversation row to public fields (conversation ids, message type, time, unread count,
 * status, user name, flag, timestamp, content and chat mode), each with a getter and setter that
 * only read or write that field. Column-name strings and int codes for flags, chat modes, send
 * states and media types sit alongside. The field list is gathered once by reflection when the
 * class loads and is handed out by getFields to every instance.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Field;

/**
 * 会话记录类（用于数据库映射）
 */
public class ConversationRecord extends BaseEntity {
    public static final String COLUMN_CONVERSATION = "conversation";
    public static final String COLUMN_BOTTLE_CONVERSATION = "bottleconversation";
    public static final String COLUMN_UNREAD_COUNT = "unReadCount";
    public static final String COLUMN_CHAT_MODE = "chatmode";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_IS_SEND = "isSend";
    public static final String COLUMN_CONVERSATION_TIME = "conversationTime";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_MSG_TYPE = "msgType";
    public static final String COLUMN_FLAG = "flag";

    /**
     * Several codes share the value 0 (FLAG_CLEAR, MODE_GROUP, STATE_PENDING, STATE_IDLE), so a
     * newly built record, whose int fields default to 0, already reads as each of them.
     */
    public static final int FLAG_CLEAR = 0;
    public static final int FLAG_SET = 1;
    public static final int MODE_PRIVATE = 5;
    public static final int MODE_GROUP = 0;
    public static final int MODE_SECRET = 1;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_PENDING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_RECEIVED = 2;
    public static final int STATE_READ = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_IDLE = 0;
    public static final long MAX_TIMESTAMP = Long.MAX_VALUE;
    public static final int TYPE_IMAGE = 6;
    public static final int TYPE_VIDEO = 7;
    /**
     * Has no initializer of its own; it is filled as a side effect of the columnNames initializer
     * below and stays null until that line runs during class loading.
     */
    protected static Field[] declaredFields;
    /**
     * Assigning declaredFields inside the call makes the reflected field array and the derived
     * column names come from the same collectFields result, computed once per class load.
     */
    public static final String[] columnNames = BaseEntity.toColumnNames(declaredFields = BaseEntity.collectFields(ConversationRecord.class));

    public String conversation; // 会话ID
    public String bottleConversation; // 漂流瓶会话ID
    public int msgType; // 消息类型
    public long conversationTime; // 会话时间
    public int unReadCount; // 未读数
    public int status; // 状态
    public String username; // 用户名
    public int flag; // 标志位
    public long timestamp; // 时间戳
    public String content; // 内容
    public int chatMode; // 聊天模式
    public ConversationRecord() {
    }

    public static Field[] getDeclaredFields() {
        return declaredFields;
    }

    public void setBottleConversation(String bottle) {
        this.bottleConversation = bottle;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChatMode(int mode) {
        this.chatMode = mode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the shared static array itself rather than a copy, so any change to its elements is
     * seen by every record of this class.
     */
    @Override
    public Field[] getFields() {
        return declaredFields;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public String getConversation() {
        return this.conversation;
    }

    public long getConversationTime() {
        return this.conversationTime;
    }

    public String getUsername() {
        return this.username;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getBottleConversation() {
        return this.bottleConversation;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getStatus() {
        return this.status;
    }

    public int getChatMode() {
        return this.chatMode;
    }

    public String getContent() {
        return this.content;
    }

    public void setUnReadCount(int count) {
        this.unReadCount = count;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public void setConversationTime(long time) {
        this.conversationTime = time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Sets only the content; every other field keeps its default of null or 0.
     */
    public ConversationRecord(String content) {
        this.content = content;
    }
}
