/*
 * Turns raw RobotState updates into RobotMode values that are pushed through the inherited
 * broadcaster. The constructor seeds the broadcaster with a disconnected default and subscribes
 * the instance to the EventManager. Each updateRobotState call then builds a RobotMode, reads the
 * previous value, publishes the new one, and compares the two to decide whether to trace.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.RobotMode;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of RobotMode packages built from robot state updates.
 * A route trace is logged only when an update differs from the previous RobotMode beyond speed scaling.
 */
@Singleton
@Source(RobotMode.class)
public class RobotModeSource extends ModelSource<RobotMode> implements RobotStateListener {

    /**
     * Static and non-final so that setLogger can swap it; every instance shares this one logger.
     */
    private static Logger logger = LogFactory.createLogger(RobotModeSource.class);

    @Inject
    RobotModeSource(EventManager eventManager) {
        // Initial value before any update: a zero timestamp and speed values, all four flags
        // false, DISCONNECTED, POSITION control and an undefined safety mode. The first real
        // update is compared against this value.
        super(new RobotMode(
                0,
                false,
                false,
                false,
                false,
                com.ur.view.constants.dev.RobotMode.DISCONNECTED,
                ControlMode.POSITION,
                SafetyMode.UNDEFINED_SAFETY_MODE,
                0,
                0,
                0));
        // Subscribing inside the constructor means each created instance starts receiving robot
        // state updates at once.
        eventManager.addStrongListener(RobotStateListener.class, this);
    }

    public void updateRobotState(RobotState robotState) {
        RobotMode robotMode = newRobotMode(robotState);
        // The previous value has to be captured before next publishes the new one, because the
        // trace comparison needs the value being replaced.
        RobotMode lastRobotMode = broadcaster.lastProvider().get();
        broadcaster.next(robotMode);
        traceRouteIfDifferent(robotMode, lastRobotMode);
    }

    private void traceRouteIfDifferent(RobotMode newRobotMode, RobotMode lastRobotMode){
        if(!newRobotMode.equalsWithoutScaling(lastRobotMode)){
            logger.traceRoute(newRobotMode);
        }
    }

    /**
     * Copies the RobotState fields one to one in the constructor's positional order;
     * masterSafetyState fills the safety mode slot.
     */
    private RobotMode newRobotMode(RobotState robotState) {
        return new RobotMode(
                robotState.timestamp,
                robotState.emergencyStopped,
                robotState.securityStopped,
                robotState.programRunning,
                robotState.programPaused,
                robotState.robotMode,
                robotState.controlMode,
                robotState.masterSafetyState,
                robotState.speedFraction,
                robotState.speedScaling,
                robotState.speedFractionLimit);
    }

    /**
     * Package-private hook that replaces the logger shared by all instances.
     */
    static void setLogger(Logger logger) {
        RobotModeSource.logger = logger;
    }
}
