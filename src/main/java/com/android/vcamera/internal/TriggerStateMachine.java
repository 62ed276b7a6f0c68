/*
 * Tracks a two-step trigger across per-frame updates. State 1 waits for a frame whose trigger
 * value matches triggerValue, and state 2 waits for a later frame whose state is in
 * triggerStartStates. update returns true only on the frame that completes the pair, then returns
 * to state 1. Frame numbers reject repeats: a trigger must be newer than the last trigger, and a
 * result newer than both the last result and that trigger.
 */
package com.android.vcamera.internal;

import java.util.Set;

public final class TriggerStateMachine {

    // 1: waiting for a trigger, 2: triggered, waiting for a start state
    public int state;
    public final int triggerValue;
    public final Set triggerStartStates;
    public final Executable listener;

    public Long lastTriggerFrame;
    public Long lastResultFrame;


    public TriggerStateMachine(final int triggerValue, final Set triggerStartStates,
                               final Executable listener) {
        this.triggerValue = triggerValue;
        this.triggerStartStates = triggerStartStates;
        this.listener = listener;

        this.state = 1;
    }

    public final boolean update(final long aeFrameNumber, final Integer aeTriggerState,
                                final Integer aeState) {
        LogUtil.appendAndLog(new StringBuilder("triggerState = ").append(aeTriggerState).append(" ,triggerStart ="),
                triggerValue, "TriggerStateMachine");

        // A null trigger state or a null state counts as no match.
        boolean isTriggered = aeTriggerState != null &&
                (int) aeTriggerState == triggerValue;
        boolean isTriggerStarted = aeState != null &&
                triggerStartStates.contains(aeState);

        VCameraLog.logDebug("TriggerStateMachine",
                "currentState = " + AfTriggerState.getName(state) + " ,triggeredNow = " + isTriggered + " ,frameNumber = " + aeFrameNumber + " ,lastTriggerFrameNumber = " + lastTriggerFrame);
        if (state == 1) {
            // If waiting state and triggered in a newer frame
            if ((lastTriggerFrame == null || aeFrameNumber > lastTriggerFrame) && isTriggered) {
                state = 2;
                lastTriggerFrame = aeFrameNumber;

                // The listener, which may be null, runs once each time state 2 is entered.
                if (listener != null) {
                    // Notify listener that triggered state has started.
                    listener.execute();
                }
            }
        }

        // Checked right after the state-1 block, yet the same frame cannot complete the pair
        // because it must exceed lastTriggerFrame, which was just set to it; for example, a
        // trigger at frame 10 and a start state at frame 11 make the call for frame 11 return
        // true.
        if (state == 2) {
            // If triggered state and not triggered result
            if ((lastResultFrame == null || aeFrameNumber > lastResultFrame) &&
                    aeFrameNumber > lastTriggerFrame &&
                    isTriggerStarted) {
                state = 1;
                lastResultFrame = aeFrameNumber;

                return true;
            }
        }

        return false;
    }
}
