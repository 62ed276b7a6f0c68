/*
 * Pairs a stroke width with a ColorBean color.
 */
package com.gardario.android.anywhere.videoeditor.model;

public class StrokeStyleBean {

    private int strokeWidth;
    private ColorBean strokeColorBean;

    public StrokeStyleBean(int strokeWidth, ColorBean mColorBean) {
        this.strokeWidth = strokeWidth;
        // Keeps the ColorBean reference rather than a copy; since ColorBean is mutable, changing
        // that color later also changes this stroke.
        this.strokeColorBean = mColorBean;
    }

    public ColorBean getStrokeColorBean() {
        return strokeColorBean;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColorBean(ColorBean strokeColorBean) {
        this.strokeColorBean = strokeColorBean;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
