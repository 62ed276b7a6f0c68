/*
 * Plain holder for one stream's index, codec and format, all strings that read null until set.
 * Because index is text, sorting by it puts "10" before "2".
 */
package com.gardario.android.anywhere.videoeditor.model;

public class StreamInfo {

    private String index;
    private String codec;
    private String format;

    public String getCodec() {
        return codec;
    }

    public String getFormat() {
        return format;
    }

    public String getIndex() {
        return index;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
