/*
 * Contract for handling a named text command with optional arguments, writing any output to a
 * PrintWriter. A process-wide holder lets one handler be registered and looked up.
 */
package com.android.vcamera.internal;

import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommandHandler {

    /**
     * @return true if the command was handled
     */
    boolean handle(@NotNull String command, @NotNull PrintWriter writer, @Nullable String[] args);

    /**
     * Holds the globally registered handler.
     */
    final class CommandHandlerHolder {

        // Shared instance
        static final CommandHandlerHolder INSTANCE = new CommandHandlerHolder();

        private CommandHandlerHolder() {}

        /**
         * Static, so every holder sees the same handler. It stays null until setHandler is called,
         * and setHandler(null) clears it.
         */
        @Nullable
        private static CommandHandler handler;

        @Nullable
        public final CommandHandler getHandler() {
            return handler;
        }

        public final void setHandler(@Nullable CommandHandler newHandler) {
            handler = newHandler;
        }
    }

    /**
     * Interface fields are implicitly public static final, so this exposes the shared holder.
     */
    @NotNull
    CommandHandlerHolder DEFAULT_HANDLER = CommandHandlerHolder.INSTANCE;

}
