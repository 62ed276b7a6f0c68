package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * 批量收集器类
 * 
 * <p>收集多个结果后批量处理，在累计数量达到阈值后触发执行。
 */
public final class BatchCollector implements Executor2 {

    public final RawAlgoTransmitActionZip batchRunner;
    public final int[] batchSizes;
    public int count = 0;
    public ArrayList buffer;

    /**
     * Thresholds are running sums. Sizes {2, 3} give {2, 5}, so a batch runs after the 2nd and the
     * 5th item.
     */
    public BatchCollector(final int[] sizes, final RawAlgoTransmitActionZip batchRunner) {
        this.batchRunner = batchRunner;
        batchSizes = new int[sizes.length];
        int index = 0;
        int runningSum = 0;

        // 存储累计阈值
        for (final int size : sizes) {
            runningSum += size;
            batchSizes[index] = runningSum;
            ++index;
        }
    }

    /**
     * 接受批量数据并处理
     * 
     * <p>将数据添加到缓冲区，达到阈值后触发批量处理。
     */
    @Override
    public final void accept(final BatchItem t) {
        if (this.buffer == null) {
            this.buffer = new ArrayList<>();
        }

        this.buffer.add(t);
        ++this.count;
        final int[] thresholds = this.batchSizes;

        // count is never reset here, so each threshold fires once. Items after the last threshold
        // stay buffered.
        for (final int threshold : thresholds) {
            if (threshold == this.count) {
                ((ImageResultTask) this.batchRunner.transmitZip(this.buffer)).run();
                // Cleared only after the batch task's run() returns.
                this.buffer.clear();
            }
        }
    }
}
