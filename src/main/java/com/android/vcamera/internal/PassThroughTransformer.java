package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;

/**
 * Pass-through transformer that returns the upstream observable unchanged.
 */
public class PassThroughTransformer implements RxBleConnection.WriteOperationAckStrategy {
    /**
     * The same instance comes back, so the stream gains no operators.
     */
    @Override
    public Observable<Boolean> apply(Observable<Boolean> upstream) {
        return upstream;
    }
}
