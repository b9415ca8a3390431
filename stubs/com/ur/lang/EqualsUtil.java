package com.ur.lang;

import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for the host's equality helper.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    @SafeVarargs
    public static <T> boolean equalsOneOf(T value, T... candidates) {
        return Arrays.stream(candidates).anyMatch(each -> Objects.equals(value, each));
    }
}
