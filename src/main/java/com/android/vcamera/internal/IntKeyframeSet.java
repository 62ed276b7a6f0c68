/*
 * Evaluates integer animation values for a fraction t from the inherited list of IntKeyframes.
 * With exactly two keyframes, it caches both endpoints on first use and applies the set-wide
 * interpolator. Otherwise it finds the pair of keyframes around t, remaps the local fraction with
 * the later keyframe's interpolator, and interpolates linearly or through the inherited evaluator.
 * Fractions at or beyond either end extrapolate from the first or last pair.
 */
package com.android.vcamera.internal;

import android.animation.TimeInterpolator;

import java.util.ArrayList;

class IntKeyframeSet extends KeyframeSet {
    /**
     * The two-keyframe cache is filled once, so later value changes on those keyframes are not
     * seen. A clone starts with firstRun true and rebuilds its own cache.
     */
    private boolean firstRun = true;

    // Cached values for the two-keyframe case.
    private int startValue;
    private int endValue;
    private int deltaValue;

    public IntKeyframeSet(Keyframe.IntKeyframe ... keyframes) {
        super(keyframes);
    }

    @Override public IntKeyframeSet clone() {
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = keyframes.size();
        Keyframe.IntKeyframe[] newKeyframes = new Keyframe.IntKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = (Keyframe.IntKeyframe) keyframes.get(i).clone();
        }
        IntKeyframeSet newSet = new IntKeyframeSet(newKeyframes);
        return newSet;
    }

    public int evaluateInt(float t) {

        if (this.count == 2) {
            if (this.firstRun) {
                this.firstRun = false;
                this.startValue = ((Keyframe.IntKeyframe) keyframes.get(0)).getIntValue();
                this.endValue = ((Keyframe.IntKeyframe) keyframes.get(1)).getIntValue();
                // With start 10 and end 50, the delta is 40, and t = 0.25 gives 10 + (int)(0.25 ×
                // 40) = 20.
                this.deltaValue = this.endValue - this.startValue;
            }

            if (this.interpolator != null) {
                t = this.interpolator.getInterpolation(t);
            }

            // The int cast truncates toward zero: start 50, end 10 and t = 0.33 give 50 +
            // (int)(-13.2) = 37.
            if (this.evaluator == null)
                return this.startValue + (int) (t * this.deltaValue);
            else return ((Number) this.evaluator.evaluate(t, this.startValue, this.endValue))
                    .intValue();
        }
        // At or below zero, the first two keyframes are extrapolated. Here the second keyframe's
        // interpolator remaps t itself before the interval fraction is taken. Fractions 0 and 0.5
        // with values 0 and 100 give -40 for t = -0.2.
        if (t <= 0f) {
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) keyframes.get(0);
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) keyframes.get(1);
            int prevValue = nextKeyframe.getIntValue();
            int nextValue = prevKeyframe.getIntValue();
            float prevFraction = nextKeyframe.getFraction();
            float nextFraction = prevKeyframe.getFraction();
            final TimeInterpolator interpolator = prevKeyframe.getInterpolator();
            if (interpolator != null) {
                t = interpolator.getInterpolation(t);
            }
            float intervalFraction = (t - prevFraction) / (nextFraction - prevFraction);
            return this.evaluator == null ?
                    prevValue + (int)(intervalFraction * (nextValue - prevValue)) :
                    ((Number)this.evaluator.evaluate(intervalFraction, prevValue,
                            nextValue)).intValue();
        } else if (t >= 1f) {
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe)keyframes.get(count - 2);
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe)keyframes.get(this.count - 1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            final TimeInterpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                t = interpolator.getInterpolation(t);
            }
            float intervalFraction = (t - prevFraction) / (nextFraction - prevFraction);
            return this.evaluator == null ?
                    prevValue + (int)(intervalFraction * (nextValue - prevValue)) :
                    ((Number)this.evaluator.evaluate(intervalFraction, prevValue,
                            nextValue)).intValue();
        }

        Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe)keyframes.get(0);
        // Finds the first keyframe whose fraction exceeds t and interpolates from its predecessor.
        // Fractions 0, 0.5 and 1 with values 0, 100 and 200, at t = 0.75, give an interval
        // fraction of 0.5 and a value of 150.
        for (int i = 1; i < this.count; ++i) {
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe)keyframes.get(i);
            if (t < nextKeyframe.getFraction()) {
                final TimeInterpolator interpolator = nextKeyframe.getInterpolator();
                float intervalFraction;
                intervalFraction = (t - prevKeyframe.getFraction()) /
                        (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                // The end keyframe's interpolator remaps the local fraction.
                if (interpolator != null) {
                    intervalFraction = interpolator.getInterpolation(intervalFraction);
                }

                int prevValue = prevKeyframe.getIntValue();
                int nextValue = nextKeyframe.getIntValue();
                return this.evaluator == null ?
                        prevValue + (int)(intervalFraction * (nextValue - prevValue)) :
                        ((Number)this.evaluator.evaluate(intervalFraction, prevValue,
                                nextValue)).intValue();
            }
            prevKeyframe = nextKeyframe;
        }

        // Reached only when no keyframe fraction exceeds t, for example when the last fraction is
        // below 1. The last keyframe's value is then returned unchanged.
        return ((Number)keyframes.get(count - 1).getValue()).intValue();
    }

    @Override
    public Object getValue(float fraction) {
        return evaluateInt(fraction);
    }
}
