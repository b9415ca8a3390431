package com.ur.polyscope.controllerinterface;

/**
 * The controller service as the host binds it. It offers no calls yet.
 */
public interface ControllerServiceManager {
}
