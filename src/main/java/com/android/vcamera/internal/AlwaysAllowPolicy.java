package com.android.vcamera.internal;

/**
 * An implementation of {@link StartPolicy} whose checks always pass.
 */
public class AlwaysAllowPolicy implements StartPolicy {
    /**
     * The constructor is package-private, so only this package can create instances. Both checks
     * always pass.
     */
    @FrameTarget
    AlwaysAllowPolicy() { }

    @Override
    public boolean allowsNew() {
        return true;
    }

    @Override
    public boolean allowsPending() {
        return true;
    }
}
