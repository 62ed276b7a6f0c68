/*
 * Sends refresh-rate acquire and release requests to a system service over a raw binder, using one
 * of two parcel layouts. The first acquire probes the service once and caches the chosen layout in
 * sRefreshRateMode, and later calls reuse it. Each acquire takes a sequence number from a
 * process-wide counter guarded by LOCK and returns it to the caller. The caller later hands that
 * number to releaseRefreshRate along with this process id. Acquire and release calls are one-way,
 * so a returned sequence only means the parcel was sent.
 */
package com.android.vcamera.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public abstract class RefreshRateClient {
    /**
     * Captured once at class load and written into every acquire and release parcel.
     */
    public static final int PID = android.os.Process.myPid();
    public static final Object LOCK = new Object();
    /**
     * Last issued sequence; it changes only under LOCK, so the values handed out start at 1.
     */
    public static long sSequence = 0L;
    // -1: not probed yet, 1: V2 protocol, 0: legacy protocol
    public static int sRefreshRateMode = -1;

    static {
        String version = SystemProps.get(
                        "debug.rms.refresh_rate_adjuster_version", Integer.toString(0));
        try {
            Integer.parseInt(version);
        } catch (Exception e) {
            // ignored
        }
        if (SystemProps.getBoolean("persist.sys.vivo.refresh_rate_adjuster", true)) {
            SystemProps.getBoolean("persist.sys.vivo.refresh_rate_manager", true);
        }
    }

    /**
     * Increments and returns the counter under LOCK, so concurrent callers never receive the same
     * value.
     */
    public static long nextSequence() {
        synchronized (LOCK) {
            return ++sSequence;
        }
    }

    /**
     * Returns the sequence sent to the service, or -1 when the binder is missing or sending
     * throws. The counter is advanced even when sending then fails.
     */
    public static long acquireRefreshRate(AppRequestConfig request) {
        String tag = request.tag;
        String name = request.name;
        int priority = request.priority;
        int state = request.state;
        int timeoutMs = request.timeoutMs;
        int rendererModel = request.retryCount;
        int flags  = request.flags;
        int type = request.mode;
        int minRate = request.interval;
        int maxRate = request.counter;
        int width = request.width;
        int height = request.height;
        int videoFps = request.fps;
        int videoBitrate = request.bitrate;

        if (sRefreshRateMode == -1) {
            // Probe whether the service accepts the V2 scene call
            int mode = 0;
            if (RmsBinderLocator.getRmsBinder() != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The probe sends an empty parcel synchronously. A true return selects the
                    // full layout; false, an exception or a missing binder leave the legacy
                    // layout.
                    if (RmsBinderLocator.rmsBinder.transact(31, data, reply, 0)) {
                        mode = 1;
                    }
                } catch (Exception e) {
                    Log.e(RmsBinderLocator.TAG, "createRefreshRateScene failed: " + e);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            // The result is cached even after a failed probe, so a service that becomes reachable
            // later is still treated as legacy.
            sRefreshRateMode = mode;
        }
        if (sRefreshRateMode == 1) {
            long sequence = 0L;
            synchronized (LOCK) {
                sequence = ++sSequence;
            }
            int pid = PID;
            if (RmsBinderLocator.getRmsBinder() != null) {
                // Full layout with every request field plus the pid; the service must read the
                // fields back in exactly this order.
                Parcel data = Parcel.obtain();
                try {
                    data.writeLong(sequence);
                    data.writeString(tag);
                    data.writeString(name);
                    data.writeInt(priority);
                    data.writeInt(state);
                    data.writeInt(timeoutMs);
                    data.writeInt(rendererModel);
                    data.writeInt(flags);
                    data.writeInt(type);
                    data.writeInt(minRate);
                    data.writeInt(maxRate);
                    data.writeInt(pid);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(videoFps);
                    data.writeInt(videoBitrate);
                    // One-way call with no reply parcel, so errors on the service side are not
                    // reported back.
                    RmsBinderLocator.rmsBinder.transact(
                            31, data, null,
                            IBinder.FLAG_ONEWAY);
                    return sequence;
                } catch (Exception e) {
                    Log.e(RmsBinderLocator.TAG, "acquireRefreshRateV2 failed: " + e);
                } finally {
                    data.recycle();
                }
            }
            return -1L;
        } else {
            // Pack the request options into a single flags word
            int scenarioId = rendererModel & 0xFF;
            int rpssType = flags & 0xFF;
            int settings = 0xFFFF & type;
            int extraOption = (height & 4) != 0 ? 1 : 0;

            // Only the low byte of retryCount and flags and the low 16 bits of mode are used.
            // Example: height 5, flags 3, retryCount 2 and timeoutMs 10 give extraOption 1 and
            // rrsType 8 from bit 0. Flags then make it 3<<8|8|4 = 0x30C, and the scenario makes it
            // 2<<16|0x30C|2 = 0x2030E.
            int rrsType;
            if ((height & 2) != 0) {
                rrsType = 1;
            } else {
                rrsType = 0;
            }
            if ((height & 1) != 0) {
                rrsType |= 8;
            }
            if ((height & 8) != 0) {
                rrsType |= 0x10;
            }
            if (rpssType > 0) {
                rrsType = rpssType << 8 | rrsType | 4;
            }
            // A scenario id that is not below timeoutMs is dropped, so neither the scenario bits
            // nor the 2 flag get added.
            if (scenarioId >= timeoutMs) {
                scenarioId = 0;
            }
            if (scenarioId > 0) {
                rrsType = scenarioId << 16 | rrsType | 2;
            }

            long sequence = nextSequence();
            int pid = PID;
            if (RmsBinderLocator.getRmsBinder() != null) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeLong(sequence);
                    data.writeString(tag);
                    data.writeString(name);
                    // Legacy layout sends only a subset of the fields, and height reaches the
                    // service only through extraOption and rrsType.
                    data.writeInt(timeoutMs);
                    data.writeInt(minRate);
                    data.writeInt(maxRate);
                    data.writeInt(pid);
                    data.writeInt(width);
                    data.writeInt(settings);
                    data.writeInt(extraOption);
                    data.writeInt(rrsType);
                    RmsBinderLocator.rmsBinder.transact(
                            23, data, null,
                            IBinder.FLAG_ONEWAY);
                    return sequence;
                } catch (Exception e) {
                    Log.e(RmsBinderLocator.TAG, "acquireRefreshRate failed: " + e);
                } finally {
                    data.recycle();
                }
            }
            return -1L;
        }
    }

    public static void releaseRefreshRate(long sequence) {
        // Zero or negative sequences, including the -1 failure return, send nothing.
        if (sequence > 0L) {
            int pid = PID;
            if (RmsBinderLocator.getRmsBinder() != null) {
                Parcel data = Parcel.obtain();
                try {
                    // This parcel starts with the pid and then the sequence, unlike the acquire
                    // layouts, which start with the sequence.
                    data.writeInt(pid);
                    data.writeLong(sequence);
                    RmsBinderLocator.rmsBinder.transact(
                            24, data, null,
                            IBinder.FLAG_ONEWAY);
                } catch (Exception e) {
                    Log.e(RmsBinderLocator.TAG, "releaseRefreshRate failed: " + e);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
