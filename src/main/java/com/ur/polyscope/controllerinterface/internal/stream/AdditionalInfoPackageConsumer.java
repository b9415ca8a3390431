/*
 * Reads four bytes, three boolean flags and a reserved byte, straight into the shared robot state.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the ADDITIONAL_INFO package: the freedrive state.
 */
public class AdditionalInfoPackageConsumer extends PackageConsumer {

    AdditionalInfoPackageConsumer() {
        super(RobotStatePackageType.ADDITIONAL_INFO);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        robotState.freedriveButtonPressed = in.readBoolean();
        robotState.freedriveButtonEnabled = in.readBoolean();
        robotState.ioEnabledFreedrive = in.readBoolean();
        in.readUnsignedByte(); // reserved
        // 1 + 1 + 1 + 1 bytes; the limit is not consulted, so bytes a controller appends are left
        // for the socket to skip.
        return 4;
    }
}
