/*
 * Reads AUTOSYNC elements from XML, given as a stream or a string, and turns each element's FILE,
 * PERCENT and RNAME attributes into a map. The maps are returned in document order, but only for
 * elements whose RNAME is non-empty. Every returned map also goes through handleEntry, which
 * raises a notification for a completed upload and records it in entries, so repeated parses on
 * the same instance do not notify the same file and target twice. The fileName, percent and rName
 * fields carry values from an element's start tag to its end tag, so one instance should not parse
 * two documents at once. parseSimpleXml is a separate static flat parser that touches none of this
 * state.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.text.TextUtils;

import com.gardario.android.anywhere.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AutoSyncParser {

    public static final String TAG = "y93";

    /**
     * Keys under which each AUTOSYNC element's attributes are stored in the maps returned by the
     * parse methods.
     */
    public static final String FILE_NAME_KEY = "file_name";
    public static final String FILE_PERCENT_KEY = "file_percent";
    public static final String R_NAME_KEY = "r_name";
    public static final String UPLOAD_TYPE_KEY = "upload_type";

    /**
     * Attributes of the most recent AUTOSYNC start tag; the matching end tag reads them back, so
     * they hold state between two parser events.
     */
    private String fileName;
    private String percent;
    private String rName;
    private Context context;

    /**
     * Maps of completed uploads that have already been handled; only handleEntry adds to it, and
     * it lives as long as this instance, across every parse call.
     */
    private List<Map<String, Object>> entries = new ArrayList<>();

    public AutoSyncParser(Context context) {
        this.context = context;
    }
    /**
     * Matches on values only, not on keys: an entry matches when any of its values equals fileName
     * and any value equals rName, so {file_name: "a", r_name: "b"} also matches ("b", "a").
     */
    private boolean isAlreadyNotified(String fileName, String rName) {
        if (entries == null || entries.isEmpty()) return false;

        for (Map<String, Object> map : entries) {
            if (map.containsValue(fileName) && map.containsValue(rName)) {
                return true; // found a match
            }
        }
        return false; // not found
    }

    /**
     * Flat parse that stores each element as tag to the last text seen inside it, and a later element with
     * the same tag overwrites the earlier one. Parse and IO errors are printed rather than thrown,
     * so the caller gets whatever was collected before the failure, possibly an empty map.
     */
    public static Map<String,Object> parseSimpleXml(InputStream is) {
        // Factory是完成 产生 XmlPullParser
        Map<String,Object> map = new HashMap<String,Object>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser(); // Factory创建 new 一个pull解析器
           // A null encoding lets the pull parser work out the stream's encoding itself.
           parser.setInput(is,null);
            int type = parser.getEventType(); // 开始事件


            String tag = null ; // 标签
            String text = null  ; //当前标签的值
            while (type != XmlPullParser.END_DOCUMENT) { // 当文档没有结束的时候.

                switch (type) {
                    case XmlPullParser.START_TAG: // 开始标签
                        tag = parser.getName();
                        text = null;
                        break;
                    case XmlPullParser.TEXT:  //为每一个节点设置值
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG: // 结束标签
                        // Stores only when the closing name equals the last start tag, ignoring
                        // case; for <a><b>x</b></a> it stores b=x, but at </a> the tag is still
                        // "b", so nothing is stored for a.
                        if(parser.getName().equalsIgnoreCase(tag)){
                            map.put(tag,text);

                        }
                        break;
                }
                type = parser.next(); // 继续下一个事件
            }
                // end while

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }

    private void handleEntry(Map<String, Object> map) {
        // FILE and PERCENT must both be present; a missing attribute gives a null value here,
        // toString throws NullPointerException, and that propagates out of the parse call.
        String fileName = map.get(FILE_NAME_KEY).toString();
        String rName = map.get(R_NAME_KEY).toString();
        String filePercent = map.get(FILE_PERCENT_KEY).toString();
        // Only the exact text "100", compared case-insensitively, counts as complete; "100.0" or "
        // 100" do not.
        if (filePercent.equalsIgnoreCase("100")) {
            // Files ending in ".xml" never raise a notification and are not recorded.
            if (!isAlreadyNotified(fileName, rName) && !fileName.endsWith(".xml")) {
                // notification
                if (NotificationHelper.areNotificationsEnabled(this.context)) {
                    String title = "File uploaded successfully";
                    String message = fileName + " To " + rName + " completed";
                    NotificationHelper.showNotification(this.context,title,message, R.drawable.ic_launcher);
                }
                // Recorded even when notifications are disabled, so if notifications are enabled
                // later, this upload still gets no notice.
                entries.add(map);
            }
        }

    }

    /**
     * Parsing data and adding a container to the collection
     * @param inputStream
     * @throws XmlPullParserException
     * @throws IOException
     */
    public List<Map<String, Object>> parseAutoSync(InputStream inputStream) throws
            XmlPullParserException, IOException {

        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = null;


        // Instantiation
        XmlPullParserFactory factory =
                XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, null);


        int eventType = xmlPullParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            // getName is null for events that are not tags; calling equals on the "AUTOSYNC"
            // literal keeps that case from throwing.
            String nodeName = xmlPullParser.getName();

            switch (eventType) {

                case XmlPullParser.START_TAG:
                    // The element name must match exactly, case-sensitively.
                    if ("AUTOSYNC".equals(nodeName)) {
                        map = new HashMap<>();
                        // Values can be retrieved directly by passing attributes
                        fileName = xmlPullParser.getAttributeValue(null, "FILE");
                        percent = xmlPullParser.getAttributeValue(null, "PERCENT");
                        rName = xmlPullParser.getAttributeValue(null, "RNAME");

                        map.put(FILE_NAME_KEY, fileName);
                        map.put(FILE_PERCENT_KEY, percent);
                        map.put(R_NAME_KEY, rName);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("AUTOSYNC".equals(nodeName)) {
                        // Elements with a missing or empty RNAME are dropped from the result and
                        // never reach handleEntry.
                        if (!TextUtils.isEmpty(rName) ) {
                            Logger3.debug(TAG, "AUTOSYNC:" + fileName + "," + rName + "," + percent);
                            // The list receives every qualifying element, whatever its percent;
                            // only handleEntry filters for completion.
                            list.add(map);
                            handleEntry(map);
                        }
                    }
                    break;

                default:
            }

            eventType = xmlPullParser.next();
        }

        return list;
    }

    /**
     * Same logic as parseAutoSync, but reading from a string; both methods share entries, so an
     * upload seen through either one is notified only once.
     */
    public List<Map<String, Object>> parseAutoSyncString(String xmlData) throws
            XmlPullParserException, IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = null;


        // Instantiation
        XmlPullParserFactory factory =
                XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));


        int eventType = xmlPullParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            String nodeName = xmlPullParser.getName();

            switch (eventType) {

                case XmlPullParser.START_TAG:
                    if ("AUTOSYNC".equals(nodeName)) {
                        map = new HashMap<>();
                        // Values can be retrieved directly by passing attributes
                        fileName = xmlPullParser.getAttributeValue(null, "FILE");
                        percent = xmlPullParser.getAttributeValue(null, "PERCENT");
                        rName = xmlPullParser.getAttributeValue(null, "RNAME");

                        map.put(FILE_NAME_KEY, fileName);
                        map.put(FILE_PERCENT_KEY, percent);
                        map.put(R_NAME_KEY, rName);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("AUTOSYNC".equals(nodeName)) {
                        if (!TextUtils.isEmpty(rName) ) {
                            Logger3.debug(TAG, "AUTOSYNC:" + fileName + "," + rName + "," + percent);
                            list.add(map);
                            handleEntry(map);
                        }
                    }
                    break;

                default:
            }

            eventType = xmlPullParser.next();
        }

        return list;

    }
}
