package com.ur.monitor;

import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Recipe;

import javax.inject.Provider;

/**
 * Stand-in for the host's model source: a subclass publishes its model through the broadcaster,
 * and the injector hands the stream out as this provider's {@link Recipe}.
 */
public abstract class ModelSource<T> implements Provider<Recipe<T>> {
    protected final Broadcaster<T> broadcaster;

    protected ModelSource(T first) {
        broadcaster = new Broadcaster<>(first);
    }

    @Override
    public Recipe<T> get() {
        return broadcaster;
    }
}
