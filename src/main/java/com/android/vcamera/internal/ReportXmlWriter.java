/*
 * Serialises one StatsSnapshot into a single XML report string: a root element carrying the base
 * version, then one self-closing child per area (audio, video, system, ntp, env, msgpipe,
 * peerservice, sim, mic, ppstream, voip, partyline, others) in that fixed order, each attribute
 * holding one snapshot field. Caller-supplied log XML is inserted last, just before the closing
 * root tag. Only static methods and a private constructor exist, so it cannot be instantiated from
 * outside.
 */
package com.android.vcamera.internal;

import java.util.Locale;

public final class ReportXmlWriter {
    private ReportXmlWriter() {
    }

    public static String buildReport(StatsSnapshot s, String appLogsXml) {
        // 1024 is only the starting capacity; the builder grows as needed for long text fields.
        StringBuilder xml = new StringBuilder(1024);
        xml.append(String.format(Locale.US, "<tvuanywhere ver=\"%1$s\" platform=\"android\">\n", formatText(s.baseVersion)));
        // Every format uses Locale.US, so numbers use ASCII digits and a '.' decimal point
        // whatever the device locale; e.g. a gain of 12.34 prints as gain="12.3", and an ntp
        // offset of 0.12345 prints as offset="0.123".
        xml.append(String.format(Locale.US, "<audio device_name=\"%1$s\" cfps=\"%2$d\" cdrop=\"%3$d\" efps=\"%4$d\" edrop=\"%5$d\" ekbps=\"%6$d\" c_s_tsdiff=\"%7$d\" e_s_tsdiff=\"%8$d\" av_c_diff=\"%9$d\" av_e_diff=\"%10$d\" sample_rate=\"%11$d\" channel=\"%12$d\" gain=\"%13$.1f\" extra=\"%14$s\" />\n",
                formatText(s.audioDevice), s.audioCFps, s.audioCDrops, s.audioEFps, s.audioEDrops, s.audioEKbps,
                s.audioCSDiff, s.audioESDiff, s.audioAVcDiff, s.audioAVeDiff, s.audioSampleRate, s.audioChannels, s.audioGain, formatText(s.audioExtra)));
        xml.append(String.format(Locale.US, "<video device_name=\"%1$s\" cfps=\"%2$d\" cdrop=\"%3$d\" efps=\"%4$d\" edrop=\"%5$d\" eerr=\"%6$d\" ekbps=\"%7$d\" bw=\"%8$d\" mux=\"%9$d\" c_s_tsdiff=\"%10$d\" e_s_tsdiff=\"%11$d\" resolution=\"%12$s\" frame_rate=\"%13$d\" frame_rate_mode=\"%14$s\" hwenc=\"%15$d\" extra=\"%16$s\" />\n",
                formatText(s.videoDevice), s.videoCFps, s.videoCDrops, s.videoEFps, s.videoEDrops, s.videoEErrs, s.videoEKbps,
                s.videoBW, s.videoMux, s.videoCSDiff, s.videoESDiff, formatText(s.videoResolution), s.videoFrameRate, formatText(s.videoFrameRateMode), s.isHwEncoder, formatText(s.videoExtra)));
        // appversion repeats baseVersion, the same field written as the root's ver attribute.
        xml.append(String.format(Locale.US, "<system cpu=\"%1$d\" battery=\"%2$d\" temp=\"%3$.1f\" model=\"%4$s\" sysversion=\"%5$s\" appversion=\"%6$s\" extra=\"%7$s\" />\n",
                s.cpuLoad, s.battery, s.devTemp, formatText(s.devModel), formatText(s.sysVersion), formatText(s.baseVersion), formatText(s.systemExtra)));
        xml.append(String.format(Locale.US, "<ntp offset=\"%1$.3f\" now=\"%2$.3f\" cm_offset=\"%3$.3f\" />\n",
                s.ntpOffset, s.ntpNow, s.cmOffset));
        xml.append(String.format(Locale.US, "<env current=\"%1$s\" abnormal=\"%2$s\" />\n", formatText(s.env), formatText(s.envAbnormal)));
        // Booleans go through toOnOff, so msgConnected true is written connect="on" and false
        // connect="off".
        xml.append(String.format(Locale.US, "<msgpipe connect=\"%1$s\" err=\"%2$d\" cb_err=\"%3$d\" ipsize=\"%4$d\" />\n", toOnOff(s.msgConnected), s.msgErr, s.msgCbErr, s.msgIpSize));
        xml.append(String.format(Locale.US, "<peerservice extra=\"%1$s\" />\n", formatText(s.peerserviceExtra)));
        xml.append(String.format(Locale.US, "<sim primary_op=\"%1$s\" primary_type=\"%2$s\" primary_ip=\"%3$s\" primary_iface=\"%4$s\" secondary_op=\"%5$s\" secondary_type=\"%6$s\" secondary_ip=\"%7$s\" secondary_iface=\"%8$s\" />\n",
                formatText(s.primarySimOp), formatText(s.primarySimType), formatText(s.primarySimIp), formatText(s.primarySimIface),
                formatText(s.secondarySimOp), formatText(s.secondarySimType), formatText(s.secondarySimIp), formatText(s.secondarySimIface)));
        xml.append(String.format(Locale.US, "<mic mute=\"%1$s\" isolation=\"%2$s\" />\n", toOnOff(s.micMute), toOnOff(s.micIsolation)));
        xml.append(String.format(Locale.US, "<ppstream status=\"%1$d\" progid=\"%2$d\" count=\"%3$d\" live_slots=\"%4$d\" debug=\"%5$s\" />\n",
                s.pushStreamStatus, s.pushStreamProgId, s.pushStreamCount, s.liveSlotCount, formatText(s.pushStreamDebug)));
        xml.append(String.format(Locale.US, "<voip login=\"%1$s\" echocancel=\"%2$s\" state=\"%3$s\" type=\"%4$s\" />\n", formatText(s.voipLogin), toOnOff(s.voipEchoCancel), formatText(s.voipState), formatText(s.voipType)));
        xml.append(String.format(Locale.US, "<partyline extra=\"%1$s\" />\n", formatText(s.partylineExtra)));
        xml.append(String.format(Locale.US, "<others beauty=\"%1$s\" screenshare=\"%2$s\" dual=\"%3$s\" vturbo_link=\"%4$s\" vivo_cam_sdk=\"%5$s\" extra=\"%6$s\" />\n",
                toOnOff(s.beauty), toOnOff(s.screenshare), toOnOff(s.dual),
                toOnOff(s.vturboLinked), formatText(s.vivoCamSdk), formatText(s.othersExtra)));
        // appLogsXml is appended as given, without escaping, so it has to be well-formed XML
        // already for the report to parse; null adds nothing.
        if (appLogsXml != null) {
            xml.append(appLogsXml);
        }
        xml.append("</tvuanywhere>");
        return xml.toString();
    }

    /**
     * Every string field of the snapshot passes through TextEscaper.escape before being placed
     * inside an attribute's double quotes.
     */
    private static String formatText(String text) {
        return TextEscaper.escape(text);
    }

    private static String toOnOff(boolean value) {
        return value ? "on" : "off";
    }
}
