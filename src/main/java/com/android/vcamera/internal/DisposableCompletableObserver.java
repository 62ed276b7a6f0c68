/*
 * RxJava CompletableObserver that can also be disposed and exposes a CompletableObserver view
 * through asObserver.
 */
package com.android.vcamera.internal;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public interface DisposableCompletableObserver extends CompletableObserver, Disposable {

    CompletableObserver asObserver();
}
