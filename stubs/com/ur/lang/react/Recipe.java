package com.ur.lang.react;

import java.util.function.Consumer;

/**
 * Stand-in for the host's reactive stream: a subscriber gets the current value at once, then every
 * later one.
 */
public interface Recipe<T> {
    void subscribe(Consumer<? super T> subscriber);
}
