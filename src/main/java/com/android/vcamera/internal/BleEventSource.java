/*
 * Supplies BLE events as two RxJava streams: values of a caller-chosen type, and BleException
 * errors.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.exceptions.BleException;

import io.reactivex.Observable;

public interface BleEventSource {

    <T> Observable<T> values();

    Observable<BleException> errors();
}
