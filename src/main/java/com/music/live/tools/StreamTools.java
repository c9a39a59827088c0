/*
 * Closes a stream or other Closeable without throwing, for use in cleanup code.
 */
package com.music.live.tools;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

public class StreamTools {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is swallowed, so callers cannot see a failed close.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
