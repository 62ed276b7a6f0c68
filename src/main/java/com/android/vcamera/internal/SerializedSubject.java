/*
 * Relay wrapper that hands values to the downstream relay one at a time, even when accept is
 * called from several threads or re-entered from downstream. The first caller becomes the emitter;
 * later callers queue into a ChunkedBuffer that the emitter drains before clearing the flag.
 * Subscriptions and observer checks go straight to the downstream.
 */
package com.android.vcamera.internal;

import com.jakewharton.rxrelay2.Relay;
import io.reactivex.Observer;

final class SerializedSubject<T> extends Relay<T> {

    private final Relay<T> downstream;
    private ChunkedBuffer<T> pending;
    private boolean emitting;

    SerializedSubject(Relay<T> downstream)
    {
        this.downstream = downstream;
    }

    private void emitLoop()
    {
        for (;;)
        {
            final ChunkedBuffer<T> buffer;
            synchronized (this)
            {
                // The buffer is detached under the lock and drained outside it. emitting is
                // cleared only when a check finds nothing queued.
                buffer = this.pending;
                if (buffer == null)
                {
                    emitting = false;
                    return;
                }
                pending = null;
            }

            buffer.forEach(downstream);
        }
    }

    @Override
    public void accept(T value)
    {
        synchronized (this)
        {
            if (emitting)
            {
                ChunkedBuffer<T> list = pending;
                if (list == null)
                {
                    list = new ChunkedBuffer<>(4);
                    pending = list;
                }
                list.add(value);
                return;
            }
            emitting = true;
        }
        // Delivery happens outside the lock, so other callers block only for the flag check.
        downstream.accept(value);

        emitLoop();
    }

    @Override
    public boolean hasObservers()
    {
        return downstream.hasObservers();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer)
    {
        downstream.subscribe(observer);
    }

}
