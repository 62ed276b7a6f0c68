package com.android.vcamera.internal;

import dalvik.system.DelegateLastClassLoader;

/**
 * Loaders made here look in classPath first and ask parent only afterwards.
 */
public final class ClassLoaderFactory {

    /**
     * 创建dalvik.system.DelegateLastClassLoader实例的方法
     * @param classPath 类路径
     * @param parent 父类加载器
     * @return 返回DelegateLastClassLoader实例
     */
    public static DelegateLastClassLoader create(String classPath, ClassLoader parent) {
        return new DelegateLastClassLoader(classPath, parent);
    }
}
