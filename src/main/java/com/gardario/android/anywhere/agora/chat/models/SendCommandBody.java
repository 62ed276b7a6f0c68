/*
 * Builds the JSON body for a command: a party code, a module name and a nested Message that holds
 * an rtilCode, a real party code and an external party value. Callers set the fields and then Gson
 * serializes the object, with Message becoming a nested object under msg.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.SerializedName;

public class SendCommandBody {

    @SerializedName("partyCode")
    private String partyCode;
    @SerializedName("module")
    private String module;
    @SerializedName("msg")
    private Message msg;

    public String getModule() {
        return module;
    }

    public Message getMsg() {
        return msg;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    @Override
    public String toString() {
        return "SendCommandBody{" +
                "partyCode='" + partyCode + '\'' +
                ", module='" + module + '\'' +
                ", msg=" + msg +
                '}';
    }

    public static class Message {

        /**
         * Message.rtilCode is boxed, so leaving it unset omits it from default Gson output.
         * Setting rtilCode to 7 and realPartyCode to "P2" gives msg as
         * {"rtilCode":7,"realPartyCode":"P2"}.
         */
        @SerializedName("rtilCode")
        private Integer rtilCode;
        @SerializedName("realPartyCode")
        private String realPartyCode;
        @SerializedName("externalParty")
        private String externalParty;

        public String getExternalParty() {
            return externalParty;
        }

        public String getRealPartyCode() {
            return realPartyCode;
        }

        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setExternalParty(String externalParty) {
            this.externalParty = externalParty;
        }

        public void setRealPartyCode(String realPartyCode) {
            this.realPartyCode = realPartyCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }

        @Override
        public String toString() {
            return "Message{" +
                    "rtilCode=" + rtilCode +
                    ", realPartyCode='" + realPartyCode + '\'' +
                    ", externalParty='" + externalParty + '\'' +
                    '}';
        }
    }
}
