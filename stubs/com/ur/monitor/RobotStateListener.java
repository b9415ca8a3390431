package com.ur.monitor;

/**
 * Stand-in for the host's listener that {@link RobotState#notifyAllSubscribers()} tells.
 */
public interface RobotStateListener {
    void updateRobotState(RobotState robotState);
}
