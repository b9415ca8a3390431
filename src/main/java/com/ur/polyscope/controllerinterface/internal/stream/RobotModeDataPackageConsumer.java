/*
 * Reads the robot mode package in wire order, timestamp, seven status flags, robot and control
 * mode ids, three speed values and a reserved byte, into the shared robot state whose mode
 * RobotModeChangeService compares.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.runtime.ControlMode;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the ROBOT_MODE_DATA package: the robot's mode and what it is doing.
 */
public class RobotModeDataPackageConsumer extends PackageConsumer {

    RobotModeDataPackageConsumer() {
        super(RobotStatePackageType.ROBOT_MODE_DATA);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        robotState.timestamp = in.readLong();
        robotState.realRobotConnected = in.readBoolean();
        robotState.realRobotEnabled = in.readBoolean();
        robotState.robotPowerOn = in.readBoolean();
        robotState.emergencyStopped = in.readBoolean();
        robotState.securityStopped = in.readBoolean();
        robotState.programRunning = in.readBoolean();
        robotState.programPaused = in.readBoolean();
        // Signed, as NO_CONTROLLER is -1.
        robotState.robotMode = RobotMode.byId(in.readByte());
        // The control mode id is read unsigned, unlike the robot mode above.
        robotState.controlMode = ControlMode.byId(in.readUnsignedByte());
        robotState.speedFraction = in.readDouble();
        robotState.speedScaling = in.readDouble();
        robotState.speedFractionLimit = in.readDouble();
        in.readUnsignedByte(); // reserved
        // 8 + 7 + 2 + 24 + 1 = 42 bytes; where the header announces more, the socket skips the
        // rest.
        return Long.BYTES + 7 + 2 + 3 * Double.BYTES + 1;
    }
}
