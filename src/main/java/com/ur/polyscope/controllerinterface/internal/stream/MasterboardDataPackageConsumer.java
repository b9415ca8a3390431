package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.SafetyMode;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the MASTERBOARD_DATA package: the control box's I/O, power and safety mode. The euromap67
 * fields are there only when that interface is installed.
 */
public class MasterboardDataPackageConsumer extends PackageConsumer {

    MasterboardDataPackageConsumer() {
        super(RobotStatePackageType.MASTERBOARD_DATA);
    }

    @Override
    public int consume(DataInputStream in, int limit) throws IOException {
        robotState.digitalInputBits = in.readInt();
        robotState.digitalOutputBits = in.readInt();
        in.readByte(); // analog input range 0
        in.readByte(); // analog input range 1
        robotState.analogInput0 = in.readDouble();
        robotState.analogInput1 = in.readDouble();
        in.readByte(); // analog output domain 0
        in.readByte(); // analog output domain 1
        robotState.analogOutput0 = in.readDouble();
        robotState.analogOutput1 = in.readDouble();
        robotState.masterboardTemperature = in.readFloat();
        robotState.robotVoltage48V = in.readFloat();
        robotState.robotCurrent = in.readFloat();
        robotState.masterIOCurrent = in.readFloat();
        robotState.masterSafetyState = SafetyMode.byId(in.readUnsignedByte());
        robotState.inReducedMode = in.readBoolean();
        int read = 2 * Integer.BYTES + 4 + 4 * Double.BYTES + 4 * Float.BYTES + 3;
        if (in.readBoolean()) { // euromap67 installed
            in.readInt(); // euromap input bits
            in.readInt(); // euromap output bits
            in.readFloat(); // euromap voltage
            in.readFloat(); // euromap current
            read += 2 * Integer.BYTES + 2 * Float.BYTES;
        }
        in.readInt(); // unused
        in.readUnsignedByte(); // operational mode selector input
        in.readUnsignedByte(); // three-position enabling device input
        in.readUnsignedByte(); // reserved
        return read + Integer.BYTES + 3;
    }
}
