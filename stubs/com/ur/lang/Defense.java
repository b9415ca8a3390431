package com.ur.lang;

/**
 * Stand-in for the host's argument checks: each throws when its condition fails, so a caller
 * stops at the first broken assumption.
 */
public final class Defense {

    private Defense() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void isCondition(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isNull(Object value, String message) {
        if (value != null) {
            throw new IllegalStateException(message);
        }
    }
}
