package com.ur.polyscope.controllerinterface.internal.flightrecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed number of equally sized slots that are reused round, so a window of the latest packets
 * costs no allocation per packet.
 */
class CircularByteArray {
    private final byte[][] slots;
    private int last = -1;

    CircularByteArray(int count, int size) {
        slots = new byte[count][size];
    }

    /**
     * @return the slot after the last one handed out, which holds the oldest packet once all are filled
     */
    byte[] next() {
        last = (last + 1) % slots.length;
        return slots[last];
    }

    /**
     * @return all slots, oldest first; slots never handed out are all zeros
     */
    List<byte[]> asList() {
        List<byte[]> list = new ArrayList<>(slots.length);
        for (int i = 1; i <= slots.length; i++) {
            list.add(slots[(last + i) % slots.length]);
        }
        return list;
    }
}
