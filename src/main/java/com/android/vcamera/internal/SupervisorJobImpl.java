/*
 * A JobSupport subclass that decides once, at construction, whether it is a supervisor, and
 * returns that from C0. D0 always returns true. complete and completeExceptionally both pass a
 * completion value to R0: Unit.INSTANCE on success, or an ExceptionalCompletion wrapping the
 * throwable on failure.
 */
package com.android.vcamera.internal;

import kotlin.Unit;

import kotlinx.coroutines.JobSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

    public class SupervisorJobImpl extends JobSupport implements CoroutineJob {
        private final boolean supervisor;

        /**
         * JobSupport(true) starts the job active. supervisor is computed only after J0(parent) has
         * run, and the final field is read by C0.
         */
        public SupervisorJobImpl(@Nullable JobHandle parent) {
            super(true);
            this.J0(parent);
            this.supervisor = this.hasSupervisorParent();
        }

        /**
         * Follows F0 results that are ChildJobHandle instances to the job returned by g0. It
         * returns true at the first job whose C0 is true, and false when a non-handle or a null
         * job ends the chain.
         */
        private final boolean hasSupervisorParent() {
            JobNode2 it = this.F0();
            ChildJobHandle childHandle = it instanceof ChildJobHandle
                ? (ChildJobHandle) it
                : null;
            JobSupport parentJob = childHandle == null
                ? null
                : childHandle.g0();
            if (parentJob == null) {
                return false;
            } else {
                // Walk up the parent chain until a job reports true.
                do {
                    if (parentJob.C0()) {
                        return true;
                    }

                    it = parentJob.F0();
                    childHandle = it instanceof ChildJobHandle
                        ? (ChildJobHandle) it
                        : null;
                    parentJob = childHandle == null
                        ? null
                        : childHandle.g0();
                } while (parentJob != null);

                return false;
            }
        }

        @Override
        public boolean C0() {
            return this.supervisor;
        }

        @Override
        public boolean D0() {
            return true;
        }

        @Override
        public boolean complete() {
            return this.R0(Unit.INSTANCE);
        }

        @Override
        public boolean completeExceptionally(@NotNull Throwable exception) {
            return this.R0(new ExceptionalCompletion(exception,
                false,
                2,
                null));
        }
    }
