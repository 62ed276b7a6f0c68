/*
 * Generic sender contract: complete with a value, read a non-null result, and try a resume that
 * may yield a null token.
 */
package com.android.vcamera.internal;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResumableSender<E> {
    void complete(E value);

    @NotNull
    Object result();

    @Nullable
    ResumeToken tryResume(E value, @Nullable LockFreeLinkedListNode.d op);
}
