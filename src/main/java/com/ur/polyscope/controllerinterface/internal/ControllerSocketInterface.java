package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;

import java.util.Set;

/**
 * The controller connection as the bundle's services use it, so they need not call the static
 * {@link ControllerSocket} directly.
 */
public interface ControllerSocketInterface {
    boolean isConnected();

    boolean isControllerAvailable();

    boolean writeBytes(String s);

    void registerHMCMessageListener(int messageId, HMCInterfaceImpl.HMCMessageListener listener);

    void unregisterHMCMessageListener(int messageId);

    void initialize(Set<MessageConsumer> messageConsumers, Set<RobotStatePackageConsumer> robotStatePackageConsumers);

    void startConnection();

    void stopConnection();
}
