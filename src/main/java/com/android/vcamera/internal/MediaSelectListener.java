/*
 * Single-method callback receiving a selection's type, original flag, file size, handled path and
 * LocalMedia list.
 */
package com.android.vcamera.internal;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface MediaSelectListener {

    void onMediaSelected(int type, boolean originalMedia, long fileSize, String handledPath, List<LocalMedia> optimizedList);
}
