package com.ur.polyscope.controllerinterface;

/**
 * Told on the Swing event thread when the connection to the controller is made and when it is lost.
 */
public interface ControllerConnectionListener {
    void connectedToController();

    void disconnectedFromController();
}
