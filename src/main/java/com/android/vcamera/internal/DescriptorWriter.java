package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattDescriptor;

import io.reactivex.Completable;

@ConnectionScope
class DescriptorWriter {

    private final RxConnection connection;
    private final WriteRequestFactory requestFactory;

    @FrameTarget
    DescriptorWriter(RxConnection connection, WriteRequestFactory requestFactory) {
        this.connection = connection;
        this.requestFactory = requestFactory;
    }

    /**
     * ignoreElements drops the emitted value, so the Completable signals only completion or error.
     */
    Completable writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        return connection
                .queue(requestFactory.writeDescriptor(descriptor, value))
                .ignoreElements();
    }
}
