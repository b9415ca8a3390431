package com.ur.view.constants.comm;

import java.util.Arrays;

/**
 * Stand-in for the host's package types inside a robot state message; an id no constant has gives
 * UNKNOWN.
 */
public enum RobotStatePackageType {
    ROBOT_MODE_DATA(0),
    JOINT_DATA(1),
    TOOL_DATA(2),
    MASTERBOARD_DATA(3),
    CARTESIAN_INFO(4),
    KINEMATICS_INFO(5),
    CONFIGURATION_DATA(6),
    FORCE_MODE_DATA(7),
    ADDITIONAL_INFO(8),
    NEEDED_FOR_CALIB_DATA(9),
    SAFETY_DATA(10),
    UNKNOWN(-1);

    private final int id;

    RobotStatePackageType(int id) {
        this.id = id;
    }

    public static RobotStatePackageType byId(int id) {
        return Arrays.stream(values()).filter(each -> each.id == id).findFirst().orElse(UNKNOWN);
    }
}
