package com.android.vcamera.internal;

/**
 * 默认的预览编辑器契约类
 */
public class DefaultListener implements PreviewEditorContract.ViewContract {
}
