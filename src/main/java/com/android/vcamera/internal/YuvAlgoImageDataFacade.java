package com.android.vcamera.internal;

import java.util.Iterator;

/**
 * YUV图像数据Facade类
 * 
 * <p>负责将 CameraFrame 或 ReprocessOutput 转换为 AlgoFrame。
 * 实现 Transformer3 接口进行数据转换。
 * 
 * <p>主要功能：
 * <ul>
 *   <li>将 CameraFrame 转换为 AlgoFrame</li>
 *   <li>将 ReprocessOutput 转换为 AlgoFrame 列表</li>
 *   <li>处理多相机帧（MultiFrame）转换</li>
 * </ul>
 * 
 */
public final class YuvAlgoImageDataFacade implements Transformer3 {

    public final AlgoContext processor;

    public YuvAlgoImageDataFacade(final AlgoContext processor) {
        this.processor = processor;
    }

    /**
     * t must be a NodeConfig. Any other NodeConfig than these two types yields an empty
     * ItemListHolder.
     */
    @Override
    public final Object apply(final Object t) {
        CameraFrame moonFrame;
        NodeConfig confList = (NodeConfig)t;
        ItemListHolder filterList = new ItemListHolder();
        if (confList instanceof PendingQueueHolder) {
            VCameraLog.logDebug("YuvAlgoImageDataFacade", "instanceof ReprocessOutput");
            ItemListHolder reprocessItem = new ItemListHolder();
            boolean allComplete = true;
            Iterator captureResultIterator = ((PendingQueueHolder)confList).queue.iterator();

            // The whole queue is scanned before anything is built, so a partial list is never
            // returned.
            while(captureResultIterator.hasNext()) {
                ReprocessFrame reprocessOutputItem = (ReprocessFrame)captureResultIterator.next();
                if (!reprocessOutputItem.isComplete()) {
                    allComplete = false;
                }
            }

            // Null means at least one ReprocessFrame is not complete yet.
            if (!allComplete) {
                return null;
            }

            // A fresh second pass builds one request per queued frame, in queue order.
            captureResultIterator = ((PendingQueueHolder)confList).queue.iterator();
            int reprocessOutputCount = ((PendingQueueHolder)confList).queue.size();
            LogUtil.logValue(reprocessOutputCount, "reprocessOutputCount=", "YuvAlgoImageDataFacade");

            while(captureResultIterator.hasNext()) {
                ReprocessFrame reprocessOutputItem = (ReprocessFrame)captureResultIterator.next();
                moonFrame = reprocessOutputItem.cameraFrame;
                boolean isMultiCameraFrameType = moonFrame instanceof MultiCameraFrame;
                AlgoFrame frameList;
                // A MultiCameraFrame becomes a MoonFrame holding separate primary and secondary
                // requests. Both are built from the same context and take its timestamp, not the
                // frame's.
                if (isMultiCameraFrameType) {
                    AlgoContext context = this.processor;
                    assert isMultiCameraFrameType;

                    MoonFrame multiCameraImageDataItem = new MoonFrame();
                    multiCameraImageDataItem.cameraFrame = (MultiCameraFrame)moonFrame;
                    multiCameraImageDataItem.timestamp = context.timestamp;

                    multiCameraImageDataItem.primaryFrame = AlgoFrame.fromCameraFrame(((MultiCameraFrame)moonFrame).getPrimaryFrame(), context);
                    multiCameraImageDataItem.secondaryFrame = AlgoFrame.fromCameraFrame(((MultiCameraFrame)moonFrame).getSecondaryFrame(), context);

                    frameList = multiCameraImageDataItem;
                } else {
                    frameList = AlgoFrame.fromCameraFrame(moonFrame, this.processor);
                }

                // Each reprocess request carries its captureResult. The plain CameraFrame path
                // sets none.
                frameList.resultComposition = reprocessOutputItem.captureResult;
                reprocessItem.items.add(frameList);
            }

            return (Object)reprocessItem;
        } else {
            if (confList instanceof CameraFrame) {
                VCameraLog.logDebug("YuvAlgoImageDataFacade", "instanceof CameraFrame");
                moonFrame = (CameraFrame) confList;
                boolean isMultiCameraFrameType = moonFrame instanceof MultiCameraFrame;
                AlgoFrame inputImageDataItem;
                if (isMultiCameraFrameType) {
                    AlgoContext context = this.processor;
                    assert isMultiCameraFrameType;

                    MoonFrame multiCameraImageDataItem = new MoonFrame();
                    multiCameraImageDataItem.cameraFrame = (MultiCameraFrame)moonFrame;
                    multiCameraImageDataItem.timestamp = context.timestamp;

                    multiCameraImageDataItem.primaryFrame = AlgoFrame.fromCameraFrame(((MultiCameraFrame)moonFrame).getPrimaryFrame(), context);
                    multiCameraImageDataItem.secondaryFrame = AlgoFrame.fromCameraFrame(((MultiCameraFrame)moonFrame).getSecondaryFrame(), context);

                    inputImageDataItem = multiCameraImageDataItem;
                } else {
                    inputImageDataItem = AlgoFrame.fromCameraFrame(moonFrame, this.processor);
                }

                // On this path the list has at most one item.
                filterList.items.add(inputImageDataItem);
            }

            return (Object)filterList;
        }
    }
}
