/*
 * Mutable four-channel color: the constructor takes alpha, red, green and blue in that order, and
 * neither it nor any setter clamps values to 0–255.
 */
package com.gardario.android.anywhere.videoeditor.model;

/**
 * Equality is by identity only, since equals and hashCode are not overridden.
 */
public class ColorBean {

    private int alpha;
    private int red;
    private int green;
    private int blue;

    public ColorBean(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

    public int getRed() {
        return red;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setRed(int red) {
        this.red = red;
    }
}
