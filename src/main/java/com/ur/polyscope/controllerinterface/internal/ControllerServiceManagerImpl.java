package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.ControllerServiceManager;

/**
 * Bound for the host; {@link ControllerServiceManager} offers no calls yet.
 */
public class ControllerServiceManagerImpl implements ControllerServiceManager {
}
