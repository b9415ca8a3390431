package com.ur.polyscope.controllerinterface;

/**
 * Told whenever the controller socket opens or closes.
 */
public interface ControllerSocketListener {
    void socketEvent(boolean connected);
}
