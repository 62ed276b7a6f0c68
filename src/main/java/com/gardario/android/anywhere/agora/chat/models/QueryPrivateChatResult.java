/*
 * Holds one private-chat record that Gson reads from JSON, with each field bound to the JSON key
 * named in its @SerializedName. The getters and setters copy references and do no checks, and
 * toString prints every field for logging. Every field is a String or a boxed number, so any key
 * missing from the JSON leaves its field null rather than zero or empty.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryPrivateChatResult {

    @SerializedName("annotation")
    @Expose
    private String annotation;
    /**
     * createTime and updateTime are boxed Longs, so a JSON number such as 42 fits, and an absent
     * key yields null instead of 0.
     */
    @SerializedName("createTime")
    @Expose
    private Long createTime;
    /**
     * deleteFlag is read as a JSON number here. A missing key gives null, and unboxing
     * getDeleteFlag() into an int then throws NullPointerException.
     */
    @SerializedName("deleteFlag")
    @Expose
    private Integer deleteFlag;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("lockKey")
    @Expose
    private String lockKey;
    /**
     * mark and subKey are Strings here, while StartPrivateChatBody.PrivateChatBean sends them as
     * Integers. Gson turns a JSON number such as 3 into the string "3" when it reads into a String
     * field.
     */
    @SerializedName("mark")
    @Expose
    private String mark;
    @SerializedName("subKey")
    @Expose
    private String subKey;
    @SerializedName("updateTime")
    @Expose
    private Long updateTime;
    @SerializedName("value")
    @Expose
    private String value;

    public String getAnnotation() {
        return annotation;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getLockKey() {
        return lockKey;
    }

    public String getMark() {
        return mark;
    }

    public String getSubKey() {
        return subKey;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getValue() {
        return value;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration. Null values appear as the text
        // null, and String fields are wrapped in single quotes, so a missing key shows as
        // key='null'.
        return "QueryPrivateChatResult{" +
                "id='" + id + '\'' +
                ", deleteFlag=" + deleteFlag +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", mark='" + mark + '\'' +
                ", annotation='" + annotation + '\'' +
                ", key='" + key + '\'' +
                ", subKey='" + subKey + '\'' +
                ", value='" + value + '\'' +
                ", lockKey='" + lockKey + '\'' +
                '}';
    }
}
