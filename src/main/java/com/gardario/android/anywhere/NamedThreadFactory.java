package com.gardario.android.anywhere;

import java.util.concurrent.ThreadFactory;

/**
 * Gives every thread it makes the same name, so the thread shows up under that name in logs and
 * traces.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }

    public static class Builder {
        private String name;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * The other names callers use for setName.
         */
        public Builder name(String name) {
            return setName(name);
        }

        public Builder setNamePrefix(String name) {
            return setName(name);
        }

        public Builder namingPattern(String name) {
            return setName(name);
        }

        public NamedThreadFactory build() {
            return new NamedThreadFactory(name);
        }
    }
}
