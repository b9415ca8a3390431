package com.ur.polyscope.flightrecorder;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's flight recorder probe: what a bundle adds to the reports whose types
 * it applies to.
 */
public interface FlightRecorderProbe {
    String getName();

    void write(PrintStream out);

    List<FlightRecorderAttachment> getFileAttachments();

    void start();

    void stop();

    Set<FlightRecorderTriggerType> getApplicableReportTypes();

    void startMonitoring();

    void stopMonitoring();
}
