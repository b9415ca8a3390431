package com.ur.util.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the host's event service: listeners registered per listener type, each told in
 * the order it registered. The owner only matters to the host's clean-up, so it is not kept.
 */
public final class EventNotificationService {
    private static final Map<Class<?>, List<Object>> LISTENERS = new ConcurrentHashMap<>();

    private EventNotificationService() {
    }

    public static <L> void register(Object owner, Class<L> type, L listener) {
        LISTENERS.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static <L> void notify(Class<L> type, Consumer<L> call) {
        for (Object each : LISTENERS.getOrDefault(type, List.of())) {
            call.accept(type.cast(each));
        }
    }
}
