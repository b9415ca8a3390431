package com.ur.injection;

import com.google.inject.TypeLiteral;

import javax.inject.Provider;

/**
 * Stand-in for the host's binder, through which a bundle's {@link ServicesBinder} declares its
 * services. An extension point collects every class bound to it.
 */
public interface Binder {
    <T> void bindClass(Class<T> type, Class<? extends T> implementation);

    <T> void bindProvider(TypeLiteral<T> type, Class<? extends Provider<? extends T>> provider);

    <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> extension);
}
