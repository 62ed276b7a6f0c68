/*
 * Lets panels register and remove callbacks that receive their new left, top, right and bottom
 * bounds.
 */
package com.gardario.android.anywhere.component;

public interface PanelSizeListenerRegistry {
    interface PanelSizeListener {
        void onPanelSizeChanged(int left, int top, int right, int bottom);
    }

    void removeListener(PanelSizeListener listener);

    void addListener(PanelSizeListener listener);
}
