/*
 * Converts between a list of MetadataRecord objects and XML text. In that text a metadatas root
 * holds one metadata element per record, and each has eight text child elements. parse walks the
 * document with a pull parser: it opens a new record on each metadata start tag, fills fields from
 * the known child tags and appends the record on the matching end tag. serialize writes the same
 * element names, so its output can be read back by parse.
 */
package com.android.vcamera.internal;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MetadataXmlCodec implements ItemCodec {

    /**
     * Returns the records in document order. The list is created on the START_DOCUMENT event,
     * which is the parser's state right after setInput, so it exists before any record is added.
     * Tags with other names, including the metadatas root, are passed over and do not stop
     * parsing.
     */
    @Override
    public List<MetadataRecord> parse(InputStream inputStream) throws Exception{

        List<MetadataRecord> metadataBeanList = null;
        // Record currently being filled. It is set on each metadata start tag and cleared right
        // after being added, so each record object enters the list once.
        MetadataRecord metadataBean = null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream,"UTF-8");
        int eventType = xmlPullParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT){

            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    metadataBeanList = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("metadata")){
                        metadataBean = new MetadataRecord();
                    }else if (xmlPullParser.getName().equals("user_name")){
                        // Advancing here moves the parser onto the text inside the field element,
                        // so getText returns its content. The next() at the bottom of the loop
                        // then lands on the field's closing tag. Every field below repeats this
                        // two-step pattern.
                        eventType = xmlPullParser.next();
                        metadataBean.setUserName(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("job_number")){
                        eventType = xmlPullParser.next();
                        metadataBean.setJobNumber(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("phone_number")){
                        eventType = xmlPullParser.next();
                        metadataBean.setPhoneNumber(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("department")){
                        eventType = xmlPullParser.next();
                        metadataBean.setDepartment(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("column_group")){
                        eventType = xmlPullParser.next();
                        metadataBean.setColumnGroup(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("content_shoot")){
                        eventType = xmlPullParser.next();
                        metadataBean.setContentShoot(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("title")){
                        eventType = xmlPullParser.next();
                        metadataBean.setTitle(xmlPullParser.getText());
                    }else if (xmlPullParser.getName().equals("description")){
                        eventType = xmlPullParser.next();
                        metadataBean.setDescription(xmlPullParser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("metadata")){
                        // Records enter the list only at their closing metadata tag, so two
                        // metadata elements give a list of two in the order they appear.
                        metadataBeanList.add(metadataBean);
                        metadataBean = null;
                    }
                    break;
                default:
                    break;
            }

            eventType = xmlPullParser.next();
        }

        return metadataBeanList;
    }

    /**
     * Builds the whole document in memory in a StringWriter and returns it as one string. An empty
     * list still yields the declaration and an empty metadatas root.
     */
    @Override
    public String serialize(List<MetadataRecord> items) throws Exception {

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        xmlSerializer.setOutput(stringWriter);

        // The true argument writes standalone="yes" in the XML declaration. The encoding name only
        // labels the output, since a StringWriter holds characters.
        xmlSerializer.startDocument("UTF-8",true);
        xmlSerializer.startTag("","metadatas");

        for (Iterator<MetadataRecord> iterator = items.iterator(); iterator.hasNext(); ) {
            MetadataRecord metadataBean =  iterator.next();

            // parse matches children by tag name, not by position, so this order only shapes the
            // text produced. Renaming a tag here needs the same change in parse.
            xmlSerializer.startTag("","metadata");

            xmlSerializer.startTag("","user_name");
            xmlSerializer.text(metadataBean.getUserName());
            xmlSerializer.endTag("","user_name");

            xmlSerializer.startTag("","job_number");
            xmlSerializer.text(metadataBean.getJobNumber());
            xmlSerializer.endTag("","job_number");

            xmlSerializer.startTag("","phone_number");
            xmlSerializer.text(metadataBean.getPhoneNumber());
            xmlSerializer.endTag("","phone_number");

            xmlSerializer.startTag("","department");
            xmlSerializer.text(metadataBean.getDepartment());
            xmlSerializer.endTag("","department");

            xmlSerializer.startTag("","column_group");
            xmlSerializer.text(metadataBean.getColumnGroup());
            xmlSerializer.endTag("","column_group");

            xmlSerializer.startTag("","content_shoot");
            xmlSerializer.text(metadataBean.getContentShoot());
            xmlSerializer.endTag("","content_shoot");

            xmlSerializer.startTag("","title");
            xmlSerializer.text(metadataBean.getTitle());
            xmlSerializer.endTag("","title");

            xmlSerializer.startTag("","description");
            xmlSerializer.text(metadataBean.getDescription());
            xmlSerializer.endTag("","description");

            xmlSerializer.endTag("","metadata");

        }

        xmlSerializer.endTag("","metadatas");
        xmlSerializer.endDocument();

        return stringWriter.toString();
    }
}
