package com.gardario.android.anywhere.model;

/**
 * One entry of the main view's slider menu: its type (one of the MENU_ names of
 * MainViewControlPanel), the title shown, and whether it is shown.
 */
public class SliderItemBean {
    private final String type;
    private String title;
    private boolean show = true;

    public SliderItemBean(String type) {
        this.type = type;
        this.title = type;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
