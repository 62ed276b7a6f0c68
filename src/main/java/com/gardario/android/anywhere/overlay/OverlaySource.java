/*
 * Plain data holder describing one overlay: what to show (content, read according to type), how to
 * draw it (alpha, scale, view mode, region in the surface, z-order, fps) and which feature flags
 * are on. copyFrom copies only part of this state, and toString prints most fields for logging.
 */
package com.gardario.android.anywhere.overlay;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class OverlaySource {
    private static final String LOG_TAG = "OverlaySource";
    private String name;
    /**
     * Starts as an empty string rather than null.
     */
    private String content = "";
    private int zOrder;

    /**
     * TVUOverlayWebView.loadOverlaySource reads content as a URL when this is 0 and as an HTML
     * string when it is 1; other values load nothing.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * Copies name, zOrder, content, fps, type and the four enable flags. using, alpha, viewMode,
     * regionInSurface and scale keep this object's own values. The source must be non-null because
     * its fields are read directly.
     */
    public void copyFrom(@NonNull OverlaySource source) {
        this.name = source.name;
        this.zOrder = source.zOrder;
        this.content = source.content;
        this.fps = source.fps;
        this.type = source.type;
        this.enableAltitude = source.enableAltitude;
        this.enableSpeed = source.enableSpeed;
        this.enableCoordinate = source.enableCoordinate;
        this.enableInteraction = source.enableInteraction;
    }

    private int fps;

    private boolean enableInteraction = false;

    private boolean enableAltitude = false;

    private boolean enableCoordinate = false;
    private boolean enableSpeed = false;
    private boolean using = false;
    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public String getContent() {
        return content;
    }

    public int getFps() {
        return fps;
    }

    public String getName() {
        return name;
    }

    public OverlayAddDialog.OverlayViewMode getViewMode() {
        return viewMode;
    }

    private OverlayAddDialog.OverlayViewMode viewMode = OverlayAddDialog.OverlayViewMode.VIEW_MODE_PREVIEW_AND_LIVE;
    /**
     * Null until setRegionInSurface is called, and toString prints it as null until then.
     */
    private Rect regionInSurface;
    /**
     * Package-private, so classes in this package can read or write it without the accessors.
     */
    float scale = 1.0f;

    public Rect getRegionInSurface() {
        return regionInSurface;
    }

    public float getScale() {
        return scale;
    }

    public int getType() {
        return type;
    }

    public int getZOrder() {
        return zOrder;
    }

    public boolean isEnableAltitude() {
        return enableAltitude;
    }

    public boolean isEnableCoordinate() {
        return enableCoordinate;
    }

    public boolean isEnableInteraction() {
        return enableInteraction;
    }

    public boolean isEnableSpeed() {
        return enableSpeed;
    }

    public boolean isUsing() {
        return using;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnableAltitude(boolean enableAltitude) {
        this.enableAltitude = enableAltitude;
    }

    public void setEnableCoordinate(boolean enableCoordinate) {
        this.enableCoordinate = enableCoordinate;
    }

    public void setEnableInteraction(boolean enableInteraction) {
        this.enableInteraction = enableInteraction;
    }

    public void setEnableSpeed(boolean enableSpeed) {
        this.enableSpeed = enableSpeed;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setViewMode(OverlayAddDialog.OverlayViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setRegionInSurface(Rect regionInSurface) {
        this.regionInSurface = regionInSurface;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Leaves out viewMode. Every other field except the log tag appears, with name and content in
     * single quotes.
     */
    @Override
    public String toString() {
        return "OverlaySource{" +
                "name='" + name + '\'' +
                ", zOrder=" + zOrder +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", isUsing=" + using +
                ", fps=" + fps +
                ", enableInteraction=" + enableInteraction +
                ", enableAltitude=" + enableAltitude +
                ", enableCoordinate=" + enableCoordinate +
                ", enableSpeed=" + enableSpeed +
                ", alpha=" + alpha +
                ", regionInSurface=" + regionInSurface +
                ", scale=" + scale + '}';
    }
}
