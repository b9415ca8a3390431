/*
 * Reads six joint records in a row, each interleaving positions, speed, electrical values,
 * temperature and mode, into the robot state's per-joint arrays, then flags that position data has
 * arrived.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the JOINT_DATA package: six joints, base first.
 */
public class JointPackageConsumer extends PackageConsumer {
    private static final int JOINTS = 6;

    JointPackageConsumer() {
        super(RobotStatePackageType.JOINT_DATA);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        for (int i = 0; i < JOINTS; i++) {
            robotState.qActual[i] = in.readDouble();
            robotState.qTarget[i] = in.readDouble();
            robotState.qdActual[i] = in.readDouble();
            robotState.jointCurrent[i] = in.readFloat();
            robotState.jointVoltage[i] = in.readFloat();
            robotState.motorTemperature[i] = in.readFloat();
            in.readFloat(); // micro temperature, deprecated
            robotState.jointMode[i] = in.readUnsignedByte();
        }
        robotState.hasReceivedPositionData = true;
        // Each joint is 3 doubles (24) + 4 floats (16) + 1 mode byte = 41 bytes, so six joints
        // give 246; the skipped micro temperature float is counted too.
        return JOINTS * (3 * Double.BYTES + 4 * Float.BYTES + 1);
    }
}
