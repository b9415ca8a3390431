/*
 * Reads the tool flange package into the shared robot state; the fields are interleaved on the
 * wire, so the reads must keep this exact order, and the two range bytes are read only to stay
 * aligned.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the TOOL_DATA package: the tool flange's analog inputs and power.
 */
public class ToolDataPackageConsumer extends PackageConsumer {

    ToolDataPackageConsumer() {
        super(RobotStatePackageType.TOOL_DATA);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        in.readByte(); // analog input range 2
        in.readByte(); // analog input range 3
        robotState.toolAnalogInput2 = in.readDouble();
        robotState.toolAnalogInput3 = in.readDouble();
        robotState.toolVoltage48V = in.readFloat();
        robotState.toolOutputVoltage = in.readUnsignedByte();
        robotState.toolCurrent = in.readFloat();
        robotState.toolTemperature = in.readFloat();
        robotState.toolMode = in.readUnsignedByte();
        // 2 + 16 + 4 + 1 + 8 + 1 = 32 bytes.
        return 2 + 2 * Double.BYTES + Float.BYTES + 1 + 2 * Float.BYTES + 1;
    }
}
