package com.ur.polyscope.controllerinterface;

/**
 * Told whenever the controller socket opens or closes, from the thread that opened or closed it.
 */
public interface ControllerSocketListener {
    void socketEvent(boolean connected);
}
