/*
 * Holds a story list result: an error code, error text, and a list of content entries, each with a
 * sender, receivers, title, flags and timestamps. Both the outer class and ContentBean implement
 * Serializable, so the whole tree can go through Java serialization, provided the concrete list
 * and each Object-typed value are serializable too. With no explicit serialVersionUID, the JVM
 * derives one from the class shape, so adding or removing fields stops older serialized copies
 * from reading back.
 */
package com.gardario.android.anywhere.model;

import java.io.Serializable;
import java.util.List;

public class MediaMindStoryListBean implements Serializable {

    private String errorCode;
    private String errorInfo;
    /**
     * Null until set; callers must check it before iterating.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * One story entry. Three fields are typed Object, so they accept any value, but Java
     * serialization throws NotSerializableException if a value held there is not itself
     * serializable.
     */
    public static class ContentBean implements Serializable {

        private String assign;
        private String creator;
        /**
         * A primitive int, so it reads as 0 when never set, which cannot be told apart from an
         * explicit 0.
         */
        private int delete_flag;
        private Object fg_story_id;
        private String alert;
        private String id;
        private String sender;
        private String receiver;
        /**
         * Kept as a separate single string next to receiver, with no splitting into a list.
         */
        private String receivers;
        private String title;
        private Object type;
        private Object slug;
        /**
         * Primitive longs default to 0 when never set; no unit is fixed by this class.
         */
        private long create_time;
        private long update_time;

        public String getAlert() {
            return alert;
        }

        public String getAssign() {
            return assign;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getCreator() {
            return creator;
        }

        public int getDelete_flag() {
            return delete_flag;
        }

        public Object getFg_story_id() {
            return fg_story_id;
        }

        public String getId() {
            return id;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceivers() {
            return receivers;
        }

        public String getSender() {
            return sender;
        }

        public Object getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public Object getType() {
            return type;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public void setAssign(String assign) {
            this.assign = assign;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setDelete_flag(int delete_flag) {
            this.delete_flag = delete_flag;
        }

        public void setFg_story_id(Object fg_story_id) {
            this.fg_story_id = fg_story_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setReceivers(String receivers) {
            this.receivers = receivers;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSlug(Object slug) {
            this.slug = slug;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }
    }
}
