// Stand-in for org.webrtc.StatsObserver (the app's patched WebRTC build): receives the legacy statistics.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
