/*
 * SynchronizedBuffer subclass whose createInstance builds a new EventConsumerStub on each call and
 * whose getDelegate always returns null.
 */
package com.android.vcamera.internal;

public final class ProviderFactory2 extends SynchronizedBuffer {
    /**
     * 创建一个事件消费者
     * @return 事件消费者
     */
    public final Object createInstance() {
        return new EventConsumerStub();
    }

    /**
     * 得到缓存
     * @return 缓存
     */
    @Override
    public final SynchronizedBuffer getDelegate() {
        return null;
    }
}
