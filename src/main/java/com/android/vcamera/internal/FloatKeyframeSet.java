/*
 * Computes a float for an animation fraction from an ordered list of float keyframes. interpolate
 * takes one of three routes: a cached fast path for exactly two keyframes, linear extrapolation
 * along the end segments when the fraction is at or beyond 0 or 1, and a search for the right
 * segment when the fraction lies in between. Each route uses the set's evaluator when one is
 * present and plain linear blending otherwise. getValue returns the result boxed.
 */
package com.android.vcamera.internal;

import android.animation.TimeInterpolator;

import java.util.ArrayList;

class FloatKeyframeSet extends KeyframeSet {
    /**
     * Filled once by the two-keyframe path on its first call, so later changes to the keyframe
     * values are not seen there.
     */
    private float deltaValue;
    private float endValue;
    /**
     * Stays true until the two-keyframe path fills the cached start, end and delta values.
     */
    private boolean firstRun = true;
    private float startValue;

    public FloatKeyframeSet(Keyframe.FloatKeyframe... floatKeyframeArr) {
        super(floatKeyframeArr);
    }

    @Override
    public Object getValue(float f) {
        return interpolate(f);
    }

    /**
     * Copies the list by cloning each keyframe. Only the keyframes are passed on, and the new set
     * starts with firstRun true and an empty cache.
     */
    @Override
    public FloatKeyframeSet clone() {
        ArrayList<Keyframe> keyframes = this.mKeyframes;
        int size = this.mKeyframes.size();
        Keyframe.FloatKeyframe[] floatKeyframeArr = new Keyframe.FloatKeyframe[size];
        for (int i = 0; i < size; i++) {
            floatKeyframeArr[i] = (Keyframe.FloatKeyframe) keyframes.get(i).clone();
        }
        FloatKeyframeSet floatKeyframeSet = new FloatKeyframeSet(floatKeyframeArr);
        return floatKeyframeSet;
    }

    public float interpolate(float f) {
        // Example: values 10 and 30, f = 0.25, with no interpolator or evaluator, give 10 + 20 *
        // 0.25 = 15.
        if (this.mNumKeyframes == 2) {
            if (this.firstRun) {
                this.firstRun = false;
                this.startValue = ((Keyframe.FloatKeyframe) this.mKeyframes.get(0)).getFloatValue();
                this.endValue = ((Keyframe.FloatKeyframe) this.mKeyframes.get(1)).getFloatValue();
                this.deltaValue = this.endValue - this.startValue;
            }
            // The set-wide interpolator reshapes f before blending. The other paths use the target
            // keyframe's interpolator instead.
            if (this.mInterpolator != null) {
                f = this.mInterpolator.getInterpolation(f);
            }
            if (this.mEvaluator != null) {
                return ((Number) this.mEvaluator.evaluate(f, Float.valueOf(this.startValue), Float.valueOf(this.endValue))).floatValue();
            }
            return this.startValue + (this.deltaValue * f);
        } else if (f <= 0.0f) {
            Keyframe.FloatKeyframe floatKeyframe = (Keyframe.FloatKeyframe) this.mKeyframes.get(0);
            Keyframe.FloatKeyframe floatKeyframe2 = (Keyframe.FloatKeyframe) this.mKeyframes.get(1);
            float floatValue = floatKeyframe.getFloatValue();
            float floatValue2 = floatKeyframe2.getFloatValue();
            float fraction = floatKeyframe.getFraction();
            float fraction2 = floatKeyframe2.getFraction();
            TimeInterpolator interpolator = floatKeyframe2.getInterpolator();
            // Here the keyframe's interpolator acts on the raw f before it is scaled to the
            // segment, whereas the middle path scales first.
            if (interpolator != null) {
                f = interpolator.getInterpolation(f);
            }
            float f2 = (f - fraction) / (fraction2 - fraction);
            if (this.mEvaluator != null) {
                return ((Number) this.mEvaluator.evaluate(f2, Float.valueOf(floatValue), Float.valueOf(floatValue2))).floatValue();
            }
            return floatValue + (f2 * (floatValue2 - floatValue));
        } else if (f >= 1.0f) {
            Keyframe.FloatKeyframe floatKeyframe3 = (Keyframe.FloatKeyframe) this.mKeyframes.get(this.mNumKeyframes - 2);
            Keyframe.FloatKeyframe floatKeyframe4 = (Keyframe.FloatKeyframe) this.mKeyframes.get(this.mNumKeyframes - 1);
            float floatValue3 = floatKeyframe3.getFloatValue();
            float floatValue4 = floatKeyframe4.getFloatValue();
            float fraction3 = floatKeyframe3.getFraction();
            float fraction4 = floatKeyframe4.getFraction();
            TimeInterpolator interpolator2 = floatKeyframe4.getInterpolator();
            if (interpolator2 != null) {
                f = interpolator2.getInterpolation(f);
            }
            float f3 = (f - fraction3) / (fraction4 - fraction3);
            if (this.mEvaluator != null) {
                return ((Number) this.mEvaluator.evaluate(f3, Float.valueOf(floatValue3), Float.valueOf(floatValue4))).floatValue();
            }
            return floatValue3 + (f3 * (floatValue4 - floatValue3));
        } else {
            Keyframe.FloatKeyframe floatKeyframe5 = (Keyframe.FloatKeyframe) this.mKeyframes.get(0);
            // Walks to the first keyframe whose fraction exceeds f and blends within the segment
            // ending there. Example: fractions 0, 0.5 and 1 with values 0, 100 and 50 at f = 0.75
            // give a segment fraction of 0.5 and a value of 75.
            for (int i = 1; i < this.mNumKeyframes; i++) {
                Keyframe.FloatKeyframe floatKeyframe6 = (Keyframe.FloatKeyframe) this.mKeyframes.get(i);
                if (f < floatKeyframe6.getFraction()) {
                    TimeInterpolator interpolator3 = floatKeyframe6.getInterpolator();
                    float fraction5 = (f - floatKeyframe5.getFraction()) / (floatKeyframe6.getFraction() - floatKeyframe5.getFraction());
                    if (interpolator3 != null) {
                        fraction5 = interpolator3.getInterpolation(fraction5);
                    }
                    float floatValue5 = floatKeyframe5.getFloatValue();
                    float floatValue6 = floatKeyframe6.getFloatValue();
                    if (this.mEvaluator == null) {
                        return floatValue5 + (fraction5 * (floatValue6 - floatValue5));
                    }
                    return ((Number) this.mEvaluator.evaluate(fraction5, Float.valueOf(floatValue5), Float.valueOf(floatValue6))).floatValue();
                }
                floatKeyframe5 = floatKeyframe6;
            }
            // Reached only when no keyframe fraction exceeds f; it returns the last keyframe's
            // value without blending.
            return ((Number) this.mKeyframes.get(this.mNumKeyframes - 1).getValue()).floatValue();
        }
    }
}
