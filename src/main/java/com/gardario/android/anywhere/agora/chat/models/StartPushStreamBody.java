/*
 * Builds the JSON body for starting a push stream: a party code, a source type and a nested
 * ReceiverSourceBean with a receiver id, its own source type and a list of track ids. Gson nests
 * the bean as an object under receiverSource.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartPushStreamBody {

    @Expose
    @SerializedName("partyCode")
    private String partyCode;
    /**
     * sourceType appears both here and inside ReceiverSourceBean. The two are independent fields,
     * so setting one does not fill the other.
     */
    @Expose
    @SerializedName("sourceType")
    private String sourceType;
    /**
     * If receiverSource is left null, default Gson output omits it.
     */
    @Expose
    @SerializedName("receiverSource")
    private ReceiverSourceBean receiverSource;

    public String getPartyCode() {
        return partyCode;
    }

    public ReceiverSourceBean getReceiverSource() {
        return receiverSource;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setReceiverSource(ReceiverSourceBean receiverSource) {
        this.receiverSource = receiverSource;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "StartPushStreamBody{" +
                "partyCode='" + partyCode + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", receiverSource=" + receiverSource +
                '}';
    }

    public static class ReceiverSourceBean {

        @Expose
        @SerializedName("receiverId")
        private String receiverId;
        @Expose
        @SerializedName("sourceType")
        private String sourceType;
        /**
         * trackIds is List<?>, so Gson writes each element by its runtime type. When read back,
         * untyped numbers become Double, so 3 comes back as 3.0.
         */
        @Expose
        @SerializedName("trackIds")
        private List<?> trackIds;

        public String getReceiverId() {
            return receiverId;
        }

        public String getSourceType() {
            return sourceType;
        }

        public List<?> getTrackIds() {
            return trackIds;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public void setTrackIds(List<?> trackIds) {
            this.trackIds = trackIds;
        }

        @Override
        public String toString() {
            return "ReceiverSourceBean{" +
                    "receiverId='" + receiverId + '\'' +
                    ", sourceType='" + sourceType + '\'' +
                    ", trackIds=" + trackIds +
                    '}';
        }
    }
}
