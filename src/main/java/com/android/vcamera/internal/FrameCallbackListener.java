package com.android.vcamera.internal;

/**
 * Listener of a SwipeListView: rows swiped open or closed, clicked, dismissed, and the list's
 * choice mode and ends. NoOpCallbacks ignores every call.
 */
public interface FrameCallbackListener {

    /** A click on the back view of the row at index. */
    void select(int index);

    /** The front view of the row at index moved to x while swiped. */
    void setFloatParam(int index, float value);

    /** The row at index starts closing. */
    void setEnabled(int index, boolean enabled);

    /** The row at index was checked or unchecked in choice mode. */
    void setVisible(int index, boolean visible);

    /** Choice mode started. */
    void start();

    /** The row at index closed. */
    void setFlag(int index, boolean flag);

    /** The row at index opened. */
    void setBoolParam(int index, boolean enabled);

    /** The row at left starts opening with the swipe action given. */
    void setRange(int left, int right, boolean aligned);

    /** The list scrolled to its last row. */
    void pause();

    /** The list's rows changed. */
    void resume();

    /** A click on the front view of the row at mode. */
    void setMode(int mode);

    /** The rows at these positions, highest first, were swiped away. */
    void setValues(int[] values);

    /** The swipe mode for the row at index, or -1 for the list's own. */
    int getValue(int index);

    /** Choice mode ended. */
    void stop();

    /** The list scrolled to its first row. */
    void flush();
}
