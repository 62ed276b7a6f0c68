/*
 * Write retry strategy that never retries. Each LongWriteFailure is turned into an error signal
 * carrying the failure's cause, so the first failed batch ends the long write with that exception.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ConnectionErrorTransformer implements RxBleConnection.WriteOperationRetryStrategy {
    @Override
    public Observable<RxBleConnection.WriteOperationRetryStrategy.LongWriteFailure> apply(Observable<RxBleConnection.WriteOperationRetryStrategy.LongWriteFailure> observable) {
        return observable.flatMap(new Function<RxBleConnection.WriteOperationRetryStrategy.LongWriteFailure, Observable<RxBleConnection.WriteOperationRetryStrategy.LongWriteFailure>>() {
            @Override // io.reactivex.functions.Function
            public Observable<RxBleConnection.WriteOperationRetryStrategy.LongWriteFailure> apply(RxBleConnection.WriteOperationRetryStrategy.LongWriteFailure failure) {
                // Emits the underlying cause rather than the failure wrapper itself.
                return Observable.error(failure.getCause());
            }
        });
    }
}
