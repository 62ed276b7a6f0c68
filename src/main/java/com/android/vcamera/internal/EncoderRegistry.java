/*
 * Keeps an ordered list of class-to-encoder entries and returns the first encoder whose registered
 * class is the requested class or a supertype of it. append adds entries at the end and prepend
 * adds them at the front, so prepended encoders win lookups over appended ones. All three public
 * methods synchronize on the registry.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    private final List<Entry<?>> entries = new ArrayList();

    public synchronized <Z> void append(@NonNull Class<Z> dataClass, @NonNull ResourceEncoder<Z> encoder) {
        this.entries.add(new EncoderRegistry.Entry(dataClass, encoder));
    }

    @Nullable
    public synchronized <Z> ResourceEncoder<Z> get(@NonNull Class<Z> dataClass) {
        int i = 0;

        for(int size = this.entries.size(); i < size; ++i) {
            EncoderRegistry.Entry<?> entry = (EncoderRegistry.Entry)this.entries.get(i);
            // Matches with isAssignableFrom, so an entry registered for an interface or superclass
            // also handles its subclasses. For example, an entry for Object would match every
            // class and hide any later entries.
            if (entry.handles(dataClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }

        // Null when no entry handles the class, which includes any lookup on an empty registry.
        return null;
    }

    public synchronized <Z> void prepend(@NonNull Class<Z> dataClass, @NonNull ResourceEncoder<Z> encoder) {
        this.entries.add(0, new EncoderRegistry.Entry(dataClass, encoder));
    }

    private static final class Entry<T> {
        private final Class<T> entryClass;
        final ResourceEncoder<T> encoder;

        Entry(@NonNull Class<T> entryClass, @NonNull ResourceEncoder<T> encoder) {
            this.entryClass = entryClass;
            this.encoder = encoder;
        }

        boolean handles(@NonNull Class<?> targetClass) {
            return this.entryClass.isAssignableFrom(targetClass);
        }
    }
}
