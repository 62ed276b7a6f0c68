/*
 * Builds the JSON body for starting a private chat: an annotation string and a list of
 * PrivateChatBean entries, each with an annotation, module, key, subKey, mark and value. Gson
 * writes the list as a JSON array of objects. The setter stores the caller's list reference, so
 * later changes to that list show up in what gets serialized.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartPrivateChatBody {

    @Expose
    @SerializedName("annotation")
    private String annotation;
    /**
     * The JSON key is userKkvs, not the Java field name. Renaming the field is harmless, but
     * changing this annotation changes the key the request sends.
     */
    @Expose
    @SerializedName("userKkvs")
    private List<PrivateChatBean> privateChatBeanList;

    public String getAnnotation() {
        return annotation;
    }

    public List<PrivateChatBean> getPrivateChatBeanList() {
        return privateChatBeanList;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setPrivateChatBeanList(List<PrivateChatBean> privateChatBeanList) {
        this.privateChatBeanList = privateChatBeanList;
    }

    @Override
    public String toString() {
        // Prints the list before the annotation, the reverse of declaration order, and each bean
        // prints through its own toString.
        return "StartPrivateChatBody{" +
                "privateChatBeanList=" + privateChatBeanList +
                ", annotation='" + annotation + '\'' +
                '}';
    }

    public static class PrivateChatBean {

        @Expose
        @SerializedName("annotation")
        private String annotation;
        @Expose
        @SerializedName("module")
        private String module;
        @Expose
        @SerializedName("key")
        private String key;
        /**
         * subKey and mark are Integers here but Strings in QueryPrivateChatResult. A bean with
         * subKey 2 serializes as "subKey":2, a number, not "2".
         */
        @Expose
        @SerializedName("subKey")
        private Integer subKey;
        @Expose
        @SerializedName("mark")
        private Integer mark;
        /**
         * value is a Boolean, so a bean left unset drops it from default Gson output rather than
         * sending false.
         */
        @Expose
        @SerializedName("value")
        private Boolean value;

        public String getAnnotation() {
            return annotation;
        }

        public String getKey() {
            return key;
        }

        public Integer getMark() {
            return mark;
        }

        public String getModule() {
            return module;
        }

        public Integer getSubKey() {
            return subKey;
        }

        public Boolean getValue() {
            return value;
        }

        public void setAnnotation(String annotation) {
            this.annotation = annotation;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMark(Integer mark) {
            this.mark = mark;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setSubKey(Integer subKey) {
            this.subKey = subKey;
        }

        public void setValue(Boolean value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "PrivateChatBean{" +
                    "annotation='" + annotation + '\'' +
                    ", module='" + module + '\'' +
                    ", key='" + key + '\'' +
                    ", subKey=" + subKey +
                    ", mark=" + mark +
                    ", value=" + value +
                    '}';
        }
    }
}
