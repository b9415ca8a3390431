package com.ur.util.logging;

import java.util.logging.Logger;

/**
 * Stand-in for the host's static log; hands on to java.util.logging.
 */
public final class Log {
    private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

    private Log() {
    }

    public static void error(String message) {
        LOGGER.severe(message);
    }

    public static void warning(String message) {
        LOGGER.warning(message);
    }

    public static void info(String message) {
        LOGGER.info(message);
    }
}
