/*
 * Holds a message parsed from JSON that carries a production id, a user id and, under newPgmSlot,
 * the full state of one slot as a nested SlotBean. Gson matches each field to the key in its
 * @SerializedName. Every field is a boxed type, a String or a List, so a key absent from the JSON
 * leaves that field null rather than false or zero. Callers read the parsed values through the
 * getters or build a message through the setters, and toString prints the outer object with the
 * slot's own toString nested inside it.
 */
package com.gardario.android.anywhere.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PgmChangeInfoBean {

    /**
     * Stays null when the JSON has no newPgmSlot key or gives it as null, so callers must check it
     * before reading any slot field.
     */
    @SerializedName("newPgmSlot")
    private SlotBean newPgmSlot;
    /**
     * Integer rather than int, so a missing productionId shows as null instead of 0; unboxing it
     * straight into an int throws on null.
     */
    @SerializedName("productionId")
    private Integer  productionId;
    @SerializedName("userId")
    private String  userId;

    /**
     * Gson reads and writes the fields directly, so these accessor names play no part in the JSON
     * keys.
     */
    public SlotBean getNewPgmSlot() {
        return newPgmSlot;
    }

    public Integer getProductionId() {
        return productionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setNewPgmSlot(SlotBean newPgmSlot) {
        this.newPgmSlot = newPgmSlot;
    }

    public void setProductionId(Integer productionId) {
        this.productionId = productionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null fields print as the text null, and the nested slot is printed through
     * SlotBean.toString.
     */
    @Override
    public String toString() {
        return "PgmChangeInfoBean{" + "productionId=" + productionId + ", userId='" + userId + '\'' +
                ", newPgmSlot=" + newPgmSlot + '}';
    }

    /**
     * Static nested class, so Gson can create it without an enclosing PgmChangeInfoBean, and other
     * code can build one on its own.
     */
    public static class SlotBean {

        /**
         * Each key must match the JSON exactly, case included, as in aSHMName and tId. Changing a
         * key string leaves that field null on parse, while renaming only the Java field has no
         * effect on the JSON.
         */
        @SerializedName("aSHMName")
        private String  aSHMName;
        @SerializedName("audioIsOnPGM")
        private Boolean audioIsOnPGM;
        @SerializedName("currentVolume")
        private Float   currentVolume;
        @SerializedName("isEnabled")
        private Boolean isEnabled;
        @SerializedName("isPreivewing")
        private Boolean isPreivewing;
        @SerializedName("liveState")
        private Integer liveState;
        @SerializedName("living")
        private Boolean living;
        @SerializedName("previewID")
        private String  previewID;
        @SerializedName("ptzControl")
        private Boolean ptzControl;
        @SerializedName("rid")
        private String  rid;
        @SerializedName("sharedMemoryName")
        private String  sharedMemoryName;
        @SerializedName("sliderPosition")
        private Integer sliderPosition;
        @SerializedName("slotNo")
        private String  slotNo;
        @SerializedName("sourceBitrate")
        private String  sourceBitrate;
        @SerializedName("sourceFormat")
        private String  sourceFormat;
        @SerializedName("sourceType")
        private Integer sourceType;
        @SerializedName("tId")
        private String  tId;
        @SerializedName("tName")
        private String  tName;
        @SerializedName("tType")
        private Integer tType;
        @SerializedName("vSHMName")
        private String  vSHMName;
        /**
         * Null when the key is absent, while an empty JSON array gives an empty list instead.
         */
        @SerializedName("pips")
        private List<String> pips;

        public Boolean getAudioIsOnPGM() {
            return audioIsOnPGM;
        }

        public Float getCurrentVolume() {
            return currentVolume;
        }

        /**
         * Returns the isEnabled field even though the accessor name drops the is prefix; Gson
         * binds to the field, so this naming does not affect parsing.
         */
        public Boolean getEnabled() {
            return isEnabled;
        }

        public Integer getLiveState() {
            return liveState;
        }

        public Boolean getLiving() {
            return living;
        }

        public List<String> getPips() {
            return pips;
        }

        public Boolean getPreivewing() {
            return isPreivewing;
        }

        public String getPreviewID() {
            return previewID;
        }

        public Boolean getPtzControl() {
            return ptzControl;
        }

        public String getRid() {
            return rid;
        }

        public String getSharedMemoryName() {
            return sharedMemoryName;
        }

        public Integer getSliderPosition() {
            return sliderPosition;
        }

        public String getSlotNo() {
            return slotNo;
        }

        public String getSourceBitrate() {
            return sourceBitrate;
        }

        public String getSourceFormat() {
            return sourceFormat;
        }

        public Integer getSourceType() {
            return sourceType;
        }

        public String getaSHMName() {
            return aSHMName;
        }

        public String gettId() {
            return tId;
        }

        public String gettName() {
            return tName;
        }

        public Integer gettType() {
            return tType;
        }

        public String getvSHMName() {
            return vSHMName;
        }

        public void setAudioIsOnPGM(Boolean audioIsOnPGM) {
            this.audioIsOnPGM = audioIsOnPGM;
        }

        public void setCurrentVolume(Float currentVolume) {
            this.currentVolume = currentVolume;
        }

        public void setEnabled(Boolean enabled) {
            isEnabled = enabled;
        }

        public void setLiveState(Integer liveState) {
            this.liveState = liveState;
        }

        public void setLiving(Boolean living) {
            this.living = living;
        }

        /**
         * Keeps the caller's list object itself, so later changes to that list show up in this
         * slot and in toString.
         */
        public void setPips(List<String> pips) {
            this.pips = pips;
        }

        public void setPreivewing(Boolean preivewing) {
            isPreivewing = preivewing;
        }

        public void setPreviewID(String previewID) {
            this.previewID = previewID;
        }

        public void setPtzControl(Boolean ptzControl) {
            this.ptzControl = ptzControl;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setSharedMemoryName(String sharedMemoryName) {
            this.sharedMemoryName = sharedMemoryName;
        }

        public void setSliderPosition(Integer sliderPosition) {
            this.sliderPosition = sliderPosition;
        }

        public void setSlotNo(String slotNo) {
            this.slotNo = slotNo;
        }

        public void setSourceBitrate(String sourceBitrate) {
            this.sourceBitrate = sourceBitrate;
        }

        public void setSourceFormat(String sourceFormat) {
            this.sourceFormat = sourceFormat;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }

        public void setaSHMName(String aSHMName) {
            this.aSHMName = aSHMName;
        }

        public void settId(String tId) {
            this.tId = tId;
        }

        public void settName(String tName) {
            this.tName = tName;
        }

        public void settType(Integer tType) {
            this.tType = tType;
        }

        public void setvSHMName(String vSHMName) {
            this.vSHMName = vSHMName;
        }

        /**
         * Wraps each string field in single quotes, so a null string appears as 'null', the same
         * as the literal text null; pips prints in its list form.
         */
        @Override
        public String toString() {
            return "SlotBean{" +
                    "aSHMName='" + aSHMName + '\'' +
                    ", audioIsOnPGM=" + audioIsOnPGM +
                    ", currentVolume=" + currentVolume +
                    ", isEnabled=" + isEnabled +
                    ", isPreivewing=" + isPreivewing +
                    ", liveState=" + liveState +
                    ", living=" + living +
                    ", previewID='" + previewID + '\'' +
                    ", ptzControl=" + ptzControl +
                    ", rid='" + rid + '\'' +
                    ", sharedMemoryName='" + sharedMemoryName + '\'' +
                    ", sliderPosition=" + sliderPosition +
                    ", slotNo='" + slotNo + '\'' +
                    ", sourceBitrate='" + sourceBitrate + '\'' +
                    ", sourceFormat='" + sourceFormat + '\'' +
                    ", sourceType=" + sourceType +
                    ", tId='" + tId + '\'' +
                    ", tName='" + tName + '\'' +
                    ", tType=" + tType +
                    ", vSHMName='" + vSHMName + '\'' +
                    ", pips=" + pips +
                    '}';
        }
    }
}
