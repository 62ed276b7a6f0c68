/*
 * RxJava Observer base that keeps its own Disposable in a list shared with the caller. onSubscribe
 * adds the Disposable to the list, and onComplete or onError removes it again, so the list holds
 * only subscriptions that have not yet finished. onNext is left to subclasses. The error callback
 * is optional and is set only by the two-argument constructor.
 */
package com.android.vcamera.internal;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class CommonSubscriber<T> implements Observer<T> {
    private static final String TAG = "CommonSubscriber";

    private Disposable disposable;

    private ResultCallback8 errorCallback;

    private List<Disposable> subscriptions;

    public CommonSubscriber(List<Disposable> list) {
        this.subscriptions = list;
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
        Logger4.error(TAG, "onComplete");
        // This relies on onSubscribe having run first; otherwise the field is still null and
        // remove(null) matches only a null entry.
        this.subscriptions.remove(this.disposable);
    }

    @Override // io.reactivex.Observer
    public void onError(@NonNull Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("onError :");
        sb.append(throwable.getMessage());
        Logger4.error(TAG, sb.toString());
        if (this.errorCallback != null) {
            // The callback gets getMessage(), which can be null for exceptions created without a
            // message.
            this.errorCallback.onError5(throwable.getMessage());
        }
        this.subscriptions.remove(this.disposable);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(@NonNull Disposable disposable) {
        Logger4.error(TAG, "onSubscribe: ");
        this.disposable = disposable;
        this.subscriptions.add(disposable);
    }

    public CommonSubscriber(List<Disposable> list, ResultCallback8 errorCallback) {
        this.subscriptions = list;
        this.errorCallback = errorCallback;
    }
}
