/*
 * Parses RTIL VFB join (901) and leave messages with Gson and writes JSON replies to the native
 * message pipe of one fixed server peer. Each parsed join is stored under its raw text, parsing a
 * leave clears that store, and a 903 reply lists the Content object of every stored join. Replies
 * are built by cutting raw JSON fragments out of the incoming text, through brace matching or a
 * regex, and pasting them into fixed templates with String.format. All state lives in the single
 * instance, so a join must pass through buildJoinJson before a 903 reply can include it.
 */
package com.gardario.android.anywhere.rtilVFB;

import com.android.vcamera.internal.Logger4;
import com.google.gson.Gson;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean902a903;
import com.gardario.android.engine.TVUEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName TVURtilVFBApi
 * @Description RTIL VFB api class
 */
public class TVURtilVFBApi {


    private static final String TAG = "TVURtilVFBApi";
    /**
     * Placeholders in order: result, success, DataType, MetaData; values are inserted as raw text,
     * so each must already be valid JSON (an object, boolean or number), and errorCode and
     * errorMsg are always empty strings.
     */
    private static final String MSG_MODE_901 = "{\n" +
            "  \"Content\": {\n" +
            "    \"errorCode\": \"\",\n" +
            "    \"errorMsg\": \"\",\n" +
            "    \"result\": %s,\n" +
            "    \"success\": %s\n" +
            "  },\n" +
            "  \"DataType\": %s,\n" +
            "  \"MetaData\": %s\n" +
            "}";

    /**
     * Placeholders in order: DataType, MetaData, success; result is fixed to null.
     */
    private static final String MSG_MODE_902 = "{\n" +
            "  \"DataType\": %s,\n" +
            "  \"MetaData\":%s,\n" +
            "  \"Content\": {\n" +
            "    \"success\": %s,\n" +
            "    \"errorCode\": \"\",\n" +
            "    \"errorMsg\": \"\",\n" +
            "    \"result\": null\n" +
            "  }\n" +
            "}";

    /**
     * Same as the 902 layout, except a fourth placeholder fills result, which sendVFB903Message
     * supplies as a JSON array text.
     */
    private static final String MSG_MODE_903 = "{\n" +
            "  \"DataType\": %s,\n" +
            "  \"MetaData\":%s,\n" +
            "  \"Content\": {\n" +
            "    \"success\": %s,\n" +
            "    \"errorCode\": \"\",\n" +
            "    \"errorMsg\": \"\",\n" +
            "    \"result\": %s\n" +
            "  }\n" +
            "}";

    //server peerId
    private static final String SERVER_PEER_ID = "0000000100000021";


    /**
     * Message type passed with every write to the native pipe; all three replies use the same
     * value.
     */
    public static final int MSG_TYPE = 1002;

    //join meeting notify
    public static final int RTIL_VFB_MESSAGE = 901;

    //leave meeting
    public static final int RTIL_VFB_LEAVE = 902;

    //查询会议中的RTIL
    public static final int RTIL_VFB_QUERY = 903;


    //已加入会议的RTIL, key为原始json
    private HashMap<String, RtilVFBMessageBean901> msg_901_map = new HashMap<>();

    //最近解析的902消息
    private RtilVFBMessageBean902a903 mRtilVFBBean_902;


    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class SingletonHolder {
        private static final TVURtilVFBApi INSTANCE = new TVURtilVFBApi();
    }

    public static TVURtilVFBApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Json解析
     *
     * @param json 待解析字符串
     * @return 解析后的bean类
     */
    public RtilVFBMessageBean901 buildJoinJson(String json) {
        Gson gson = new Gson();
        // Returned when Gson throws, so a malformed message still yields a non-null bean with all
        // fields at their defaults, and nothing is added to the map.
        RtilVFBMessageBean901 mRtilVFBBean_901 = new RtilVFBMessageBean901();
        try {
            // The key is the raw text, so an identical message received twice keeps one entry,
            // while the same content with different spacing is stored twice.
            mRtilVFBBean_901 = gson.fromJson(json, RtilVFBMessageBean901.class);
            //保存RTIL
            msg_901_map.put(json, mRtilVFBBean_901);
        } catch (Exception e) {
            Logger4.error(TAG, "buildJoinJson:" + json, e);
        }
        return mRtilVFBBean_901;
    }

    /**
     * Json解析
     *
     * @param json 待解析字符串
     */
    public void buildLeaveResponseJson(String json) {
        Gson gson = new Gson();
        // Reset before parsing; if parsing throws, the field keeps this empty bean and the map is
        // not cleared, because the clear follows the parse inside the try.
        mRtilVFBBean_902 = new RtilVFBMessageBean902a903();
        try {
            mRtilVFBBean_902 = gson.fromJson(json, RtilVFBMessageBean902a903.class);
            //清空所有保存的RTIL
            msg_901_map.clear();
            Logger4.debug(TAG, "buildLeaveResponseJson:" + json);
        } catch (Exception e) {
            Logger4.error(TAG, "buildLeaveResponseJson:" + json);
        }
    }


    /**
     * 发送VFB 901 消息
     *
     * @param jsonMessage 原始消息
     * @param vfbMessage  RtilVFBMessageBean901
     */
    public void sendVFB901Message(String jsonMessage, RtilVFBMessageBean901 vfbMessage) {
        // The incoming Content object is echoed back verbatim as result; if the message has no
        // "Content": key this is null, and String.format writes the text null.
        String Content_regex = extractContentRegex(jsonMessage);
        String Metadataregex = extractMetaData(jsonMessage);
        // success is always true and DataType is always 901, whatever the incoming message said.
        String responseMsg = String.format(MSG_MODE_901, Content_regex, true, RTIL_VFB_MESSAGE, Metadataregex);
        Logger4.debug(TAG, "sendResponseMessage = " + responseMsg);
        TVUEngine.getInstance().native_write_msg_pipe(SERVER_PEER_ID, MSG_TYPE, responseMsg);
    }

    /**
     * 发送VFB 902 消息
     *
     * @param jsonMessage 原始消息
     */
    public void sendVFB902Message(String jsonMessage) {
        String Metadataregex = extractMetaData(jsonMessage);
        // Only MetaData is taken from the incoming message, so the reply carries the caller's
        // requestId and peerId back.
        String responseMsg = String.format(MSG_MODE_902, RTIL_VFB_LEAVE, Metadataregex, true);
        Logger4.debug(TAG, "sendVFB902Message = " + responseMsg);
        TVUEngine.getInstance().native_write_msg_pipe(SERVER_PEER_ID, MSG_TYPE, responseMsg);
    }

    /**
     * 发送VFB 903 消息
     *
     * @param jsonMessage 原始消息
     */
    public void sendVFB903Message(String jsonMessage) {
        String Metadataregex = extractMetaData(jsonMessage);
        String resultmsg = "";
        // Without this guard an empty map would reach substring(0, -1) and throw; an empty map
        // instead gives the result [].
        if (!msg_901_map.isEmpty()) {
            // HashMap iteration order is unspecified, so the array order need not match the order
            // the joins arrived in.
            for (Map.Entry<String, RtilVFBMessageBean901> entry : msg_901_map.entrySet()) {
                String Content_regex = extractContentRegex(entry.getKey()) + ",";
                resultmsg += Content_regex;
            }
            // Drops the trailing comma: two entries {a} and {b} build "{a},{b}," and become
            // "{a},{b}", wrapped below as [{a},{b}].
            resultmsg = resultmsg.substring(0, resultmsg.length() - 1);
        }
        String result = "[" + resultmsg + "]";
        String responseMsg = String.format(MSG_MODE_903, RTIL_VFB_QUERY, Metadataregex, true, result);
        Logger4.debug(TAG, "sendVFB903Message = " + responseMsg);
        TVUEngine.getInstance().native_write_msg_pipe(SERVER_PEER_ID, MSG_TYPE, responseMsg);
    }

    /**
     * Returns the Content object text with its outer braces, by counting nesting from the first
     * '{' after the key; the key must be written "Content": with no space before the colon.
     */
    public static String extractContentRegex(String json) {
        // 查找"Content"字段的起始位置
        int contentStart = json.indexOf("\"Content\":");
        // Three distinct results: null when the key is absent, "" when no '{' follows it, and a
        // lone "{" when the braces never balance.
        if (contentStart == -1) {
            return null; // 如果没有找到"Content"字段，则返回null
        }

        // 找到"Content"字段之后的第一个'{'字符
        int objectStart = json.indexOf('{', contentStart);
        if (objectStart == -1) {
            return ""; // 如果没有找到'{'，返回空字符串
        }

        // 找到匹配的'}'字符
        int objectEnd = objectStart + 1;
        int count = 1; // 用于追踪未闭合的大括号数量
        // For "Content": {"x":{"y":1}}, count goes 1, 2, 1, 0, and objectEnd stops just past the
        // final '}', so the substring covers the whole object.
        while (objectEnd < json.length() && count > 0) {
            char c = json.charAt(objectEnd);
            if (c == '{') {
                count++;
            } else if (c == '}') {
                count--;
            }
            objectEnd++;
        }

        // 如果最终count等于0，表示找到了匹配的'}'字符
        if (count == 0) {
            // objectEnd is already one past the closing brace, so this end index includes it.
            return json.substring(objectStart, objectEnd);
        } else {
            // 如果没有找到匹配的'}'字符，只返回'{'
            return json.substring(objectStart, objectStart + 1);
        }
    }

    /**
     * The regex allows spaces around the colon but only matches a flat object with no inner
     * braces; nested MetaData falls through to brace counting.
     */
    public static String extractMetaData(String json) {
        // 定义一个正则表达式模式来匹配MetaData字段
        String regex = "\"MetaData\"\\s*:\\s*(\\{[^\\{\\}]*\\})";

        // 编译正则表达式模式
        Pattern pattern = Pattern.compile(regex);

        // 创建匹配器
        Matcher matcher = pattern.matcher(json);

        // 如果找到了匹配项，则返回匹配的MetaData字段
        if (matcher.find()) {
            // Group 1 is the object text including its braces, without the key.
            return matcher.group(1);
        }
        // 如果无法通过正则表达式提取，则尝试使用编码方式提取
        else {
            return extractMetaDataAdvanced(json);
        }
    }

    // 按大括号配对提取MetaData的值，可处理嵌套对象
    private static String extractMetaDataAdvanced(String json) {
        // 查找 "MetaData" 键的索引
        int metaDataIndex = json.indexOf("\"MetaData\":");
        // Unlike the regex, this lookup needs "MetaData": written with no space before the colon,
        // and returns null when it is not found.
        if (metaDataIndex == -1) {
            return null; // 如果找不到 "MetaData" 键
        }

        // 查找 "MetaData" 的值的起始索引
        int valueStartIndex = json.indexOf('{', metaDataIndex);
        if (valueStartIndex == -1) {
            return null; // 如果找不到对应的值
        }

        // 查找 "MetaData" 的值的结束索引
        int valueEndIndex = valueStartIndex + 1;
        int nestedLevel = 1; // 嵌套层级

        // Same brace counting as extractContentRegex: the loop ends when nestedLevel returns to 0
        // or the text runs out.
        while (valueEndIndex < json.length() && nestedLevel > 0) {
            char current = json.charAt(valueEndIndex);
            if (current == '{') {
                nestedLevel++;
            } else if (current == '}') {
                nestedLevel--;
            }
            valueEndIndex++;
        }

        // 如果没有找到配对的 '}'，只返回 '{'
        if (nestedLevel != 0) {
            // An unbalanced object yields just "{", which would then be pasted into the reply
            // template as is.
            return json.substring(valueStartIndex, valueStartIndex + 1);
        }

        // 提取 "MetaData" 的值
        return json.substring(valueStartIndex, valueEndIndex);
    }


}
