package com.ur.view.constants.dev;

import java.util.Arrays;

/**
 * Stand-in for the host's robot modes, with the controller's ids; null for an id it has none for.
 */
public enum RobotMode {
    NO_CONTROLLER(-1),
    DISCONNECTED(0),
    CONFIRM_SAFETY(1),
    BOOTING(2),
    POWER_OFF(3),
    POWER_ON(4),
    IDLE(5),
    BACKDRIVE(6),
    RUNNING(7),
    UPDATING(8);

    private final int id;

    RobotMode(int id) {
        this.id = id;
    }

    public static RobotMode byId(int id) {
        return Arrays.stream(values()).filter(each -> each.id == id).findFirst().orElse(null);
    }
}
