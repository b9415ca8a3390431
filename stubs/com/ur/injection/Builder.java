package com.ur.injection;

import java.util.Set;

/**
 * Stand-in for the host's builder, which hands out the bound services once every bundle is bound.
 */
public interface Builder {
    <T> T get(Class<T> type);

    /**
     * @return every extension bound to the point, an empty set where nothing is
     */
    <T> Set<T> getExtensions(Class<T> extensionPoint);
}
