package com.ur.polyscope.controllerinterface.internal;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.RobotModeChangeListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.RobotMode;

/**
 * Turns the stream of robot states into robot mode changes, so a listener hears of a mode once and
 * not with every state.
 */
public class RobotModeChangeService implements RobotStateListener {
    private RobotMode lastRobotMode;

    @Override
    public void updateRobotState(RobotState robotState) {
        RobotMode robotMode = robotState.robotMode;
        if (robotMode != lastRobotMode) {
            lastRobotMode = robotMode;
            EventNotificationService.notify(RobotModeChangeListener.class, listener -> listener.robotModeChanged(robotMode));
        }
    }
}
