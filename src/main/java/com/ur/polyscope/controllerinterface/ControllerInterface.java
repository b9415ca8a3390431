package com.ur.polyscope.controllerinterface;

/**
 * Sends programs to the controller.
 */
public interface ControllerInterface {
    /**
     * @param script a whole script program, which the controller runs at once
     */
    void runScript(String script);
}
