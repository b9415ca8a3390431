package com.ur.polyscope.flightrecorder;

import com.ur.injection.Builder;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the host's flight recorder. A report is one folder under the directory that the
 * system property flightrecorder.dir names (default flightreports): probes.txt holds each
 * applicable probe's name and output, and each of its attachments is a file of its own.
 */
@Singleton
public class FlightRecorder implements FlightRecorderService {
    private final Builder builder;

    @Inject
    public FlightRecorder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public synchronized void trigger(FlightRecorderTriggerType type) {
        Path folder = Path.of(System.getProperty("flightrecorder.dir", "flightreports"), type + "-" + System.currentTimeMillis());
        try {
            Files.createDirectories(folder);
            try (PrintStream probes = new PrintStream(Files.newOutputStream(folder.resolve("probes.txt")))) {
                for (FlightRecorderProbe probe : builder.getExtensions(FlightRecorderProbe.class)) {
                    if (probe.getApplicableReportTypes().contains(type)) {
                        probes.println(probe.getName());
                        probe.write(probes);
                        for (FlightRecorderAttachment attachment : probe.getFileAttachments()) {
                            try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(folder.resolve(attachment.getName())))) {
                                attachment.write(out);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Flight report " + type + " written to " + folder.toAbsolutePath());
    }
}
