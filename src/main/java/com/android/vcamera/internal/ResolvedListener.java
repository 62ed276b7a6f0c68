package com.android.vcamera.internal;

public interface ResolvedListener {

    /**
     * Reports a pipeline node's change of state, with the old and the new state.
     */
    void onResolved(PipelineNode node, int oldState, int newState);
}
