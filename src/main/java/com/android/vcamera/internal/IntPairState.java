package com.android.vcamera.internal;

/**
 * All fields are boxed and may be null. Getters return exactly what was stored, with no checks.
 */
public class IntPairState {
    private Integer first;
    private Integer second;
    private Boolean enabled;

    public IntPairState(Integer first, Integer second, Boolean enabled) {
        this.first = first;
        this.second = second;
        this.enabled = enabled;
    }

    public Integer getSecond() {
        return second;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Integer getFirst() {
        return first;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }
}
