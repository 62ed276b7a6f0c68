/*
 * Carries one text overlay's settings as plain strings and passes them between Android components
 * as a Parcel. The settings are position, size, colors, rotation, time span, stroke, text, font,
 * box offsets and padding. Nothing here parses or checks the values, so a number such as a size or
 * a time is kept exactly as the caller wrote it. Instances are filled through setters after the
 * empty constructor, or rebuilt by the Parcel constructor through CREATOR. That constructor reads
 * the fifteen strings in the order writeToParcel writes them.
 */
package com.gardario.android.anywhere.videoeditor;

import android.os.Parcel;
import android.os.Parcelable;

public class FFmpegTextBean implements Parcelable {
    /**
     * Every field is a String, including coordinates, sizes, colors and times, so their units and
     * format are set only by the code that writes and reads them.
     */
    private String x;
    private String y;
    private String textSize;
    private String textColor;
    private String bgColor;
    private String angle;
    private String startTime;
    private String endTime;
    private String stroke;
    private String strokeColor;
    private String text;
    private String fontName;
    private String boxX;
    private String boxY;
    private String padding;

    public static final Creator<FFmpegTextBean> CREATOR = new Creator<FFmpegTextBean>() {
        @Override
        public FFmpegTextBean createFromParcel(Parcel in) {
            return new FFmpegTextBean(in);
        }

        @Override
        public FFmpegTextBean[] newArray(int size) {
            return new FFmpegTextBean[size];
        }
    };

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getAngle() {
        return angle;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBoxX() {
        return boxX;
    }

    public String getBoxY() {
        return boxY;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFontName() {
        return fontName;
    }

    public String getPadding() {
        return padding;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStroke() {
        return stroke;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBoxX(String boxX) {
        this.boxX = boxX;
    }

    public void setBoxY(String boxY) {
        this.boxY = boxY;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Lists the fields in Parcel order rather than declaration order, with strokeColor right after
     * bgColor. It labels fontName as Font, so log output shows that key, not the field name.
     */
    @Override
    public String toString() {
        return "FFmpegTextBean{" +
                "x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", textSize='" + textSize + '\'' +
                ", textColor='" + textColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", strokeColor='" + strokeColor + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", angle='" + angle + '\'' +
                ", stroke='" + stroke + '\'' +
                ", text='" + text + '\'' +
                ", Font='" + fontName + '\'' +
                ", boxX='" + boxX + '\'' +
                ", boxY='" + boxY + '\'' +
                ", padding='" + padding + '\'' +
                '}';
    }

    /**
     * Reads fifteen strings in the exact order writeToParcel writes them: x, y, textSize,
     * textColor, bgColor, strokeColor, startTime, endTime, angle, stroke, text, fontName, boxX,
     * boxY, padding. Every slot is a String, so a reordering on only one side would not throw. It
     * would silently move values, for example putting the overlay text into fontName.
     */
    protected FFmpegTextBean(Parcel in) {
        this.x = in.readString();
        this.y = in.readString();
        this.textSize = in.readString();
        this.textColor = in.readString();
        this.bgColor = in.readString();
        this.strokeColor = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.angle = in.readString();
        this.stroke = in.readString();
        this.text = in.readString();
        this.fontName = in.readString();
        this.boxX = in.readString();
        this.boxY = in.readString();
        this.padding = in.readString();
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same sequence the Parcel constructor reads. A null field is written as a null
     * string and read back as null, so unset values survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(textSize);
        dest.writeString(textColor);
        dest.writeString(bgColor);
        dest.writeString(strokeColor);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(angle);
        dest.writeString(stroke);
        dest.writeString(text);
        dest.writeString(fontName);
        dest.writeString(boxX);
        dest.writeString(boxY);
        dest.writeString(padding);
    }

    public FFmpegTextBean() {
    }
}
