/*
 * A NodeConfig that also carries a public FrameBuffers field.
 */
package com.android.vcamera.internal;

public final class NodeResult
    extends NodeConfig {

    public FrameBuffers buffers;
}
