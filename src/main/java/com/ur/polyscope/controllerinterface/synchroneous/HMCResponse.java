package com.ur.polyscope.controllerinterface.synchroneous;

/**
 * The controller's answer to an HMC request; its id is the request's.
 */
public interface HMCResponse {
    int getMessageId();

    byte[] getPayload();
}
