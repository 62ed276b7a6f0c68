/*
 * Models an animation keyframe, made of a fraction along the animation, an optional interpolator,
 * a value type, and a flag telling whether a value has been set. Three nested subclasses hold a
 * float, an int, or any object, and the static factories create each kind with or without a
 * starting value. In the float and int kinds, setValue ignores anything that is not exactly their
 * boxed type. The object kind accepts anything and treats null as unset. clone copies the
 * fraction, value and interpolator into a new keyframe of the same kind.
 */
package com.android.vcamera.internal;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable {
    float fraction;
    /**
     * Holds Float.TYPE or Integer.TYPE for the primitive kinds. For the object kind it holds the
     * value's runtime class, or Object when constructed with null.
     */
    Class type;
    private Interpolator interpolator = null;
    /**
     * False until a valued constructor or an accepted setValue stores a value.
     */
    boolean hasValue = false;

    static class FloatKeyframe extends Keyframe {
        float value;

        FloatKeyframe(float fr, float val) {
            fraction = fr;
            value = val;
            type = Float.TYPE;
            hasValue = true;
        }

        /**
         * Leaves value at 0 and hasValue false until setValue supplies a Float.
         */
        FloatKeyframe(float fr) {
            fraction = fr;
            type = Float.TYPE;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            // Only an exact Float is accepted. Null, a Double or any other type is ignored
            // silently and leaves the keyframe unchanged.
            if (value != null && value.getClass() == Float.class) {
                this.value = (Float)value;
                hasValue = true;
            }
        }

        @Override
        public FloatKeyframe clone() {
            // Built through the valued constructor, so the clone reports a set value even when
            // this keyframe had none, in which case it holds 0.
            FloatKeyframe kf = new FloatKeyframe(getFraction(), value);
            kf.setInterpolator(getInterpolator());
            return kf;
        }

        public float getFloatValue() {
            return (float)value;
        }
    }

    static class IntKeyframe extends Keyframe {
        int value;

        IntKeyframe(float fr, int val) {
            fraction = fr;
            value = val;
            type = Integer.TYPE;
            hasValue = true;
        }

        IntKeyframe(float fr) {
            fraction = fr;
            type = Integer.TYPE;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            // Only an exact Integer is accepted. For example, a Long of 5 is ignored and the value
            // stays as it was.
            if (value != null && value.getClass() == Integer.class) {
                this.value = (Integer)value;
                hasValue = true;
            }
        }

        @Override
        public IntKeyframe clone() {
            IntKeyframe kf = new IntKeyframe(getFraction(), value);
            kf.setInterpolator(getInterpolator());
            return kf;
        }

        public int getIntValue() {
            return value;
        }
    }

    static class ObjectKeyframe extends Keyframe {
        Object value;

        ObjectKeyframe(float fr, Object value) {
            fraction = fr;
            this.value = value;
            hasValue = value != null;
            // With a null value the type falls back to Object.class.
            type = hasValue ? value.getClass() : Object.class;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            // type is not updated here, so it keeps the class chosen at construction even if a
            // value of another class is stored.
            this.value = value;
            hasValue = value != null;
        }

        @Override
        public ObjectKeyframe clone() {
            ObjectKeyframe kf = new ObjectKeyframe(getFraction(), value);
            kf.setInterpolator(getInterpolator());
            return kf;
        }
    }

    public static Keyframe ofFloat(float fraction) {
        return new FloatKeyframe(fraction);
    }

    public static Keyframe ofFloatValue(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    public static Keyframe ofInt(float fraction) {
        return new IntKeyframe(fraction);
    }

    public static Keyframe ofIntValue(float fraction, int value) {
        return new IntKeyframe(fraction, value);
    }

    public static Keyframe ofObject(float fraction) {
        // Passes null, so the keyframe starts unset, with type Object.
        return new ObjectKeyframe(fraction, null);
    }

    public static Keyframe ofObjectValue(float fraction, Object value) {
        return new ObjectKeyframe(fraction, value);
    }

    @Override
    public abstract Keyframe clone();

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public Class getType() {
        return type;
    }

    public abstract Object getValue();

    public boolean isValueSet() {
        return hasValue;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public abstract void setValue(Object value);
}
