package com.android.vcamera.internal;

/**
 * Reports elapsed and per-frame time to a listener. It interpolates no values, so animateValue and
 * initAnimation do nothing.
 */
public class FrameAnimator extends ValueAnimator {
    private UpdateListener listener;
    /**
     * The frame time of the previous update, or -1 before the first one.
     */
    private long lastFrameTime = -1;

    /**
     * Sets the callback to receive each frame update of the animation.
     * @param listener the update listener.
     */
    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * A callback that is notified on every animation frame.
     */
    public interface UpdateListener {
        /**
         * Notifies that an animation frame was processed.
         *
         * @param animation the animation associated with this event.
         * @param totalTime the time elapsed since the animation started.
         * @param deltaTime the time elapsed since the previous frame, or 0 for the first frame.
         */
        void onUpdate(FrameAnimator animation, long totalTime, long deltaTime);
    }

    @Override
    void animateValue(float scale) { }
    @Override
    void initAnimation() { }

    @Override
    boolean animationFrame(long currentPlayTime) {
        // playingState 0 marks the first frame. startTime is anchored here and moved back by any
        // pending seek: seekTime 200 at frame time 1000 gives startTime 800 and totalTime 200.
        if (playingState == 0) {
            playingState = 1;
            if (seekTime >= 0) {
                startTime = currentPlayTime - seekTime;
                seekTime = -1;
            } else {
                startTime = currentPlayTime;
            }
        }

        // Frames seen without a listener leave lastFrameTime untouched.
        if (listener == null) {
            return false;
        }
        long deltaT = 0;
        long totalTime = currentPlayTime - startTime;
        if (lastFrameTime >= 0) {
            deltaT = currentPlayTime - lastFrameTime;
        }
        lastFrameTime = currentPlayTime;

        listener.onUpdate(this, totalTime, deltaT);
        return false;
    }
}
