package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.model.TrimBean;

/**
 * One clip of an export: where it is, and the part of it to keep.
 */
public class TrackSource {
    private String uri;
    private TrimBean trimBean;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Never null; an end of 0 means the whole clip.
     */
    public TrimBean getTrimBean() {
        if (trimBean == null) {
            trimBean = new TrimBean();
        }
        return trimBean;
    }

    public void setTrimBean(TrimBean trimBean) {
        this.trimBean = trimBean;
    }
}
