/*
 * Reads real-time packets on its own thread into a circular buffer of fixed-size slots,
 * reconnecting after a pause whenever connecting or reading fails or ten reads in a row time out.
 * getWindow runs on another thread and swaps in an empty buffer. It returns the old buffer's
 * packets, so each call hands over only what arrived since the previous swap. stopGracefully sets
 * a volatile flag that both loops check, so the thread ends once the current read or pause
 * returns.
 */
package com.ur.polyscope.controllerinterface.internal.flightrecord;

import com.ur.lang.IOUtil;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.util.Waiting;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionMonitoring implements Runnable {
    private static final Logger LOG = LogFactory.createLogger(ConnectionMonitoring.class);

    private static final long RECONNECT_DELAY = 3;
    private static final int MAX_TIMEOUTS = 10;
    static final int MAX_MESSAGE_SIZE = 1500;
    /**
     * Counts consecutive read timeouts only; any received package sets it back to zero.
     */
    private final AtomicInteger timeoutCounter = new AtomicInteger(0);

    /**
     * Volatile so the swap in getWindow is seen by the reading thread; a packet already being read
     * lands in whichever buffer next() was called on.
     */
    private volatile CircularByteArray window;
    private int windowSize;
    private volatile boolean stopping = false;

    ConnectionMonitoring(int windowSize) {
        this.windowSize = windowSize;
        this.window = new CircularByteArray(windowSize, MAX_MESSAGE_SIZE);
    }

    List<byte[]> getWindow() {
        CircularByteArray oldWindow = window;
        window = new CircularByteArray(windowSize, MAX_MESSAGE_SIZE);
        return oldWindow.asList();
    }

    void stopGracefully() {
        stopping = true;
    }

    @Override
    public void run() {
        // Each pass opens a fresh connection; a failure to connect arrives here as IOException.
        while (!stopping) {
            Reader reader = null;
            try {
                reader = new StreamReader();
                tryReceiveDataLoop(new RealTimeData(reader));
            } catch (IOException ioe) {
                LOG.info("Controller monitoring socket not connected: ", ioe);
            } finally {
                // Runs however the receive loop ended: stop, too many timeouts, or a read error.
                IOUtil.close(reader);
            }
            // Skipped when stopping so shutdown is not held up by the 3-second reconnect pause.
            if (!stopping) {
                Waiting.pause(RECONNECT_DELAY, TimeUnit.SECONDS);
            }
        }
    }

    private void tryReceiveDataLoop(RealTimeData realTimeData) {
        LOG.info("Starting controller monitoring connection");
        try {
            receiveDataLoop(realTimeData);
        } catch (IOException ioe) {
            LOG.warn("Controller monitoring socket not connected: ", ioe);
        }
    }

    private void receiveDataLoop(RealTimeData realTimeData) throws IOException {
        while (!stopping) {
            try {
                // The window field is read again for each packet, so a swap takes effect on the
                // next package.
                realTimeData.receivePackage(window.next());
                resetTimeoutCounter();
            } catch (SocketTimeoutException ignored) {
                LOG.info("Controller monitoring timed out while waiting for real time robot data");
                //If this happens MAX_TIMEOUTS times in a row, assume we have a bad connection
                //and retry.
                if (timedOutTooFrequently()) {
                    // Returns to run, which closes this reader and reconnects after the delay.
                    break;
                }
            }
        }
    }

    private void resetTimeoutCounter() {
        timeoutCounter.set(0);
    }

    private boolean timedOutTooFrequently() {
        // For example, the tenth straight timeout yields 10 >= MAX_TIMEOUTS; the reset lets the
        // new connection start counting from zero.
        int timeouts = timeoutCounter.incrementAndGet();
        if (timeouts >= MAX_TIMEOUTS) {
            LOG.warn("Controller monitoring timed out too many times. Restarting connection");
            resetTimeoutCounter();
            return true;
        }
        return false;
    }
}
