package com.ur.injection;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.util.Types;
import com.ur.lang.react.Recipe;

import java.util.Set;

import javax.inject.Provider;

/**
 * Stand-in for the host's container, on Guice: runs every ServicesBinder's bind, makes the
 * injector, then runs every load. Extension points are Guice multibindings.
 */
public final class Container implements Builder {
    private final Injector injector;

    public Container(ServicesBinder... servicesBinders) {
        injector = Guice.createInjector(guice -> {
            guice.bind(Builder.class).toInstance(this);
            Binder binder = new Binder() {
                @Override
                public <T> void bindClass(Class<T> type, Class<? extends T> implementation) {
                    guice.bind(type).to(implementation);
                }

                @Override
                public <T> void bindProvider(TypeLiteral<T> type, Class<? extends Provider<? extends T>> provider) {
                    guice.bind(type).toProvider(provider);
                }

                @Override
                public <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> extension) {
                    Multibinder.newSetBinder(guice, extensionPoint).addBinding().to(extension);
                }
            };
            for (ServicesBinder each : servicesBinders) {
                each.bind(binder);
            }
        });
        for (ServicesBinder each : servicesBinders) {
            each.load(this);
        }
    }

    @Override
    public <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> getExtensions(Class<T> extensionPoint) {
        Key<Set<T>> key = (Key<Set<T>>) Key.get(Types.setOf(extensionPoint));
        return injector.getExistingBinding(key) == null ? Set.of() : injector.getInstance(key);
    }

    /**
     * The model stream of the given model type, as a host module that shows the robot takes it.
     */
    @SuppressWarnings("unchecked")
    public <T> Recipe<T> recipe(Class<T> model) {
        return (Recipe<T>) injector.getInstance(Key.get(Types.newParameterizedType(Recipe.class, model)));
    }
}
