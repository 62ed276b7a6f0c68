/*
 * Provides two RxJava helpers: one shared pass-through transformer, cast to any element type, and
 * an observable that emits one initial value and then never completes or errors.
 */
package com.android.vcamera.internal;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxTransformers
{

    private RxTransformers()
    {
    }

    // Get the identity transformer.
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> identityTransformer()
    {
        // The unchecked cast holds because apply returns upstream unchanged, so no element is ever
        // converted.
        return (ObservableTransformer<T, T>) IDENTITY_TRANSFORMER;
    }

    // Identity transformer singleton.
    private static final ObservableTransformer<?, ?> IDENTITY_TRANSFORMER =
            new ObservableTransformer<Object, Object>()
            {
                @Override
                public io.reactivex.Observable<Object> apply(
                        io.reactivex.Observable<Object> upstream)
                {
                    return upstream;
                }
            };

    public static <T> Observable<T> startWithValue(T initialValue)
    {
        return Observable.<T>never().startWith(initialValue);
    }
}
