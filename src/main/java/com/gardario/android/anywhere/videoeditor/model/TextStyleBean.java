/*
 * Holds the styling for a piece of text: a stroke style, a font name, font and background colors,
 * three integer progress values and an alpha. The constructor creates fresh stroke, font-color and
 * background-color objects, so a new instance has no null style parts until a setter puts one in.
 * Setters only assign the reference they are given, so a ColorBean or StrokeStyleBean passed in
 * stays shared with the caller, and changes made through either reference show up in both.
 */
package com.gardario.android.anywhere.videoeditor.model;

public class TextStyleBean {

    private StrokeStyleBean textStrokeStyle;

    /**
     * Starts as an empty string, not null, so getFontName returns null only after
     * setFontName(null).
     */
    private String FontName = "";

    private ColorBean FontColor;

    private ColorBean bgColor;

    /**
     * Defaults are text 100, stroke 50 and background 0; none of the setters checks a range.
     */
    private int textProgress = 100;

    private int strokeProgress = 50;

    private int backgroundProgress = 0;

    /**
     * Defaults to 1f, and setAlpha stores any float unchecked.
     */
    private float alpha = 1f;



    public TextStyleBean (){
        ColorBean strokeColorBean = new ColorBean(255,0 ,0 ,0);
        textStrokeStyle = new StrokeStyleBean(1 , strokeColorBean);

        bgColor = new ColorBean(0,0,0,0);

        FontColor = new ColorBean(255,255,255,255);

    }
    public StrokeStyleBean getTextStrokeStyle() {
        return textStrokeStyle;
    }

    public void setTextStrokeStyle(StrokeStyleBean textStrokeStyle) {
        this.textStrokeStyle = textStrokeStyle;
    }

    public String getFontName() {
        return FontName;
    }

    public void setFontName(String fontName) {
        FontName = fontName;
    }

    public ColorBean getFontColor() {
        return FontColor;
    }

    public void setFontColor(ColorBean fontColor) {
        FontColor = fontColor;
    }

    public int getTextProgress() {
        return textProgress;
    }

    public void setTextProgress(int textProgress) {
        this.textProgress = textProgress;
    }

    public int getStrokeProgress() {
        return strokeProgress;
    }

    public void setStrokeProgress(int strokeProgress) {
        this.strokeProgress = strokeProgress;
    }

    public int getBackgroundProgress() {
        return backgroundProgress;
    }

    public void setBackgroundProgress(int backgroundProgress) {
        this.backgroundProgress = backgroundProgress;
    }


    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }


    public ColorBean getBgColor() {
        return bgColor;
    }

    public void setBgColor(ColorBean bgColor) {
        this.bgColor = bgColor;
    }
}
