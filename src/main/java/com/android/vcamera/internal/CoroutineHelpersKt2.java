/*
 * Starts and resumes Kotlin coroutines with error routing. Each entry point intercepts the
 * continuation so it resumes on its dispatcher, then resumes it with Unit to begin or continue
 * running. Any throw passes the failure to a completion continuation. resumeWithException resumes
 * that continuation with a failed Result and then rethrows the same throwable unchecked through
 * rethrow, so the caller still sees the error. startCoroutineCancellableDefault maps a
 * default-argument mask onto startCoroutineCancellable.
 */
package com.android.vcamera.internal;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineHelpersKt2 {
    private static final void safeInvoke(Continuation<?> continuation, Function0<Unit> block) {
        // A throw from block resumes the continuation with that error, and the error is then
        // rethrown to the caller as well.
        try {
            block.invoke();
        } catch (Throwable e) {
            resumeWithException(continuation, e);
        }

    }

    public static final void resumeIntercepted(@NotNull Continuation<? super Unit> continuation, @NotNull Continuation<?> completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedResume.resumeCancellableWithDefaults(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    private static final void resumeWithException(Continuation<?> continuation, Throwable e) {
        try {
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(Result.constructor_impl(ResultKt.createFailure(e)));
            // Rethrowing after resuming lands in the catch below, which also covers a throw from
            // resumeWith itself; both leave through rethrow.
            throw e;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Keep
    public static final <T> void startCoroutine(@NotNull Function1<? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
        try {
            // createCoroutineUnintercepted builds the coroutine without running it; resuming it
            // with Unit is what starts block.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
            Result.Companion companion = Result.Companion;
            DispatchedResume.resumeCancellableWithDefaults(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    public static final <R, T> void startCoroutineCancellable(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
            R receiver, @NotNull Continuation<? super T> completion, @Nullable Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver,
                    completion));
            Result.Companion companion = Result.Companion;
            DispatchedResume.resumeCancellableWith(intercepted, Result.constructor_impl(Unit.INSTANCE), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    // Default-argument variant: bit 4 of the mask means onCancellation was omitted
    public static void startCoroutineCancellableDefault(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // marker is ignored; for example mask 4 yields a null handler, while mask 0 passes
        // onCancellation through unchanged.
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    private static final <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // T is erased, so this cast does nothing at runtime and the throwable leaves unchanged,
        // checked or not; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) e;
    }

}
