/*
 * Combines subscriber, subscription and disposable roles in one type and exposes the downstream
 * subscriber it feeds.
 */
package com.android.vcamera.internal;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public interface SubscriberSubscription<T> extends FlowableSubscriber<T>, Subscription, Disposable {
    Subscriber<? super T> getSubscriber();
}
