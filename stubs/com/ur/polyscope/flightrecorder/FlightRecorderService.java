package com.ur.polyscope.flightrecorder;

/**
 * Stand-in for the host's flight recorder service, which a bundle calls when something happened
 * that a report should capture.
 */
public interface FlightRecorderService {
    void trigger(FlightRecorderTriggerType type);
}
