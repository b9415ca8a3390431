package com.ur.lang.react;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.inject.Provider;

/**
 * Stand-in for the host's broadcaster: the writable end of a {@link Recipe}, which keeps the last
 * value so a late subscriber or a comparison can read it.
 */
public final class Broadcaster<T> implements Recipe<T> {
    private final List<Consumer<? super T>> subscribers = new CopyOnWriteArrayList<>();
    private volatile T last;

    public Broadcaster(T first) {
        last = first;
    }

    public void next(T value) {
        last = value;
        subscribers.forEach(each -> each.accept(value));
    }

    public Provider<T> lastProvider() {
        return () -> last;
    }

    @Override
    public void subscribe(Consumer<? super T> subscriber) {
        subscriber.accept(last);
        subscribers.add(subscriber);
    }
}
