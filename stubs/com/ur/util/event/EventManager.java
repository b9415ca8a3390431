package com.ur.util.event;

/**
 * Stand-in for the host's injectable event manager; it shares the listeners of
 * {@link EventNotificationService}.
 */
public class EventManager {

    public <L> void addStrongListener(Class<L> type, L listener) {
        EventNotificationService.register(this, type, listener);
    }
}
