package com.gardario.android.anywhere.uvccamera.beans;

import java.util.List;

/**
 * One frame size, "widthxheight", with the frame intervals it offers.
 */
public class SizeBean {
    private String resolution;
    private List<IntervalsBean> intervals;

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public List<IntervalsBean> getIntervals() {
        return intervals;
    }

    public void setIntervals(List<IntervalsBean> intervals) {
        this.intervals = intervals;
    }

    @Override
    public String toString() {
        return "SizeBean{resolution='" + resolution + "', intervals=" + intervals + '}';
    }
}
