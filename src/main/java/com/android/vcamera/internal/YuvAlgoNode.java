package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * 这是一个YUV算法节点，它是CaptureSink的子类。
 * 该节点将传入的图像处理请求交给YUV算法处理器处理。
 */
public class YuvAlgoNode extends CaptureSink {
    public final String nodeName;
    public final AlgoContext config;
    public final YuvAlgoEntity processor;

    /**
     * 构造函数
     *
     * @param nodeName        节点名称
     * @param entityFactory   算法实体工厂，用于创建处理器
     * @param config          算法配置
     */
    public YuvAlgoNode(String nodeName, AlgoEntityFactory entityFactory, AlgoContext config) {
        super(nodeName);
        this.nodeName = nodeName;
        this.config = config;
        // The processor is created once per node and points back to this node as its sink.
        processor = entityFactory.createYuvEntity(config);
        processor.sink = this;

        converter = new YuvAlgoImageDataFacade(config);
    }

    /**
     * 算法准备：发送事件、调度任务、记录日志
     */
    public void prepareAlgo() {
        EventGenerator.generateEvent(this, AbstractCameraBase2.class);
        onExecute();
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "setAResult X");
    }

    /**
     * 接收YUV数据输出并处理
     *
     * @param output 输出结果
     * @return 返回null，无需继续传递
     */
    @Override
    public final Object transform(Object output) {
        processFrames((ItemListHolder) output);
        return null;
    }

    /**
     * 开始处理：中止处理器工作
     */
    @Override
    public final void abort() {
        super.abort();
        if (scheduler != null) {
            // With a scheduler, abort runs on its executor; without one, it runs at once on the
            // caller's thread.
            scheduler.createExecutor().execute(() -> processor.abort());
        } else {
            processor.abort();
        }
    }

    /**
     * 执行特定处理阶段：在特定阶段开始和结束时标记追踪概要以便后续分析
     *
     * @param stage 处理阶段
     */
    @Override
    public final void setState(int stage) {
        super.setState(stage);
        // Stages 3 and 7 open and close the "yuv node" trace span; a stage 3 with no later 7
        // leaves the span open.
        if (stage == 3) {
            CaptureTrace.beginSection("yuv node");
        } else if (stage == 7) {
            CaptureTrace.endSection("yuv node");
        }
    }

    /**
     * 调度处理方法：向执行引擎发送处理请求
     */
    @Override
    public final void onExecute() {
        // Unlike startProcessing and release, this requires a scheduler. The stored result is read
        // when the task runs, not when it is scheduled.
        scheduler.createExecutor().execute(this::dispatchResult);
    }

    /**
     * 资源释放
     */
    @Override
    public final void release() {
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "release");
        if (scheduler != null) {
            scheduler.createExecutor().execute(() -> processor.cancel());
        } else {
            processor.cancel();
        }
    }

    /**
     * 接收结果输出并开始处理：调用prepareAlgo()方法
     *
     * @param args 其他参数
     */
    @Override
    public final void deliverResult(NodeConfig args) {
        super.deliverResult((NodeResult) args);
        prepareAlgo();
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "setAResult X");
    }

    /**
     * 处理YUV数据输出：调用processFrames()方法
     *
     * @param output 输出结果
     */
    @Override
    public final void onInput(Object output) {
        processFrames((ItemListHolder) output);
    }

    public final void processFrames(ItemListHolder cache) {
        // A null cache is ignored.
        if (cache == null) {
            return;
        }

        // When the config has its requests, every request is marked not ready before it is
        // submitted.
        if (config.isValid()) {
            for (AlgoFrame request : (ArrayList<AlgoFrame>) cache.items) {
                request.setReady(false);
            }
        }

        ObjectValueHolder processorConfig = config.processorConfig;
        // With no processorConfig the expected count is 0; otherwise value is narrowed to int.
        int algoFrameCount = processorConfig == null ? 0 : (int) processorConfig.value;
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "process E AlgoFrameCount " + algoFrameCount);

        // Set before any request of this batch is submitted.
        processor.expectedCount = algoFrameCount;

        for (AlgoFrame request : (ArrayList<AlgoFrame>) cache.items) {
            processor.submitRequest(request);
        }

        VCameraLog.logCaptureWithId(nodeName, sequenceId, "YuvAlgoANode process X");
    }
}
