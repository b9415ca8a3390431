package com.ur.polyscope.controllerinterface.synchroneous;

/**
 * Sends an HMC request to the controller and waits for its answer.
 */
public interface HMCInterface {
    HMCResponse sendHMCMessageAndWait(String message);

    /**
     * @param waitTime milliseconds to wait for the answer
     */
    HMCResponse sendHMCMessageAndWait(String message, int waitTime);
}
