/*
 * Runs a script by writing its whole text to the controller connection through the injected
 * ControllerSocketInterface, so whichever implementation is bound, such as the static-socket
 * adapter, carries it.
 */
package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.ControllerInterface;

import javax.inject.Inject;

/**
 * Sends script programs as text on the controller connection.
 */
public class ControllerInterfaceImpl implements ControllerInterface {
    private final ControllerSocketInterface controllerSocket;

    @Inject
    public ControllerInterfaceImpl(ControllerSocketInterface controllerSocket) {
        this.controllerSocket = controllerSocket;
    }

    @Override
    public void runScript(String script) {
        controllerSocket.writeBytes(script);
    }
}
