package com.ur.lang;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the host's I/O helper.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Closes quietly, for cleanup paths where a failing close must not hide the first error.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
