package com.ur.polyscope.java.logger;

/**
 * Stand-in for the host's logger factory; hands on to java.util.logging.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Logger createLogger(Class<?> owner) {
        return new Logger(java.util.logging.Logger.getLogger(owner.getName()));
    }
}
