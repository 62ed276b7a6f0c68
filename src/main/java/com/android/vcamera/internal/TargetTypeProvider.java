package com.android.vcamera.internal;

/**
 * Subclasses may override getTargetSpecifyType, and callers must handle its null default.
 */
public abstract class TargetTypeProvider {
    /**
     * Returns the specified target type; null by default.
     */
    public TargetType getTargetSpecifyType() {
        return null;
    }
}
