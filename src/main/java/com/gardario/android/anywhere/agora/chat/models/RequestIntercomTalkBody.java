/*
 * Builds the JSON body for an intercom-talk request: a party code, three rtilCode values, a
 * boolean value and a nested Message that holds an ack number. The caller fills it through setters
 * and Gson serializes it, with Message becoming a nested JSON object under msg. Nothing is
 * validated, so any field left unset stays null.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestIntercomTalkBody {
    /**
     * A default Gson leaves out null fields. Setting only partyCode to "P1", rtilCode to 7 and
     * value to true yields {"partyCode":"P1","rtilCode":7,"value":true}, with keys in declaration
     * order.
     */
    @Expose
    @SerializedName("partyCode")
    private String partyCode;
    @Expose
    @SerializedName("rtilCode")
    private Integer rtilCode;
    @Expose
    @SerializedName("startRtilCode")
    private Integer startRtilCode;
    @Expose
    @SerializedName("receiveRtilCode")
    private Integer receiveRtilCode;
    @Expose
    @SerializedName("msg")
    private Message msg;
    @Expose
    @SerializedName("value")
    private Boolean value;

    public Message getMsg() {
        return msg;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public Integer getReceiveRtilCode() {
        return receiveRtilCode;
    }

    public Integer getRtilCode() {
        return rtilCode;
    }

    public Integer getStartRtilCode() {
        return startRtilCode;
    }

    public Boolean getValue() {
        return value;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setReceiveRtilCode(Integer receiveRtilCode) {
        this.receiveRtilCode = receiveRtilCode;
    }

    public void setRtilCode(Integer rtilCode) {
        this.rtilCode = rtilCode;
    }

    public void setStartRtilCode(Integer startRtilCode) {
        this.startRtilCode = startRtilCode;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RequestIntercomTalkBody{" +
                "partyCode='" + partyCode + '\'' +
                ", rtilCode=" + rtilCode +
                ", startRtilCode=" + startRtilCode +
                ", receiveRtilCode=" + receiveRtilCode +
                ", msg=" + msg +
                ", value=" + value +
                '}';
    }

    /**
     * Message is nested so that it serializes as an object: setting ack to 1 makes msg appear as
     * {"ack":1}. A Message that is never set leaves msg out of default Gson output entirely.
     */
    public static class Message {

        @Expose
        @SerializedName("ack")
        private Integer ack;

        public Integer getAck() {
            return ack;
        }

        public void setAck(Integer ack) {
            this.ack = ack;
        }

        @Override
        public String toString() {
            return "Message{" +
                    "ack=" + ack +
                    '}';
        }
    }
}
