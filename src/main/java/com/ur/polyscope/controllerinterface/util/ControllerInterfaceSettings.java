package com.ur.polyscope.controllerinterface.util;

/**
 * The bundle's settings, read from Java system properties at each call, so a test or the host can
 * set them before the connection starts. The README lists them with their defaults.
 */
public final class ControllerInterfaceSettings {

    private ControllerInterfaceSettings() {
    }

    public static String getControllerSocketIp() {
        return System.getProperty("controller.ip", "127.0.0.1");
    }

    public static int getControllerPort() {
        return Integer.getInteger("controller.port", 30001);
    }

    /**
     * How many seconds of real-time data a flight report holds.
     */
    public static int getFlightRecorderWindowSizeInSeconds() {
        return Integer.getInteger("flightrecorder.window.seconds", 10);
    }

    /**
     * Development mode adds actions, such as the dashboard's script command, that a production
     * robot must not offer.
     */
    public static boolean isRunningInDevelopmentMode() {
        return Boolean.getBoolean("development.mode");
    }
}
