/*
 * Wraps another RecyclerView adapter and adds an entry animation when items are bound. Item
 * counts, ids, view types, holder creation, binding and lifecycle callbacks are all forwarded to
 * the wrapped adapter. After the wrapped adapter binds a holder, the subclass's animators run on
 * the item view. By default they run only for positions beyond the highest one animated so far.
 * Duration, interpolator, the once-only mode and the position marker are plain fields that are
 * read on every bind.
 */
package com.android.vcamera.internal;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimatedAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int duration = 250;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Highest adapter position animated so far; starting at -1 lets position 0 animate on the
     * first bind.
     */
    private int lastAnimatedPosition = -1;
    private boolean animateOnce = true;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    public AnimatedAdapterWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Supplies fresh animators for one item view on each bind that qualifies; each gets the
     * current duration and interpolator and is started.
     */
    protected abstract Animator[] createAnimators(View view);

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getWrapped() {
        return wrapped;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAnimateOnce(boolean animateOnce) {
        this.animateOnce = animateOnce;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Moves the marker used in once-only mode: positions at or below it are not animated until a
     * higher one binds.
     */
    public void setLastAnimatedPosition(int lastAnimatedPosition) {
        this.lastAnimatedPosition = lastAnimatedPosition;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);

        int adapterPosition = holder.getAdapterPosition();
        // Example with animateOnce true and marker 5: binding position 6 animates and sets the
        // marker to 6; binding position 3 later fails 3 > 6 and goes to the else branch. With
        // animateOnce false every bind animates.
        if (!animateOnce || adapterPosition > lastAnimatedPosition) {
            for (Animator anim : createAnimators(holder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
            lastAnimatedPosition = adapterPosition;
        } else {
            // Non-animated binds still pass the view to ViewAnimationHelper.clear, since a
            // recycled holder may carry a view that was animated at another position.
            ViewAnimationHelper.clear(holder.itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrapped.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers are registered on both adapters so change notifications raised by the wrapped
        // adapter reach the RecyclerView observing this wrapper.
        super.registerAdapterDataObserver(observer);
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrapped.unregisterAdapterDataObserver(observer);
    }
}
