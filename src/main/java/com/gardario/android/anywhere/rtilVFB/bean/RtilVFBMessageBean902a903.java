/*
 * Maps a leave message: the shared DataType and MetaData plus a Content object that keeps only
 * partyCode, so Gson drops any other Content keys such as success or errorCode.
 */
package com.gardario.android.anywhere.rtilVFB.bean;

/**
 * @ClassName RtilVFBMessageBean902a903
 * @Description RTIL leave vfb bean class
 */
public class RtilVFBMessageBean902a903 extends RtilVFBBaseBean {
    private Content Content;


    public Content getContent() {
        return Content;
    }

    public int getDataType() {
        return DataType;
    }

    public RtilVFBBaseBean.MetaData getMetadata() {
        return MetaData;
    }

    public void setContent(Content content) {
        Content = content;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public void setMetadata(RtilVFBBaseBean.MetaData data) {
        MetaData = data;
    }

    /**
     * Only partyCode is bound, as a long, matching the field type used in join messages.
     */
    public static class Content {
        private long partyCode;

        public long getPartyCode() {
            return partyCode;
        }

        public void setPartyCode(long partyCode) {
            this.partyCode = partyCode;
        }
    }
}
