/*
 * Records property animations for one view and runs them in batches. Each property call reads the
 * current value, stores a start value and a change as a PropertyOperation in pendingOperations,
 * and posts updateRunnable to the view. When that runs, or when start() is called,
 * startPendingAnimators moves the whole pending list onto one new ValueAnimator. That animator is
 * kept in activeAnimators with a bitmask of its properties. AnimatorEventProxy writes startValue +
 * delta * fraction on each update and forwards lifecycle events to the user listener.
 */
package com.android.vcamera.internal;

import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Animates properties of a view. Queued operations are batched and started together
 * on a single ValueAnimator, which can also be canceled as a unit.
 */
class ViewPropertyAnimatorImpl extends ViewPropertyAnimatorBase {
    private static final int FLAG_NONE = 0;
    /**
     * Each property gets its own bit, so one int records every property a batch drives.
     * readProperty and writeProperty map the bits to view properties.
     */
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_BIT_16 = 16;
    private static final int FLAG_BIT_32 = 32;
    private static final int FLAG_BIT_64 = 64;
    private static final int FLAG_BIT_128 = 128;
    private static final int FLAG_BIT_256 = 256;
    private static final int FLAG_BIT_512 = 512;
    /**
     * Covers bits 1 through 256 (1 + 2 + ... + 256 = 511). Bit 512 lies outside this mask, which
     * onUpdate tests before its first invalidate.
     */
    private static final int FLAG_ALL = 511; // 0x1ff

    /**
     * Held weakly. Once the view has been collected, enqueueOperation posts nothing and onUpdate
     * skips invalidation, but property writes still go through viewHelper.
     */
    private final WeakReference<View> viewRef;
    private final ViewAnimatorHelper viewHelper;
    private long duration;
    /**
     * hasDuration, hasStartDelay and hasInterpolator record whether a setter was called.
     * startPendingAnimators overrides the ValueAnimator defaults only for values set this way.
     */
    private boolean hasDuration = false;
    private long startDelay = 0;
    private boolean hasStartDelay = false;
    private Interpolator interpolator;
    private boolean hasInterpolator = false;
    /**
     * Cleared by AnimatorEventProxy when the last active animator ends or is canceled. A listener
     * therefore covers the batches running until then and must be set again for later ones.
     */
    private Animator2.AnimatorListener listener = null;
    /**
     * One proxy instance serves every animator this class starts, acting as both the update
     * listener and the lifecycle listener.
     */
    private AnimatorEventProxy listenerProxy = new AnimatorEventProxy();

    ViewPropertyAnimatorImpl(View view) {
        viewRef = new WeakReference<View>(view);
        viewHelper = ViewAnimatorHelper.wrap(view);
    }

    /**
     * Used by the "By" methods, where the given value is the change itself. For example,
     * alphaBy(0.3f) on alpha 0.5 animates from 0.5 to 0.8.
     */
    private void addRelativeOperation(int flagBit, float newValue) {
        float currValue = readProperty(flagBit);
        enqueueOperation(flagBit, currValue, newValue);
    }

    /**
     * Used by the absolute setters, where the change is the target minus the current value. For
     * example, alpha(1f) on alpha 0.2 stores start 0.2 and delta 0.8.
     */
    private void addAbsoluteOperation(int flagBit, float newValue) {
        float currValue = readProperty(flagBit);
        enqueueOperation(flagBit, currValue, newValue - currValue);
    }

    /**
     * Running animators lose this property before the new operation is queued, so an old and a new
     * animation do not both write it.
     */
    private void enqueueOperation(int flagBit, float startValue, float change) {
        if (activeAnimators.size() > 0) {
            Animator2 activeAnimator = null;
            Set<Animator2> keys = activeAnimators.keySet();
            for (Animator2 v : keys) {
                AnimatorState currState = activeAnimators.get(v);
                // removeOperation strips the property from each animator visited. The first
                // animator left with no properties ends the scan and is canceled after the loop.
                // Canceling outside the loop keeps removals made by onCancel out of the keySet
                // iteration.
                if (currState.removeOperation(flagBit) && currState.activeFlags == 0) {
                    activeAnimator = v;
                    break;
                }
            }
            if (activeAnimator != null) {
                activeAnimator.cancel();
            }
        }
        PropertyOperation info = new PropertyOperation(flagBit, startValue, change);
        pendingOperations.add(info);
        // Removing the runnable before posting it again merges calls made in the same pass into
        // one start. For example, alpha(1f).translationX(10f) gives one runnable and one animator
        // holding both operations.
        View view = viewRef.get();
        if (view != null) {
            view.removeCallbacks(updateRunnable);
            view.post(updateRunnable);
        }
    }

    /**
     * Maps a flag bit to the matching viewHelper getter. Any value other than the ten bits reads
     * as 0.
     */
    private float readProperty(int flagBit) {
        switch (flagBit) {
            case FLAG_BIT_1:
                return viewHelper.getAlpha();
            case FLAG_BIT_2:
                return viewHelper.getTranslationX();
            case FLAG_BIT_4:
                return viewHelper.getTranslationY();
            case FLAG_BIT_8:
                return viewHelper.getTranslationZ();
            case FLAG_BIT_16:
                return viewHelper.getScaleX();
            case FLAG_BIT_32:
                return viewHelper.getScaleY();
            case FLAG_BIT_64:
                return viewHelper.getRotation();
            case FLAG_BIT_128:
                return viewHelper.getRotationX();
            case FLAG_BIT_256:
                return viewHelper.getRotationY();
            case FLAG_BIT_512:
                return viewHelper.getElevation();
        }
        return 0;
    }

    /**
     * Mirror of readProperty that calls the matching setter; an unknown bit writes nothing.
     */
    private void writeProperty(int flagBit, float value) {
        switch (flagBit) {
            case FLAG_BIT_1:
                viewHelper.setAlpha(value);
                break;
            case FLAG_BIT_2:
                viewHelper.setTranslationX(value);
                break;
            case FLAG_BIT_4:
                viewHelper.setTranslationY(value);
                break;
            case FLAG_BIT_8:
                viewHelper.setTranslationZ(value);
                break;
            case FLAG_BIT_16:
                viewHelper.setScaleX(value);
                break;
            case FLAG_BIT_32:
                viewHelper.setScaleY(value);
                break;
            case FLAG_BIT_64:
                viewHelper.setRotation(value);
                break;
            case FLAG_BIT_128:
                viewHelper.setRotationX(value);
                break;
            case FLAG_BIT_256:
                viewHelper.setRotationY(value);
                break;
            case FLAG_BIT_512:
                viewHelper.setElevation(value);
                break;
        }
    }

    /**
     * Every property has an absolute setter and a "By" variant, which differ only in the helper
     * they call with the same flag bit.
     */
    @Override
    public ViewPropertyAnimatorBase alpha(float value) {
        addAbsoluteOperation(FLAG_BIT_1, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase alphaBy(float value) {
        addRelativeOperation(FLAG_BIT_1, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationX(float value) {
        addAbsoluteOperation(FLAG_BIT_2, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationXBy(float value) {
        addRelativeOperation(FLAG_BIT_2, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationY(float value) {
        addAbsoluteOperation(FLAG_BIT_4, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationYBy(float value) {
        addRelativeOperation(FLAG_BIT_4, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationZ(float value) {
        addAbsoluteOperation(FLAG_BIT_8, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationZBy(float value) {
        addRelativeOperation(FLAG_BIT_8, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase scaleX(float value) {
        addAbsoluteOperation(FLAG_BIT_16, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase scaleXBy(float value) {
        addRelativeOperation(FLAG_BIT_16, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase scaleY(float value) {
        addAbsoluteOperation(FLAG_BIT_32, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase scaleYBy(float value) {
        addRelativeOperation(FLAG_BIT_32, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotation(float value) {
        addAbsoluteOperation(FLAG_BIT_64, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationBy(float value) {
        addRelativeOperation(FLAG_BIT_64, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationX(float value) {
        addAbsoluteOperation(FLAG_BIT_128, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationXBy(float value) {
        addRelativeOperation(FLAG_BIT_128, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationY(float value) {
        addAbsoluteOperation(FLAG_BIT_256, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationYBy(float value) {
        addRelativeOperation(FLAG_BIT_256, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase elevation(float value) {
        addAbsoluteOperation(FLAG_BIT_512, value);
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase elevationBy(float value) {
        addRelativeOperation(FLAG_BIT_512, value);
        return this;
    }

    /**
     * Without setDuration, this returns the duration of a freshly built ValueAnimator. A batch
     * also gets that default, because startPendingAnimators leaves its duration untouched.
     */
    @Override
    public long getDuration() {
        if (hasDuration) {
            return duration;
        } else {
            // return the default animation duration
            return new ValueAnimator().getDuration();
        }
    }

    @Override
    public ViewPropertyAnimatorBase setDuration(long duration) {
        // Zero is accepted and only negative values throw. A failing call leaves the earlier
        // duration and hasDuration as they were.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        hasDuration = true;
        this.duration = duration;
        return this;
    }

    @Override
    public long getStartDelay() {
        if (hasStartDelay) {
            return startDelay;
        } else {
            return 0;
        }
    }

    @Override
    public ViewPropertyAnimatorBase setStartDelay(long startDelay) {
        if (startDelay < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    startDelay);
        }
        hasStartDelay = true;
        this.startDelay = startDelay;
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase setInterpolator(Interpolator interpolator) {
        // A null interpolator is stored and marked as set, so null is passed to every later batch.
        hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase setListener(Animator2.AnimatorListener listener) {
        // The proxy reads this field at each event, so replacing it also affects batches that are
        // already running.
        this.listener = listener;
        return this;
    }

    /**
     * Cancels running animators, drops queued operations and removes the posted runnable, so
     * nothing queued before this call starts later.
     */
    @Override
    public void cancel() {
        if (activeAnimators.size() > 0) {
            // Ensure that all animations are canceled before clearing our lists
            HashMap<Animator2, AnimatorState> valuesAnimatorMap = (HashMap<Animator2, AnimatorState>) activeAnimators.clone();
            for (Animator2 v : valuesAnimatorMap.keySet()) {
                v.cancel();
            }
        }
        pendingOperations.clear();
        View view = viewRef.get();
        if (view != null) {
            view.removeCallbacks(updateRunnable);
        }
    }

    /**
     * Starts the pending batch at once instead of waiting for updateRunnable. A runnable that was
     * already posted stays posted.
     */
    @Override
    public void start() {
        startPendingAnimators();
    }

    /**
     * One queued property change: its bit, the value at the time it was queued, and the change
     * applied over the whole animation.
     */
    private static class PropertyOperation {
        int flag;
        float startValue, delta;

        PropertyOperation(int flag, float startValue, float deltaValue) {
            this.flag = flag;
            this.startValue = startValue;
            this.delta = deltaValue;
        }
    }

    /**
     * Per-animator record of the properties the animator still drives, with one bit in activeFlags
     * per remaining operation.
     */
    private static class AnimatorState {
        int activeFlags;
        ArrayList<PropertyOperation> operations;

        AnimatorState(int activeFlags, ArrayList<PropertyOperation> operations) {
            this.activeFlags = activeFlags;
            this.operations = operations;
        }

        /**
         * Returns true only when the bit is set and a matching operation is found. Only the first
         * match is removed, so if one batch holds two operations for the same property, the second
         * stays in the list after the bit is cleared.
         */
        boolean removeOperation(int flag) {
            if ((activeFlags & flag) != 0 && operations != null) {
                int cnt = operations.size();
                for (int i = 0; i < cnt; i++) {
                    PropertyOperation op = operations.get(i);
                    if (op.flag == flag) {
                        operations.remove(i);
                        activeFlags &= ~flag;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Filled by enqueueOperation and drained as a single batch by startPendingAnimators.
     */
    ArrayList<PropertyOperation> pendingOperations = new ArrayList<>();

    /**
     * Posted to the view by enqueueOperation. It is removed before each repost and by cancel().
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            startPendingAnimators();
        }
    };

    // Animator -> AnimatorState. We track these so we can cancel an animator once a newer
    // operation has replaced all of the properties it animates.
    private HashMap<Animator2, AnimatorState> activeAnimators = new HashMap<Animator2, AnimatorState>();

    /**
     * A call with nothing pending still creates and starts an animator, with flags 0 and an empty
     * operation list.
     */
    private void startPendingAnimators() {

        // The animator's own values are never read; onUpdate uses only its animated fraction.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{1.0f});
        // Copying and then clearing sends operations queued while this batch runs into the next
        // batch instead of this list.
        ArrayList<PropertyOperation> operationsList = (ArrayList<PropertyOperation>) pendingOperations.clone();
        pendingOperations.clear();
        // The flags of all operations are ORed together, so alpha (1) and scaleX (16) give 17.
        int flags = 0;
        int cnt = operationsList.size();
        for (int i = 0; i < cnt; ++i) {
            flags |= operationsList.get(i).flag;
        }
        // Registered before start(), so any callback fired during start() finds the state in
        // activeAnimators.
        activeAnimators.put(valueAnimator, new AnimatorState(flags, operationsList));
        valueAnimator.addUpdateListener(listenerProxy);
        valueAnimator.addListener(listenerProxy);
        if (hasStartDelay) {
            valueAnimator.setStartDelay(startDelay);
        }
        if (hasDuration) {
            valueAnimator.setDuration(duration);
        }
        if (hasInterpolator) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.start();
    }

    /**
     * Shared by all batches: lifecycle events go to the user listener, and update events drive the
     * property writes.
     */
    private class AnimatorEventProxy implements Animator2.AnimatorListener, ValueAnimator.ValueUpdateListener {

        @Override
        public void onStart(Animator2 animation) {
            if (listener != null) {
                listener.onStart(animation);
            }
        }

        @Override
        public void onEnd(Animator2 animation) {
            if (listener != null) {
                listener.onEnd(animation);
            }
            // The animator leaves activeAnimators only after the user listener has seen the event.
            // Once no animators remain, the listener is cleared.
            activeAnimators.remove(animation);
            if (activeAnimators.isEmpty()) {
                listener = null;
            }
        }

        @Override
        public void onCancel(Animator2 animation) {
            if (listener != null) {
                listener.onCancel(animation);
            }
            // Same cleanup as onEnd, which also covers batches canceled by enqueueOperation or
            // cancel().
            activeAnimators.remove(animation);
            if (activeAnimators.isEmpty()) {
                listener = null;
            }
        }

        @Override
        public void onRepeat(Animator2 animation) {
            if (listener != null) {
                listener.onRepeat(animation);
            }
        }

        @Override
        public void onUpdate(ValueAnimator animation) {
            // Each operation's value is interpolated linearly. With startValue 0.2, delta 0.8 and
            // fraction 0.25, alpha becomes 0.2 + 0.2 = 0.4.
            float fraction = animation.getAnimatedFraction();
            // Looks up the state that startPendingAnimators registered. Entries leave the map only
            // in onEnd and onCancel.
            AnimatorState currState = activeAnimators.get(animation);
            if ((currState.activeFlags & FLAG_ALL) != 0) {
                View view = viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }
            ArrayList<PropertyOperation> ops = currState.operations;
            if (ops != null) {
                int cnt = ops.size();
                for (int i = 0; i < cnt; i++) {
                    PropertyOperation op = ops.get(i);
                    float value = op.startValue + (op.delta * fraction);
                    writeProperty(op.flag, value);
                }
            }
            // The view is invalidated after the writes whether or not the earlier mask check
            // fired, so it redraws with the new values.
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
