package com.ur.injection;

/**
 * Stand-in for the host's bundle hook: bind declares the bundle's services, and load runs once
 * every bundle's services are bound.
 */
public interface ServicesBinder {
    void bind(Binder binder);

    void load(Builder builder);
}
