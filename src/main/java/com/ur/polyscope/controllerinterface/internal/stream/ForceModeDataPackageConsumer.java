package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the FORCE_MODE_DATA package: the force at the TCP and the robot's dexterity. No model
 * publishes it; it stays in the robot state.
 */
public class ForceModeDataPackageConsumer extends PackageConsumer {

    ForceModeDataPackageConsumer() {
        super(RobotStatePackageType.FORCE_MODE_DATA);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        int read = CartesianInfoPackageConsumer.readDoubles(in, robotState.tcpForce);
        robotState.robotDexterity = in.readDouble();
        return read + Double.BYTES;
    }
}
