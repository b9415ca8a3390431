package com.ur.polyscope.controllerinterface.internal;

import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.ControllerServiceListener;
import com.ur.polyscope.flightrecorder.FlightRecorderService;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.util.event.EventManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes a flight report when the controller connection is lost, but not when the bundle closes it
 * itself: {@link #beforeDisconnect()} announces that, and the next connection clears it.
 */
@Singleton
public class FlightRecordTriggerOnControllerDisconnect implements ControllerServiceListener, ControllerConnectionListener {
    private final FlightRecorderService flightRecorder;
    private volatile boolean disconnectAnnounced;

    @Inject
    FlightRecordTriggerOnControllerDisconnect(EventManager eventManager, FlightRecorderService flightRecorder) {
        this.flightRecorder = flightRecorder;
        eventManager.addStrongListener(ControllerConnectionListener.class, this);
    }

    @Override
    public void beforeDisconnect() {
        disconnectAnnounced = true;
    }

    @Override
    public void connectedToController() {
        disconnectAnnounced = false;
    }

    @Override
    public void disconnectedFromController() {
        if (!disconnectAnnounced) {
            flightRecorder.trigger(FlightRecorderTriggerType.CONTROLLER_DISCONNECTED);
        }
    }
}
