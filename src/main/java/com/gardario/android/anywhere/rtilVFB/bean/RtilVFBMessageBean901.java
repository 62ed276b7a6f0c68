/*
 * Maps a 901 join message: the inherited DataType and MetaData plus a Content object typed as
 * RtilVFBContentResult, all filled by Gson through field names. buildJoinJson produces it, and
 * getTestString supplies a sample message in the same layout.
 */
package com.gardario.android.anywhere.rtilVFB.bean;

/**
 * @ClassName RtilVFBMessageBean901
 * @Description RTIL join vfb 901 bean class
 */
public class RtilVFBMessageBean901 extends RtilVFBBaseBean {
    /**
     * Capitalised to match the JSON key, since Gson binds by field name and not by the getter
     * names below.
     */
    private RtilVFBContentResult Content;

    public RtilVFBContentResult getContent() {
        return Content;
    }

    public int getDataType() {
        return DataType;
    }

    public RtilVFBBaseBean.MetaData getMetadata() {
        return MetaData;
    }

    /**
     * The sample writes "Content": with a space after the colon; the brace search still works
     * because it looks for the next '{' after the key, and the flat MetaData object matches the
     * regex path.
     */
    public String getTestString() {
        String testString = "{\n" +
                "        \"DataType\": 901,\n" +
                "        \"MetaData\": {\n" +
                "        \"requestId\": \"xxxx\",\n" +
                "        \"env\": \"xxxx\",\n" +
                "        \"serviceId\": \"xxx\",\n" +
                "        \"timestamp\": 123123123123,\n" +
                "        \"peerId\": \"4DD6E421A6EC1DC7\"\n" +
                "        },\n" +
                "        \"Content\": {\n" +
                "        \"partyCode\": 199176790102,\n" +
                "        \"remoteRtilCode\": 142950,\n" +
                "        \"token\": \"YOUR_RTC_TOKEN\",\n" +
                "        \"rtilCode\": 136,\n" +
                "        \"receiveVideo\": true,\n" +
                "        \"receiveAudio\": true,\n" +
                "        \"resolution\": \"640x360\",\n" +
                "        \"bitrate\": \"600\",\n" +
                "        \"frameRate\": 15,\n" +
                "        \"title\":\"Preview Meeting\",\n" +
                "        \"project\": \"RTIL-CENTER\",\n" +
                "        \"appId\": \"YOUR_APP_ID\"\n" +
                "        }\n" +
                "      }";
        return testString;
    }

    public void setContent(RtilVFBContentResult result) {
        this.Content = result;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public void setMetadata(RtilVFBBaseBean.MetaData data) {
        MetaData = data;
    }


}
