package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.util.logging.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class serves as an interface for HMC commands to the controller,
 * it sends HMC messages and waits for the returned HMC response
 */
@Singleton
public class HMCInterfaceImpl implements HMCInterface {

    /**
     * Milliseconds.
     */
    private static final int DEFAULT_WAIT_TIME_FOR_RESPONSE = 100;
    /**
     * For example, id 7 and message "x" give "hmc 7 x\n".
     */
    private static final String HMC_MESSAGE_FORMAT = "hmc %d %s\n";
    /**
     * Shared by all instances and starting at 0, so ids stay distinct across callers until the int
     * wraps.
     */
    private static final AtomicInteger HMC_MESSAGE_ID = new AtomicInteger(0);
    private ControllerSocketInterface controllerSocket;

    @Inject
    public HMCInterfaceImpl(ControllerSocketInterface controllerSocket) {
        this.controllerSocket = controllerSocket;
    }

    /**
     * This method creates an HMC message with the given data and a unique id, sends it and returns the response,
     * or in the case no information is available, null.
     *
     * Make sure the data given to this method is in the correct syntax.
     *
     * @param message to be sent to the controller
     * @return the HMCResponse returned by the controller, this is null when no response arrived in time or the controller is not connected
     */
    @Override
    public HMCResponse sendHMCMessageAndWait(String message) {
        return sendHMCMessageAndWait(message, DEFAULT_WAIT_TIME_FOR_RESPONSE);
    }

    @Override
    public HMCResponse sendHMCMessageAndWait(String message, int waitTime) {
        int messageId = getNextMessageId();
        String messageToSend = String.format(HMC_MESSAGE_FORMAT, messageId, message);
        // An array so the listener lambda can store the response. The latch makes the write
        // visible after await returns.
        final HMCResponse[] hmcResponseMessage = {null};
        CountDownLatch latch = new CountDownLatch(1);

        // When not connected or not available, nothing is sent and null is returned.
        if (controllerSocket.isConnected() && controllerSocket.isControllerAvailable()) {
            // The listener is registered before the write, so a quick reply cannot arrive with
            // nothing registered.
            controllerSocket.registerHMCMessageListener(messageId, responseMsg -> {
                        hmcResponseMessage[0] = responseMsg;
                        latch.countDown();
                    }
            );

            // The write result is not checked, so a failed write ends in the timeout below.
            controllerSocket.writeBytes(messageToSend);

            try {
                if (!latch.await(waitTime, TimeUnit.MILLISECONDS)) {
                    Log.error("sendHMCMessageAndWait: timeout");
                    return null;
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the response is whatever had arrived by
                // then.
                Log.error("sendHMCMessageAndWait: " + e);
                Thread.currentThread().interrupt();
            } finally {
                // Unregistering in every case means late replies are dropped.
                controllerSocket.unregisterHMCMessageListener(messageId);
            }

            if (hmcResponseMessage[0] == null) {
                Log.error("Package " + messageId + " did not receive a response in time.\r" +
                        "\tMessage:  " + messageToSend);
            }
        }
        return hmcResponseMessage[0];
    }

    private static int getNextMessageId() {
        return HMC_MESSAGE_ID.getAndIncrement();
    }

    /**
     * Called on the controller connection thread.
     */
    interface HMCMessageListener {
        void deliverMessage(HMCResponse hmcResponse);
    }
}
