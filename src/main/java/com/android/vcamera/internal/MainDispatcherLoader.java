/*
 * Chooses the coroutine main dispatcher once, while the class is initialized, from the
 * DispatcherFactory implementations found by ServiceLoader. The factory with the highest load
 * priority wins, and on a tie the earliest found is kept. The winner and the full list go to
 * createDispatcher. If no factory is found, creation returns null, or anything throws, the result
 * of createMissingDispatcher is used instead, with the caught throwable when there is one.
 */
package com.android.vcamera.internal;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.jvm.JvmField;
import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;

public final class MainDispatcherLoader {
    private static final boolean useFastLoader = false;

    @NotNull
    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();
    @JvmField
    @NotNull
    public static final MainDispatcherBase dispatcher;

    static {
        kotlinx.coroutines.internal.SystemPropsKt.systemProp("kotlinx.coroutines.fast.service.loader", true);
        // INSTANCE is declared above this static block, and static initializers run in source
        // order, so INSTANCE is already set when loadMainDispatcher is called.
        dispatcher = INSTANCE.loadMainDispatcher();
    }

    private MainDispatcherLoader() {
    }

    @NotNull
    private final MainDispatcherBase loadMainDispatcher() {
        try {
            // All providers are collected into a list because createDispatcher receives the whole
            // list as well as the chosen factory.
            List<DispatcherFactory> factories = SequencesKt.toList(SequencesKt.asSequence(
                    ServiceLoader.load(DispatcherFactory.class, DispatcherFactory.class.getClassLoader()).iterator()));
            Iterator<DispatcherFactory> iterator = factories.iterator();
            // pick the factory with the highest load priority
            DispatcherFactory mainFactory;
            if (!iterator.hasNext()) {
                mainFactory = null;
            } else {
                mainFactory = iterator.next();
                // The comparison is strict, so only a higher priority replaces the current choice.
                // Example: priorities 1, 5, 5 give 1, then the first 5 (5 > 1), which the second 5
                // does not replace.
                if (iterator.hasNext()) {
                    int maxPriority = mainFactory.getLoadPriority();

                    do {
                        DispatcherFactory candidate = iterator.next();
                        int priority = candidate.getLoadPriority();
                        if (maxPriority < priority) {
                            mainFactory = candidate;
                            maxPriority = priority;
                        }
                    } while (iterator.hasNext());
                }
            }

            MainDispatcherBase result;
            if (mainFactory == null) {
                result = null;
            } else {
                result = MainDispatchersKt.createDispatcher(mainFactory, factories);
            }

            if (result == null) {
                return MainDispatchersKt.createMissingDispatcher(null, null);
            }
            return result;
        } catch (Throwable e) {
            return MainDispatchersKt.createMissingDispatcher(e, null);
        }
    }
}
