package com.ur.polyscope.controllerinterface;

import com.ur.monitor.RobotState;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Parses the body of one type of controller message. The socket keys consumers by their package
 * type, so the type decides which messages a consumer gets.
 */
public interface MessageConsumer {
    /**
     * Gives the robot state that the consumer writes what it parses into.
     */
    void initialize(RobotState robotState);

    Enum<?> getPackageType();

    /**
     * @param limit the bytes left in the message
     * @return the bytes read, so the socket can check the stream is still aligned
     */
    int consume(DataInputStream in, int limit) throws IOException;
}
