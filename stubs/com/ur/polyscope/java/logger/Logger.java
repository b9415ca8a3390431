package com.ur.polyscope.java.logger;

import java.util.logging.Level;

/**
 * Stand-in for the host's logger; hands on to java.util.logging. The route trace, which follows
 * what the robot was told and did, goes out at INFO.
 */
public final class Logger {
    private final java.util.logging.Logger delegate;

    Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public void error(String message) {
        delegate.severe(message);
    }

    public void error(String message, Throwable thrown) {
        delegate.log(Level.SEVERE, message, thrown);
    }

    public void warn(String message) {
        delegate.warning(message);
    }

    public void warn(String message, Throwable thrown) {
        delegate.log(Level.WARNING, message, thrown);
    }

    public void info(String message) {
        delegate.info(message);
    }

    public void info(String message, Throwable thrown) {
        delegate.log(Level.INFO, message, thrown);
    }

    public void debug(String message) {
        delegate.fine(message);
    }

    public void traceRoute(Object route) {
        delegate.info("Route: " + route);
    }
}
