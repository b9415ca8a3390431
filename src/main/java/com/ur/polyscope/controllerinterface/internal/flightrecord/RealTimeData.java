package com.ur.polyscope.controllerinterface.internal.flightrecord;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the controller's real-time packets, each an int length that counts itself and the columns,
 * into slots laid out as {@link PackageWriter#toCSV(byte[])} reads them.
 */
class RealTimeData {
    private final Reader reader;

    RealTimeData(Reader reader) {
        this.reader = reader;
    }

    /**
     * What the slot cannot hold is read and dropped, so the next packet starts where it should.
     *
     * @throws EOFException at the end of the stream
     */
    void receivePackage(byte[] slot) throws IOException {
        int length = reader.readInt();
        ByteBuffer.wrap(slot).putInt(length);
        int kept = Math.min(length, slot.length);
        readFully(slot, Integer.BYTES, kept - Integer.BYTES);
        readFully(new byte[length - kept], 0, length - kept);
    }

    private void readFully(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int read = reader.read(buffer, offset, length);
            if (read < 0) {
                throw new EOFException("End of real-time data stream");
            }
            offset += read;
            length -= read;
        }
    }
}
