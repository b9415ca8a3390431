package com.ur.monitor.model;

/**
 * Stand-in for the host's arm model.
 */
public record Arm(boolean realRobotConnected, boolean realRobotEnabled, boolean robotPowerOn) {
}
