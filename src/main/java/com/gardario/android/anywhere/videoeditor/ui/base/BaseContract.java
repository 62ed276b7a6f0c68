package com.gardario.android.anywhere.videoeditor.ui.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * Root of the editor's model-view-presenter contracts. A view is a lifecycle owner, so presenter
 * streams can be disposed with it.
 */
public interface BaseContract {

    /**
     * Model side of a contract.
     */
    interface EmptyMarker {
    }

    /**
     * View side of a contract.
     */
    interface View2 extends LifecycleOwner {
    }

    interface Presenter<V extends View2> {
    }
}
