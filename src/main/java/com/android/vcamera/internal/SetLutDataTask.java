package com.android.vcamera.internal;

/**
 * Hands a new table (lutSize³ RGB floats) to a LutCubeNode; the node uploads it on its next draw.
 */
public final class SetLutDataTask implements Runnable {
    public final LutCubeNode node;
    public final Object data;

    public SetLutDataTask(LutCubeNode node, Object data) {
        this.node = node;
        this.data = data;
    }

    @Override
    public final void run() {
        if (!(data instanceof float[])) {
            return;
        }
        float[] table = (float[]) data;
        node.lutSize = (int) Math.round(Math.cbrt(table.length / 3.0));
        node.lutData = table;
        node.lutPendingUpload = node.lutReady;
    }
}
