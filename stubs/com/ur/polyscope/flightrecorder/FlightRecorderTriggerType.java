package com.ur.polyscope.flightrecorder;

/**
 * Stand-in for the host's reasons to make a flight report.
 */
public enum FlightRecorderTriggerType {
    CONTROLLER_REPORTED_ERROR,
    CONTROLLER_DISCONNECTED
}
