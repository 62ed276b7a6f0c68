/*
 * Opens a BLE connection for a request config and emits it through an Observable.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;

public interface RxConnectionProvider {
    Observable<RxBleConnection> connect(final RequestConfig requestConfig);
}
