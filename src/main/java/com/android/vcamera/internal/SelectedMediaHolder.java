/*
 * Process-wide holder for a list of selected LocalMedia items, created lazily through
 * double-checked locking.
 */
package com.android.vcamera.internal;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class SelectedMediaHolder {
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SelectedMediaHolder instance;

    public static SelectedMediaHolder getInstance() {
        if (instance == null) {
            synchronized (SelectedMediaHolder.class) {
                if (instance == null) {
                    instance = new SelectedMediaHolder();
                }
            }
        }
        return instance;
    }

    public void setSelectedMedia(List<LocalMedia> selectedMedia) {
        // Stores the caller's list itself, so a later clearSelectedMedia empties that same list.
        this.selectedMedia = selectedMedia;
    }

    public List<LocalMedia> getSelectedMedia() {
        return this.selectedMedia;
    }

    /**
     * Throws if setSelectedMedia was given null.
     */
    public void clearSelectedMedia() {
        this.selectedMedia.clear();
    }
}
