/*
 * Flight recorder probe that, between startMonitoring and stopMonitoring, keeps a
 * ConnectionMonitoring running on a daemon thread. When a controller-reported error triggers a
 * report, it attaches the buffered packets as a CSV file with PackageWriter's header row and one
 * row per packet. A null monitor means monitoring is off, so write prints nothing and
 * getFileAttachments returns no attachment; start and stop do nothing.
 */
package com.ur.polyscope.controllerinterface.internal.flightrecord;

import com.google.common.net.MediaType;
import com.ur.lang.Defense;
import com.ur.polyscope.controllerinterface.util.ControllerInterfaceSettings;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.util.logging.Log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class RealTimeDataProbe implements FlightRecorderProbe {
    private static final String CONTROLLER_DATA_FILE_NAME = "realtimedata.csv";

    private final int realtimeDataWindowSize;
    private ConnectionMonitoring monitor = null;
    private Thread thread;

    RealTimeDataProbe() {
        // The configured number of seconds times 500, so a setting of 10 gives 5000 buffer slots.
        realtimeDataWindowSize = getRealtimeDataWindowSize();
        // Zero or negative sizes are rejected here, before any buffer is built.
        Defense.isCondition(realtimeDataWindowSize > 0, "Implementation doesn't support zero size");
    }

    int getRealtimeDataWindowSize() {
        return ControllerInterfaceSettings.getFlightRecorderWindowSizeInSeconds() * 500;
    }

    @Override
    public String getName() {
        return "Real-time Data Probe";
    }

    @Override
    public void write(PrintStream out) {
        if (monitor != null) {
            out.println("Number of samples: " + realtimeDataWindowSize);
        }
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments() {
        if (monitor == null) {
            return Collections.emptyList();
        }

        // getWindow swaps the buffer, so two reports in a row do not repeat packets; the second
        // holds only packets received after the first.
        return Collections.singletonList(new RealtimeDataAttachment(monitor.getWindow()));
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public Set<FlightRecorderTriggerType> getApplicableReportTypes() {
        return EnumSet.of(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR);
    }

    @Override
    public void startMonitoring() {
        // A second startMonitoring without stopMonitoring in between fails this check.
        Defense.isNull(monitor, "Monitoring thread should already be stopped");
        monitor = new ConnectionMonitoring(realtimeDataWindowSize);
        thread = new Thread(monitor, "Controller Monitoring");
        // Daemon so the reconnect loop cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stopMonitoring() {
        if (monitor != null) {
            monitor.stopGracefully();
            try {
                // Waits at most 2 seconds, which can be shorter than the monitor's 3-second
                // reconnect pause; the fields are cleared whether or not the thread has ended.
                thread.join(2000);
            } catch (InterruptedException e) {
                Log.warning("Controller monitoring thread did not join in time");
                // Restores the interrupt flag that join cleared, so callers can still see it.
                Thread.currentThread().interrupt();
            }
            monitor = null;
            thread = null;
        }

    }

    private static class RealtimeDataAttachment implements FlightRecorderAttachment {

        /**
         * A snapshot taken when the attachment is built; later packets go to the monitor's new
         * buffer.
         */
        private final List<byte[]> realtimeData;

        RealtimeDataAttachment(List<byte[]> realtimeData) {
            this.realtimeData = realtimeData;
        }

        @Override
        public void write(OutputStream out) {
            writeControllerDataToStream(out);
        }

        private void writeControllerDataToStream(OutputStream os) {
            PrintStream out = new PrintStream(os);
            out.println(PackageWriter.headers());
            for (byte[] each : realtimeData) {
                String csvRow = PackageWriter.toCSV(each);
                // toCSV returns an empty string when the packet's length field leaves no room for
                // a single 8-byte value after the 4-byte length, and such rows are skipped.
                if (csvRow.length() > 0) {
                    out.println(csvRow);
                }
            }
        }

        @Override
        public String getName() {
            return CONTROLLER_DATA_FILE_NAME;
        }

        @Override
        public String getMimeType() {
            // Adds header=present to the UTF-8 CSV media type, matching the header row written
            // first.
            return MediaType.CSV_UTF_8.withParameter("header", "present").toString();
        }
    }

}
