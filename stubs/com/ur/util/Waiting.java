package com.ur.util;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host's pause helper.
 */
public final class Waiting {

    private Waiting() {
    }

    /**
     * Keeps the interrupt flag, so a thread asked to stop still sees it after the pause.
     */
    public static void pause(long duration, TimeUnit unit) {
        try {
            unit.sleep(duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
