package com.android.vcamera.internal;

import java.util.concurrent.ThreadFactory;

// 实现 ThreadFactory 接口的类
public final class TimerThreadFactory implements ThreadFactory {
    // 重写 newThread 方法
    @Override
    public final Thread newThread(Runnable runnable) {
        // 创建一个新的线程
        Thread thread = new Thread(runnable);

        // 设置线程名称
        thread.setName("TimerCommandExecutor");
        // 返回新创建的线程
        return thread;
    }
}
