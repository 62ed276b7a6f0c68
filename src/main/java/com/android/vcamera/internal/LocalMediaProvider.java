/*
 * Supplies the selected local media and the image loading config used for it.
 */
package com.android.vcamera.internal;

import com.luck.picture.lib.entity.LocalMedia;

public interface LocalMediaProvider {
    /**
     * @return 选中媒体信息
     */
    SelectionSource<LocalMedia> getSelectedMedia();

    /**
     * @return 选中媒体图片加载配置
     */
    ImageLoader getConfig();
}
