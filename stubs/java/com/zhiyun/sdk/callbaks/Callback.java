// Stand-in for com.zhiyun.sdk.callbaks.Callback (Zhiyun gimbal SDK): a result handed back by the SDK.
package com.zhiyun.sdk.callbaks;

public interface Callback<T> {
    void call(T value);
}
