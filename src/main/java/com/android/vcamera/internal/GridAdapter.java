package com.android.vcamera.internal;

/**
 * 网格适配器类
 * 
 * <p>继承自 PriorityTask。
 * 
 * @see com.android.vcamera.internal.PriorityTask
 */
public class GridAdapter extends PriorityTask {

    /**
     * A fixed sticker mode of 3 for this PriorityTask.
     */
    @Override protected int getStickerMode() {
        return 3;
    }
}
