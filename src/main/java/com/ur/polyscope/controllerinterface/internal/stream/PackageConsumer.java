package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.view.constants.comm.RobotStatePackageType;

/**
 * What every robot state package consumer shares: the package type the socket keys it by, and the
 * robot state it writes into.
 */
abstract class PackageConsumer implements RobotStatePackageConsumer {
    private final RobotStatePackageType packageType;
    RobotState robotState;

    PackageConsumer(RobotStatePackageType packageType) {
        this.packageType = packageType;
    }

    @Override
    public void initialize(RobotState robotState) {
        this.robotState = robotState;
    }

    @Override
    public Enum<?> getPackageType() {
        return packageType;
    }
}
