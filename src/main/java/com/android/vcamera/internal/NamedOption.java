package com.android.vcamera.internal;

/**
 * Base class for options that provides storage for option names.
 */
public abstract class NamedOption {
    protected final int code;
    protected final String name;

    protected NamedOption(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the human-readable descriptive name of this option.
     */
    public String getName() {
        return name;
    }

    /**
     * Compares two options for reference equality.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Returns the hash code.
     */
    @Override
    public final int hashCode() {
        return code;
    }

    /**
     * Returns the human-readable descriptive name of this option.
     */
    @Override
    public String toString() {
        return name;
    }

    public abstract boolean isInRange(int first, int second);

    public abstract boolean isValid(int value);

    public abstract boolean matches(int[] available, int value);
}
