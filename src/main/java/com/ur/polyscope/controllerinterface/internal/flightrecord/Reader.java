package com.ur.polyscope.controllerinterface.internal.flightrecord;

import java.io.Closeable;
import java.io.IOException;

/**
 * The real-time data stream as {@link RealTimeData} reads it, so the source can be a socket or
 * anything else that yields the same bytes.
 */
interface Reader extends Closeable {
    int readInt() throws IOException;

    /**
     * @return the bytes read, fewer than asked for where the stream has no more yet, -1 at its end
     */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
