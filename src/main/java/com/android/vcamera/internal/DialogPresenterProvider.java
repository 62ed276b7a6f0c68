/*
 * Builds a new DialogPresenter on each request. The static provide method takes the Observable of
 * Booleans directly, while get pulls one from the stored supplier.
 */
package com.android.vcamera.internal;

import io.reactivex.Observable;

public final class DialogPresenterProvider implements ValueSource<DialogPresenter> {
    private final ValueSupplier<Observable<Boolean>> observableProvider;

    public DialogPresenterProvider(ValueSupplier<Observable<Boolean>> observableProvider) {
        this.observableProvider = observableProvider;
    }

    public static DialogPresenterProvider create(ValueSupplier<Observable<Boolean>> q) {
        return new DialogPresenterProvider(q);
    }

    public static DialogPresenter provide(Observable<Boolean> observable) {
        return new DialogPresenter(observable);
    }

    @Override
    public DialogPresenter get() {
        // The supplier is read again on every call, and each call returns a new presenter.
        return new DialogPresenter(observableProvider.get());
    }
}
