/*
 * Checks the real-time flight-record path: PackageWriter.toCSV reading a slot's length-prefixed
 * doubles, CircularByteArray keeping the newest slots, and RealTimeData.receivePackage reading one
 * packet per call from a Reader. Bytes are built by hand in big-endian order, so each expected
 * string follows from the values written.
 */
package com.ur.polyscope.controllerinterface.internal.flightrecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

class RealTimeRecordingTest {

    @Test
    void csvStopsAtThePacketsLengthAndAtTheSlotsEnd() {
        // Length 20 is the 4-byte header plus two doubles, so 3.0 is not printed even though the
        // slot holds it.
        assertEquals("1.0,2.0", PackageWriter.toCSV(ByteBuffer.allocate(28).putInt(20).putDouble(1).putDouble(2).putDouble(3).array()));
        // Length 1220 exceeds the 15-byte slot, which fits only one whole double after the header.
        assertEquals("1.0", PackageWriter.toCSV(ByteBuffer.allocate(15).putInt(1220).putDouble(1).array()));
        assertEquals("", PackageWriter.toCSV(new byte[20]));
    }

    @Test
    void windowGivesOldestFirstAfterItWraps() {
        CircularByteArray window = new CircularByteArray(3, 1);
        // The fourth write overwrites the first of the three slots.
        for (int i = 1; i <= 4; i++) {
            window.next()[0] = (byte) i;
        }
        List<byte[]> slots = window.asList();
        assertEquals(List.of(2, 3, 4), slots.stream().map(slot -> (int) slot[0]).toList());
    }

    @Test
    void packetLongerThanItsSlotLeavesTheStreamAligned() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(4 + 3 * 8);
        out.writeDouble(1);
        out.writeDouble(2);
        out.writeDouble(3);
        out.writeInt(4 + 8);
        out.writeDouble(4);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        RealTimeData realTimeData = new RealTimeData(new Reader() {
            @Override
            public int readInt() throws IOException {
                return in.readInt();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // Capping each read at 5 bytes forces receivePackage to loop over short reads.
                return in.read(buffer, offset, Math.min(length, 5));
            }

            @Override
            public void close() {
            }
        });
        byte[] slot = new byte[4 + 2 * 8];
        realTimeData.receivePackage(slot);
        assertEquals("1.0,2.0", PackageWriter.toCSV(slot));
        // The header now reads 12, which is one double, so the stale 2.0 still in the slot is not
        // printed; this result also shows that 3.0 was skipped.
        realTimeData.receivePackage(slot);
        assertEquals("4.0", PackageWriter.toCSV(slot));
        assertThrows(EOFException.class, () -> realTimeData.receivePackage(slot));
    }
}
