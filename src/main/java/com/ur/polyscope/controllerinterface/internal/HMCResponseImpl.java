/*
 * Holds one HMC message's id and payload as read; the payload array is stored and returned as the
 * same reference, so a caller that changes it changes it for every holder.
 */
package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;

/**
 * An HMC message as the connection thread read it.
 */
class HMCResponseImpl implements HMCResponse {
    private final int messageId;
    private final byte[] payload;

    HMCResponseImpl(int messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }
}
