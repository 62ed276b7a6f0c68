/*
 * Channel send element holding one value and the suspended sender's continuation. A receiver takes
 * the value through getPollResult. It wakes the sender with tryResumeSend followed by
 * completeResumeSend. A closed channel instead resumes the sender with the closed channel's send
 * exception.
 */
package com.android.vcamera.internal;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResumeSendElement<E> extends Send {
    private final E value;
    @JvmField
    @NotNull
    public final CancellableContinuation<Unit> continuation;

    public ResumeSendElement(E value, @NotNull CancellableContinuation<? super Unit> continuation) {
        this.value = value;
        // The unchecked cast narrows the continuation to the field type; it is only resumed with
        // Unit or with a failure.
        this.continuation = (CancellableContinuation<Unit>) continuation;
    }

    @Override
    public void completeResumeSend() {
        continuation.completeResume(PlaybackTokens.RESUME_TOKEN);
    }

    @Override
    public E getPollResult() {
        return this.value;
    }

    @Override
    public void resumeSendClosed(@NotNull Closed<?> closed) {
        Continuation cont = this.continuation;
        Result.Companion companion = Result.Companion;
        cont.resumeWith(Result.constructor_impl(ResultKt.createFailure(closed.getSendException())));
    }

    @Override
    @Nullable
    public Symbol tryResumeSend(@Nullable LockFreeLinkedListNode.PrepareOp otherOp) {
        // tryResume returns null when the continuation was already resumed or cancelled, so this
        // sender cannot be matched. When an operation is supplied, its descriptor is passed as the
        // idempotency key.
        Object token = this.continuation.tryResume(Unit.INSTANCE, otherOp == null ? null : otherOp.desc);
        if (token == null) {
            return null;
        } else {
            if (otherOp != null) {
                // finishPrepare completes the other side's prepare step, and it runs only after
                // the resume has been claimed.
                otherOp.finishPrepare();
            }
            return PlaybackTokens.RESUME_TOKEN;
        }
    }

    @Override
    @NotNull
    public String toString() {
        // Prints the class name and hex identity followed by the held value, for example
        // ResumeSendElement@1a2b(42).
        return DebugStrings.getClassSimpleName(this) + '@' + DebugStrings.getHexAddress(this) + '(' + this.getPollResult() + ')';
    }
}
