/*
 * Holds one logo item: ids and file location, a decoded bitmap, its size, x and y offsets and
 * z-order, and three boolean flags. All fields start as null, zero or false and change only
 * through the setters. SocialMediaLogoListAdapter draws a row from bitmap, isClicked and
 * isLongClicked.
 */
package com.gardario.android.anywhere.ppstream.model;

import android.graphics.Bitmap;

public class BaseItemBean {
    private String id;
    private String driverUrl;
    private String fileName;
    private String path;  //文件路径
    /**
     * Used for both the small and the enlarged thumbnail; when it is null the row keeps the plain
     * add-logo look.
     */
    private Bitmap bitmap;
    private int width;
    private int height;
    private int xOffset;
    private int yOffset;
    private int zorder;
    /**
     * When true, the adapter gives the row the clicked background.
     */
    private boolean isClicked;
    /**
     * When true, the row shows the enlarged thumbnail and the delete button, and this look
     * overrides isClicked.
     */
    private boolean isLongClicked;
    private boolean isSource;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDriverUrl() {
        return driverUrl;
    }

    public void setDriverUrl(String driverUrl) {
        this.driverUrl = driverUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getxOffset() {
        return xOffset;
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getyOffset() {
        return yOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getZorder() {
        return zorder;
    }

    public void setZorder(int zorder) {
        this.zorder = zorder;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public boolean isLongClicked() {
        return isLongClicked;
    }

    public void setLongClicked(boolean longClicked) {
        isLongClicked = longClicked;
    }

    public boolean isSource() {
        return isSource;
    }

    public void setSource(boolean source) {
        isSource = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Labels the output LogoItemBean and leaves out isSource; the bitmap appears through
     * Bitmap.toString, not as pixel data.
     */
    @Override
    public String toString() {
        return "LogoItemBean{" +
                "id='" + id + '\'' +
                ", driverUrl='" + driverUrl + '\'' +
                ", fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", bitmap=" + bitmap +
                ", width=" + width +
                ", height=" + height +
                ", xOffset=" + xOffset +
                ", yOffset=" + yOffset +
                ", zorder=" + zorder +
                ", isClicked=" + isClicked +
                ", isLongClicked=" + isLongClicked +
                '}';
    }
}
