package com.android.vcamera.internal;

/**
 * @desc 预览页面具体操作类型
 */
public class PreviewActions {
    /**
     * 预览图片删除Action
     */
    public static final String ACTION_DELETE_PREVIEW_POSITION = "com.luck.picture.lib.action.delete_preview_position";
}
