package com.android.vcamera.internal;

public class NumberFloatEvaluator implements android.animation.TypeEvaluator<Number> {

    /**
     * Linearly interpolates between the start and end values:
     * <code>result = x0 + t * (x1 - x0)</code>, where <code>x0</code> is <code>startValue</code>,
     * <code>x1</code> is <code>endValue</code>, and <code>t</code> is <code>fraction</code>.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value
     * @param endValue   The end value
     * @return A linear interpolation between the start and end values, given the
     * <code>fraction</code> parameter.
     */
    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        // Fraction 0.25 from 10 to 20 gives 12.5. Fractions outside 0..1 extrapolate, and integer
        // inputs go through floatValue.
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
