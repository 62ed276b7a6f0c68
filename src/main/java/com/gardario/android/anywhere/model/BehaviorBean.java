/*
 * Gson-mapped record of one behavior entry: a key with its string value, a notify flag, and text
 * fields for mark, annotation, initiator and subKey. Every field carries @Expose, so a Gson that
 * requires that annotation still reads and writes all of them.
 */
package com.gardario.android.anywhere.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BehaviorBean {

    /**
     * Constant key names; nothing in this class checks that key holds one of them, so any string
     * is accepted.
     */
    public final static String KEY_BEHAVIOR_NO_AUDIO = "noAudio";
    public final static String KEY_BEHAVIOR_NO_CAMERA = "noCamera";
    public final static String KEY_BEHAVIOR_NICKNAME = "nickName";
    public final static String KEY_BEHAVIOR_ORGANIZATION = "organization";
    public final static String KEY_BEHAVIOR_PRIVATE_CHAT = "privateChat";
    public final static String KEY_BEHAVIOR_CALLPIP = "callPip";
    public final static String KEY_BEHAVIOR_CALLHOST = "callHost";
    /*呼叫该通道所有成员*/
    public final static String KEY_BEHAVIOR_CALLALL = "callAll";

    @Expose
    @SerializedName(value="key")
    private String key;

    @Expose
    @SerializedName(value="value")
    private String value;

    /**
     * Boxed Boolean, so it stays null when the JSON omits it; unboxing it without a null check
     * throws.
     */
    @Expose
    @SerializedName(value="notify")
    private Boolean notify;//是否需要通知

    @Expose
    @SerializedName(value="mark")
    private String mark;

    @Expose
    @SerializedName(value="annotation")
    private String annotation;//注释

    @Expose
    @SerializedName(value="initiator")
    private String initiator;//操作人名称

    @Expose
    @SerializedName(value = "subKey")
    private String subKey;

	public String getAnnotation() {
		return annotation;
	}

	public String getInitiator() {
		return initiator;
	}

	public String getKey() {
		return key;
	}

	public String getMark() {
		return mark;
	}

	/**
	 * May return null; see the notify field.
	 */
	public Boolean getNotify() {
		return notify;
	}

	public String getSubKey() {
		return subKey;
	}

	public String getValue() {
		return value;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setNotify(Boolean notify) {
		this.notify = notify;
	}

	public void setSubKey(String subKey) {
		this.subKey = subKey;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * subKey is left out of this text, so two beans that differ only in subKey log the same.
	 */
	@Override
	public String toString() {
		return "BehaviorBean{" +
				"key='" + key + '\'' +
				", value='" + value + '\'' +
				", notify=" + notify +
				", mark='" + mark + '\'' +
				", annotation='" + annotation + '\'' +
				", initiator='" + initiator + '\'' +
				'}';
	}
}
