/*
 * Builds instances of y from fourteen injected providers. Each call to get() asks every provider
 * for its current value and passes the values, in constructor order, to the static c. The
 * exception is the BleStateObservable provider: it is wrapped with ValueProviders.fromProvider
 * instead of being resolved, so y receives something it can resolve later rather than a finished
 * object. The static a builds the factory itself from the same fourteen providers.
 */
package com.polidea.rxandroidble2;

import com.android.vcamera.internal.BleStateObservable;
import com.android.vcamera.internal.CallbackComponent;
import com.android.vcamera.internal.ClientPlatform;
import com.android.vcamera.internal.DeviceComponent;
import com.android.vcamera.internal.Factory;
import com.android.vcamera.internal.HelperComponent;
import com.android.vcamera.internal.LogComponent;
import com.android.vcamera.internal.PermissionChecker;
import com.android.vcamera.internal.Provider3;
import com.android.vcamera.internal.RequestRunner;
import com.android.vcamera.internal.RxBleClientCache;
import com.android.vcamera.internal.ScanRecordParser;
import com.android.vcamera.internal.ScanResult2;
import com.android.vcamera.internal.ScanResultData;
import com.android.vcamera.internal.ValueProvider4;
import com.android.vcamera.internal.ValueProviders;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

/**
 * Holds only the providers and never caches what they return, so sharing or reuse of instances
 * across get() calls is up to each provider.
 */
public final class z implements Factory<y> {
    private final Provider3<ClientPlatform> a;
    private final Provider3<RequestRunner> b;
    private final Provider3<Observable<x.b>> c;
    private final Provider3<ScanRecordParser> d;
    private final Provider3<DeviceComponent> e;
    /**
     * Unlike the other thirteen, this provider is never called in get(); it is passed on wrapped
     * so that y is given a ValueProvider4.
     */
    private final Provider3<BleStateObservable> f;
    private final Provider3<RxBleClientCache> g;
    private final Provider3<CallbackComponent> h;
    private final Provider3<HelperComponent> i;
    private final Provider3<Function<ScanResultData, ScanResult2>> j;
    private final Provider3<Scheduler> k;
    private final Provider3<a.c> l;
    private final Provider3<LogComponent> m;
    private final Provider3<PermissionChecker> n;

    /**
     * Parameter names do not match their types (d is the DeviceComponent provider, trace the
     * PermissionChecker provider); each one is stored purely by position, so the argument order
     * here must match the order used in get() and c.
     */
    public z(Provider3<ClientPlatform> platform, Provider3<RequestRunner> request, Provider3<Observable<x.b>> stateObservable,
            Provider3<ScanRecordParser> scanRecord, Provider3<DeviceComponent> d, Provider3<BleStateObservable> ble,
            Provider3<RxBleClientCache> rx, Provider3<CallbackComponent> callback, Provider3<HelperComponent> helper, Provider3<Function<ScanResultData, ScanResult2>> function,
            Provider3<Scheduler> scheduler, Provider3<a.c> result, Provider3<LogComponent> rc,
            Provider3<PermissionChecker> trace) {
        this.a = platform;
        this.b = request;
        this.c = stateObservable;
        this.d = scanRecord;
        this.e = d;
        this.f = ble;
        this.g = rx;
        this.h = callback;
        this.i = helper;
        this.j = function;
        this.k = scheduler;
        this.l = result;
        this.m = rc;
        this.n = trace;
    }

    @Override
    public y get() {
        // Resolves thirteen providers now and passes f through ValueProviders.fromProvider,
        // keeping the same order as c's parameter list.
        return c(a.get(), b.get(), c.get(), d.get(),
                e.get(), ValueProviders.fromProvider(f),
                g.get(), h.get(), i.get(), j.get(), k.get(),
                l.get(), m.get(), n.get());
    }

    /**
     * Static entry point that only forwards its fourteen arguments to the constructor; it adds no
     * checks, so null providers fail only when get() is called.
     */
    public static z a(Provider3<ClientPlatform> platform, Provider3<RequestRunner> request, Provider3<Observable<x.b>> stateObservable,
            Provider3<ScanRecordParser> scanRecord, Provider3<DeviceComponent> d, Provider3<BleStateObservable> ble,
            Provider3<RxBleClientCache> rx, Provider3<CallbackComponent> callback, Provider3<HelperComponent> helper, Provider3<Function<ScanResultData, ScanResult2>> function,
            Provider3<Scheduler> scheduler, Provider3<a.c> result, Provider3<LogComponent> rc,
            Provider3<PermissionChecker> trace) {
        return new z(platform, request, stateObservable, scanRecord, d, ble, rx, callback, helper, function, scheduler,
                result, rc, trace);
    }

    /**
     * Passes every argument straight to y's constructor in the same order; the parameter names do
     * not describe the types, so go by the types when changing the order.
     */
    public static y c(ClientPlatform eventBus, RequestRunner response, Observable<x.b> observable,
            ScanRecordParser base64, DeviceComponent bluetoothAdapter, ValueProvider4<BleStateObservable> rxBleClientCache,
            RxBleClientCache rxBleConnection, CallbackComponent rxBleDeviceServices, HelperComponent rxBleGattCallback, Function<ScanResultData, ScanResult2> updateFunc, Scheduler calledOnScheduler,
            a.c scanResultParser, LogComponent logDeliver, PermissionChecker listener) {
        return new y(eventBus, response, observable, base64, bluetoothAdapter, rxBleClientCache, rxBleConnection, rxBleDeviceServices, rxBleGattCallback,
                updateFunc, calledOnScheduler, scanResultParser, logDeliver, listener);
    }
}
