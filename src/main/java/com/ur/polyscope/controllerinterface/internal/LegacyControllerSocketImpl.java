/*
 * Adapts the static ControllerSocket to ControllerSocketInterface, so services get the connection
 * by injection while all connection state stays in the static class; any number of instances would
 * still share the one connection.
 */
package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;

import java.util.Set;

import javax.inject.Singleton;

/**
 * Hands every call on to the static {@link ControllerSocket}, which holds the one connection.
 */
@Singleton
public class LegacyControllerSocketImpl implements ControllerSocketInterface {

    @Override
    public boolean isConnected() {
        return ControllerSocket.isConnected();
    }

    @Override
    public boolean isControllerAvailable() {
        return ControllerSocket.isControllerAvailable();
    }

    @Override
    public boolean writeBytes(String s) {
        return ControllerSocket.writeBytes(s);
    }

    @Override
    public void registerHMCMessageListener(int messageId, HMCInterfaceImpl.HMCMessageListener listener) {
        ControllerSocket.registerHMCMessageListener(messageId, listener);
    }

    @Override
    public void unregisterHMCMessageListener(int messageId) {
        ControllerSocket.unregisterHMCMessageListener(messageId);
    }

    /**
     * Both consumer sets go over in one call; the socket keys each consumer by its package type.
     */
    @Override
    public void initialize(Set<MessageConsumer> messageConsumers, Set<RobotStatePackageConsumer> robotStatePackageConsumers) {
        ControllerSocket.initialize(messageConsumers, robotStatePackageConsumers);
    }

    /**
     * Two calls take other names on the static class: start maps to startConnectionThread and stop
     * maps to disconnect; the rest keep their names.
     */
    @Override
    public void startConnection() {
        ControllerSocket.startConnectionThread();
    }

    @Override
    public void stopConnection() {
        ControllerSocket.disconnect();
    }
}
