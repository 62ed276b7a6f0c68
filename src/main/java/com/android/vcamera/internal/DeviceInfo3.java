package com.android.vcamera.internal;

/**
 * The schedulers that pipeline nodes run on. Each runs its node tasks one at a time on its own
 * thread: DEFAULT for capture and plain nodes, MODE_B for raw algorithm nodes, MODE_C for
 * reprocess nodes and MODE_E for mark-score nodes.
 */
public final class DeviceInfo3 extends NamedScheduler implements SessionStateListener {
    public static final DeviceInfo3 DEFAULT = new DeviceInfo3("NodeScheduler-Default");
    public static final DeviceInfo3 MODE_B = new DeviceInfo3("NodeScheduler-RawAlgo");
    public static final DeviceInfo3 MODE_C = new DeviceInfo3("NodeScheduler-Reprocess");
    public static final DeviceInfo3 MODE_E = new DeviceInfo3("NodeScheduler-MarkScore");

    private final RunnableSubmitter executor;

    public DeviceInfo3(String name) {
        super(name);
        this.executor = new SingleThreadExecutor(name);
    }

    /**
     * The reprocess scheduler, given to the reprocess session manager at init.
     */
    public static DeviceInfo3 getDeviceInfo() {
        return MODE_C;
    }

    @Override
    public RunnableSubmitter createExecutor() {
        return executor;
    }
}
