package com.android.vcamera.internal;

/**
 * An input a node takes from its queue; release frees what it holds once the node is done with it.
 */
public interface ExtraMarker extends ConnectionBase {
    default void release() {
    }
}
