// Stand-in for org.webrtc.RTCStatsReport (the app's patched WebRTC build): the standard statistics of a connection.
package org.webrtc;

public class RTCStatsReport {
}
