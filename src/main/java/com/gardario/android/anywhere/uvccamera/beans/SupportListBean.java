package com.gardario.android.anywhere.uvccamera.beans;

import java.util.List;

/**
 * The formats a UVC camera supports, as UVCCamera.getSupportedSize describes them in JSON.
 */
public class SupportListBean {
    private List<FormatsBean> formats;

    public List<FormatsBean> getFormats() {
        return formats;
    }

    public void setFormats(List<FormatsBean> formats) {
        this.formats = formats;
    }
}
