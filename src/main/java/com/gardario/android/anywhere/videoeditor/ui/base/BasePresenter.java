package com.gardario.android.anywhere.videoeditor.ui.base;

import android.content.Context;

/**
 * Holds the model and the view a presenter works between. context is the view itself when the view
 * is a screen, for reading resources.
 */
public abstract class BasePresenter<M extends BaseContract.EmptyMarker, V extends BaseContract.View2> implements BaseContract.Presenter<V> {
    protected M model;
    protected V view;
    protected Context context;

    public BasePresenter(M model, V view) {
        this.model = model;
        this.view = view;
        if (view instanceof Context) {
            this.context = (Context) view;
        }
    }
}
