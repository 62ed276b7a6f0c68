/*
 * Runs a coroutine that is also a channel. Every send, receive, offer, poll, iterator, close and
 * onSend/onReceive accessor call is forwarded unchanged to the wrapped delegate, while this class
 * handles cancellation itself. The entry points a, b and cancel all route into l0. l0 passes a
 * single CancellationException first to the delegate's b and then to j0 on this job. getChannel
 * returns this wrapper rather than the delegate, so callers keep going through these cancellation
 * paths.
 */
package com.android.vcamera.internal;

import java.util.concurrent.CancellationException;

import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.internal.LowPriorityInOverloadResolution;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.JobCancellationException;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.channels.ChannelIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DelegatingChannel<E> extends CoroutineBase<Unit> implements ChannelApi<E> {

    /**
     * The wrapped channel. It is set once in the constructor and receives every forwarded call.
     */
    @NotNull
    private final ChannelApi<E> delegate;

    /**
     * parentContext, initParentJob and active go straight to CoroutineBase; the channel is stored
     * as the delegate.
     */
    public DelegatingChannel(@NotNull CoroutineContext parentContext, @NotNull ChannelApi<E> channel, boolean initParentJob, boolean active) {
        super(parentContext, initParentJob, active);
        this.delegate = channel;
    }

    @Override
    @ExperimentalApi
    public void invokeOnClose(@NotNull Function1<? super Throwable, Unit> handler) {
        delegate.invokeOnClose(handler);
    }

    @Override
    @NotNull
    public Object trySend2(E element) {
        return delegate.trySend2(element);
    }

    @Override
    @NotNull
    public ScopedFlowSource<E> getOnReceive() {
        return delegate.getOnReceive();
    }

    @Override
    @NotNull
    public ScopedFlowSource<ReceiveResult<E>> getOnReceiveCatching() {
        return delegate.getOnReceiveCatching();
    }

    @Override
    @NotNull
    public ScopedFlowSource<E> getOnReceiveOrNull() {
        return delegate.getOnReceiveOrNull();
    }

    @Override
    @NotNull
    public Object tryReceive2() {
        return delegate.tryReceive2();
    }

    @Override
    @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated in favor of 'receiveCatching'. Please note that the provided replacement does not rethrow channel's close cause as 'receiveOrNull' did, for the detailed replacement please refer to the 'receiveOrNull' documentation", replaceWith = @ReplaceWith(expression = "receiveCatching().getOrNull()", imports = {}))
    @LowPriorityInOverloadResolution
    @Nullable
    public Object receiveOrNull(@NotNull Continuation<? super E> continuation) {
        return delegate.receiveOrNull(continuation);
    }

    @Override
    @Nullable
    public Object receiveCatching2(@NotNull Continuation<? super ReceiveResult<? extends E>> continuation) {
        Object result = delegate.receiveCatching2(continuation);
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return result;
    }

    @Override
    @Nullable
    public Object receive(@NotNull Continuation<? super E> continuation) {
        return delegate.receive(continuation);
    }

    @Override
    public boolean close(@Nullable Throwable cause) {
        // Closing affects only the delegate; this coroutine's own job state is left as it is.
        return delegate.close(cause);
    }

    @Override
    @Nullable
    public Object send(E element, @NotNull Continuation<? super Unit> continuation) {
        return delegate.send(element, continuation);
    }

    @Override
    public boolean isClosedForSend() {
        return delegate.isClosedForSend();
    }

    @Override
    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public final boolean a(Throwable cause) {
        l0(new JobCancellationException(JobSupport.b0(this), null, this));
        return true;
    }

    @Override
    public final void b(@Nullable CancellationException cause) {
        // If already cancelled, return at once so a second call does not pass another exception
        // into l0.
        if (isCancelled()) {
            return;
        }
        // A null cause is replaced by a JobCancellationException built from JobSupport.b0(this)
        // with this job attached; a given cause is passed on as it is.
        l0(cause == null ? new JobCancellationException(JobSupport.b0(this), null, this) : cause);
    }

    @NotNull
    public final ChannelApi<E> getChannel() {
        // Returns this wrapper, not the delegate, so channel calls still pass through here and
        // cancellation still goes through l0.
        return this;
    }

    @Override
    public void cancel() {
        // Unlike b, there is no isCancelled check, so every call reaches l0.
        l0(new JobCancellationException(JobSupport.b0(this), null, this));
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    @NotNull
    public ChannelIterator<E> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean isClosedForReceive() {
        return delegate.isClosedForReceive();
    }

    // Cancels the wrapped channel first, then this coroutine.
    @Override
    public void l0(@NotNull Throwable cause) {
        // The same exception object goes to the delegate and then to j0, so both receive one
        // shared cause.
        CancellationException exception = JobSupport.l1(this, cause, null, 1, null);
        delegate.b(exception);
        j0(exception);
    }

    @Override
    @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated in the favour of 'trySend' method", replaceWith = @ReplaceWith(expression = "trySend(element).isSuccess", imports = {}))
    public boolean offer(E element) {
        return delegate.offer(element);
    }

    @Override
    @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated in the favour of 'tryReceive'. Please note that the provided replacement does not rethrow channel's close cause as 'poll' did, for the precise replacement please refer to the 'poll' documentation", replaceWith = @ReplaceWith(expression = "tryReceive().getOrNull()", imports = {}))
    @Nullable
    public E poll() {
        return delegate.poll();
    }

    @Override
    @NotNull
    public FlowDispatcher<E, ChannelSender<E>> getOnSend() {
        return delegate.getOnSend();
    }

    @NotNull
    protected final ChannelApi<E> getDelegate() {
        // Lets subclasses reach the raw channel directly, without the cancellation routing through
        // l0.
        return delegate;
    }
}
