package com.ur.polyscope.controllerinterface;

/**
 * A {@link MessageConsumer} of one package type inside a robot state message: its package type is
 * a RobotStatePackageType, and it is given the stream right after the package's header.
 */
public interface RobotStatePackageConsumer extends MessageConsumer {
}
