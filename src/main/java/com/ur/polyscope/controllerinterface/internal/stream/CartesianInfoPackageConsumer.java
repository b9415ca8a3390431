package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the CARTESIAN_INFO package: the TCP pose and the TCP offset, each x, y, z, rx, ry, rz.
 */
public class CartesianInfoPackageConsumer extends PackageConsumer {

    CartesianInfoPackageConsumer() {
        super(RobotStatePackageType.CARTESIAN_INFO);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        return readDoubles(in, robotState.tcpPose) + readDoubles(in, robotState.tcpOffset);
    }

    /**
     * @return the bytes read
     */
    static int readDoubles(DataInputStream in, double[] into) throws IOException {
        for (int i = 0; i < into.length; i++) {
            into[i] = in.readDouble();
        }
        return into.length * Double.BYTES;
    }
}
