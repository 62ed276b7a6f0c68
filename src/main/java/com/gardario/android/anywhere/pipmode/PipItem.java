package com.gardario.android.anywhere.pipmode;

/**
 * One row of the picture-in-picture list: a name and whether it is the chosen one.
 */
public class PipItem {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
