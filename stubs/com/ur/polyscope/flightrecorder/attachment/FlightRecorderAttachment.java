package com.ur.polyscope.flightrecorder.attachment;

import java.io.OutputStream;

/**
 * Stand-in for the host's flight report attachment: one file of the report, named by getName().
 */
public interface FlightRecorderAttachment {
    void write(OutputStream out);

    String getName();

    String getMimeType();
}
