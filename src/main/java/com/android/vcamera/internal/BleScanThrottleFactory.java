package com.android.vcamera.internal;

import bleshadow.dagger.internal.Factory;
import io.reactivex.Scheduler;

/**
 * Each get() builds a new BleScanThrottle from whatever checker and scheduler the providers return
 * at that moment.
 */
public final class BleScanThrottleFactory implements Factory<BleScanThrottle> {
    private final Provider3<BleScanChecker> checker;

    private final Provider3<Scheduler> scheduler;

    public BleScanThrottleFactory(Provider3<BleScanChecker> checker, Provider3<Scheduler> scheduler) {
        this.checker = checker;
        this.scheduler = scheduler;
    }

    /**
     * 创建工厂实例
     * @param checker 检查器的供应者
     * @param scheduler 调度器的供应者
     * @return 返回 BleScanThrottleFactory 对象
     */
    public static BleScanThrottleFactory create(Provider3<BleScanChecker> checker, Provider3<Scheduler> scheduler) {
        // 创建并返回工厂对象
        return new BleScanThrottleFactory(checker, scheduler);
    }

    /**
     * 获取 BleScanThrottle 对象的方法
     * @return BleScanThrottle 对象
     */
    @Override
    public BleScanThrottle get() {
        // 创建并返回 BleScanThrottle 对象
        return new BleScanThrottle(checker.get(), scheduler.get());
    }
}
