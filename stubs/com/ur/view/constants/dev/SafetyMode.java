package com.ur.view.constants.dev;

import java.util.Arrays;

/**
 * Stand-in for the host's safety modes, with the controller's ids; null for an id it has none for.
 */
public enum SafetyMode {
    NORMAL(1),
    REDUCED(2),
    PROTECTIVE_STOP(3),
    RECOVERY(4),
    SAFEGUARD_STOP(5),
    SYSTEM_EMERGENCY_STOP(6),
    ROBOT_EMERGENCY_STOP(7),
    VIOLATION(8),
    FAULT(9),
    VALIDATE_JOINT_ID(10),
    UNDEFINED_SAFETY_MODE(11);

    private final int id;

    SafetyMode(int id) {
        this.id = id;
    }

    public static SafetyMode byId(int id) {
        return Arrays.stream(values()).filter(each -> each.id == id).findFirst().orElse(null);
    }
}
