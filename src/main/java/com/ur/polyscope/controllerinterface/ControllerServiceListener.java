package com.ur.polyscope.controllerinterface;

/**
 * Told before the bundle closes the controller connection itself, so the disconnect that follows
 * is not taken for a lost controller.
 */
public interface ControllerServiceListener {
    void beforeDisconnect();
}
