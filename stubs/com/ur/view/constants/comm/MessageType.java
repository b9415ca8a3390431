package com.ur.view.constants.comm;

import java.util.Arrays;

/**
 * Stand-in for the host's message types of the controller's primary interface. The type travels
 * as one signed byte, so ids are compared as bytes; an id no constant has gives UNKNOWN.
 */
public enum MessageType {
    DISCONNECT(-1),
    ROBOT_STATE(16),
    ROBOT_MESSAGE(20),
    PROGRAM_STATE_MESSAGE(25),
    HMC_MESSAGE(100),
    UNKNOWN(Integer.MIN_VALUE);

    private final int id;

    MessageType(int id) {
        this.id = id;
    }

    public static MessageType byId(int id) {
        return Arrays.stream(values()).filter(each -> each != UNKNOWN && (byte) each.id == (byte) id)
                .findFirst().orElse(UNKNOWN);
    }
}
