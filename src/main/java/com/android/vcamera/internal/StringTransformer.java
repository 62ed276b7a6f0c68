package com.android.vcamera.internal;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface StringTransformer {
    /**
     * @param str 初始字符串文本
     *
     * @return 加工后的字符串文本
     */
    String transform(String str);
}
