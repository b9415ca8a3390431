package com.ur.view.constants.runtime;

import java.util.Arrays;

/**
 * Stand-in for the host's control modes, with the controller's ids; null for an id it has none for.
 */
public enum ControlMode {
    POSITION(0),
    TEACH(1),
    FORCE(2),
    TORQUE(3);

    private final int id;

    ControlMode(int id) {
        this.id = id;
    }

    public static ControlMode byId(int id) {
        return Arrays.stream(values()).filter(each -> each.id == id).findFirst().orElse(null);
    }
}
