package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.ThreadLocalEventLoop;

import org.jetbrains.annotations.NotNull;

final class BlockingCoroutineRunner {
    // Bit 0 of the mask means the context argument was omitted.
    public static Object runBlocking$default(CoroutineContext coroutineContext, Function2 block, int mask, Object unused) throws InterruptedException {
        if ((mask & 1) != 0) {
            coroutineContext = EmptyCoroutineContext.INSTANCE;
        }
        // An omitted context becomes EmptyCoroutineContext, which has no interceptor, so
        // runBlocking creates a fresh event loop.
        return kotlinx.coroutines.BuildersKt.runBlocking(coroutineContext, block);
    }

    /**
     * Starts the block on a BlockingCoroutine bound to the calling thread and returns what
     * joinBlocking yields.
     */
    public static final <T> T runBlocking(@NotNull CoroutineContext coroutineContext, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        EventLoop eventLoop;
        CoroutineContext eventLoopContext;
        CoroutineContext coroutineContext2;
        Thread currentThread = Thread.currentThread();
        ContinuationInterceptor continuationInterceptor = coroutineContext.get(ContinuationInterceptor.Key);
        // With no interceptor, a new event loop is added to the context and used as the
        // coroutine's loop.
        if (continuationInterceptor == null) {
            EventLoop newEventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
            eventLoopContext = CoroutineContextKt.newCoroutineContext(EmptyScope.INSTANCE, coroutineContext.plus(newEventLoop));
            coroutineContext2 = eventLoopContext;
            eventLoop = newEventLoop;
        } else {
            // An interceptor that is not an EventLoop stays in the context; only the loop handed
            // to BlockingCoroutine changes.
            if (!(continuationInterceptor instanceof EventLoop)) {
                continuationInterceptor = null;
            }
            EventLoop eventLoop2 = (EventLoop) continuationInterceptor;
            // The context's own event loop is only reused when it may be run from here.
            if (eventLoop2 == null || !eventLoop2.shouldBeProcessedFromContext()) {
                eventLoop2 = null;
            }
            // Fallback is the current event loop from ThreadLocalEventLoop.
            if (eventLoop2 == null) {
                eventLoop2 = ThreadLocalEventLoop.INSTANCE.currentOrNull$kotlinx_coroutines_core();
            }
            coroutineContext2 = CoroutineContextKt.newCoroutineContext(EmptyScope.INSTANCE, coroutineContext);
            eventLoop = eventLoop2;
        }
        BlockingCoroutine blockingCoroutine = new BlockingCoroutine(coroutineContext2, currentThread, eventLoop);
        CoroutineStart coroutineStart = CoroutineStart.DEFAULT;
        blockingCoroutine.start(coroutineStart, blockingCoroutine, block);
        return (T) blockingCoroutine.joinBlocking();
    }
}
