/*
 * Base EventLoop whose subclass supplies the loop thread. Delayed tasks are handed to the
 * coroutine library's shared DefaultExecutor, and unparkThread wakes the loop thread when called
 * from another thread.
 */
package com.android.vcamera.internal;

import java.util.concurrent.locks.LockSupport;

import kotlin.Unit;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.EventLoopImplBase;

import org.jetbrains.annotations.NotNull;

/**
 * 该抽象类继承了 EventLoop，提供了一些线程事件循环的功能
 */
public abstract class ThreadEventLoop extends EventLoop {

    /**
     * 获取当前线程
     *
     * @return 当前线程
     */
    @NotNull
    protected abstract Thread getThread();

    /**
     * 将延迟任务转交给协程库的执行器调度
     *
     * @param timeMillis 时间
     * @param task 延迟任务
     */
    protected void scheduleResumeAfterDelay(long timeMillis, @NotNull EventLoopImplBase.DelayedTask task) {
        kotlinx.coroutines.DefaultExecutor.INSTANCE.schedule(timeMillis, task);
    }

    /**
     * 恢复线程
     */
    protected final void unparkThread() {
        Thread thread = getThread();
        // A call made on the loop thread itself does nothing. From another thread, the installed
        // time source does the unpark when one is present; otherwise LockSupport does.
        if (Thread.currentThread() != thread) {

            kotlinx.coroutines.AbstractTimeSource probe = kotlinx.coroutines.AbstractTimeSourceKt.getTimeSource();
            Unit unit;
            if (probe == null) {
                unit = null;
            } else {
                probe.unpark(thread);
                unit = Unit.INSTANCE;
            }
            if (unit != null) {
                return;
            }

            LockSupport.unpark(thread);
        }
    }
}
