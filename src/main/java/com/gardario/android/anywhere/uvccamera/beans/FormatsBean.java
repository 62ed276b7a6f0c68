package com.gardario.android.anywhere.uvccamera.beans;

import java.util.List;

/**
 * One frame format (UVCCamera.UVC_VS_FORMAT_*) with the sizes it offers.
 */
public class FormatsBean {
    private int type;
    private List<SizeBean> size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SizeBean> getSize() {
        return size;
    }

    public void setSize(List<SizeBean> size) {
        this.size = size;
    }
}
