/*
 * YuvAlgoNode named "YuvAlgoNode" whose prepareAlgo override does nothing.
 */
package com.android.vcamera.internal;

public final class YuvAlgoNode2 extends YuvAlgoNode {
    public YuvAlgoNode2(AlgoEntityFactory factory, AlgoContext algoContext) {
        super("YuvAlgoNode", factory, algoContext);
    }

    @Override
    public final void prepareAlgo() {
    }
}
