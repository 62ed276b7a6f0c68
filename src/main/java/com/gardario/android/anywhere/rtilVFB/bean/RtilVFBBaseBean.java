/*
 * Holds the DataType number and MetaData object that RTIL VFB messages share; the field names
 * match the JSON keys exactly, so Gson fills them by name, and the subclasses add Content and
 * expose these fields through getters.
 */
package com.gardario.android.anywhere.rtilVFB.bean;

/**
 * @ClassName RtilVFBBaseBean
 * @Description RTIL vfb base bean class
 */
public class RtilVFBBaseBean {
    protected int DataType;
    protected MetaData MetaData;


    /**
     * Mirrors the MetaData JSON object; keys missing from the message leave null, or 0 for
     * timestamp.
     */
    public static class MetaData {
        private String requestId;
        private String env;
        private String serviceId;
        /**
         * A long, since values such as 123123123123 in the sample 901 message exceed the int
         * range.
         */
        private long timestamp;
        private String peerId;

        public String getEnv() {
            return env;
        }

        public String getPeerId() {
            return peerId;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        public void setPeerId(String peerId) {
            this.peerId = peerId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }

}
