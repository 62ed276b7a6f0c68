package com.android.vcamera.internal;

/**
 * 结果监听器类
 *
 * <p>监听 NodeResult，执行后续处理。
 * 实现 ResultConsumer 接口提供结果回调能力。
 */
public final class ResultObserver implements ResultConsumer {

    public final SnapController owner;

    /**
     * 创建结果监听器
     *
     * @param owner 所属的 SnapController
     */
    public ResultObserver(final SnapController owner) {
        this.owner = owner;
    }

    /**
     * 接受 NodeResult 回调
     */
    @Override
    public final void accept(final Object input) {
        // Anything other than a NodeResult throws ClassCastException.
        final NodeResult result = (NodeResult) input;
        final SnapController owner = this.owner;
        // Results that arrive while the owner has no holder are dropped before any snap is
        // recorded.
        if (owner.imageListener == null) {
            return;
        }
        final FrameBuffers request = result.buffers;
        // The snap is recorded before the holder's delegate sees the request.
        owner.decorateRequest(request);
        final RawDataCallback holder = (RawDataCallback) owner.imageListener;
        holder.onReferenceFrame(request);
    }
}
