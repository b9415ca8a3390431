package com.ur.monitor.model;

import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

/**
 * Stand-in for the host's robot mode model.
 */
public record RobotMode(long timestamp,
                        boolean emergencyStopped,
                        boolean securityStopped,
                        boolean programRunning,
                        boolean programPaused,
                        com.ur.view.constants.dev.RobotMode robotMode,
                        ControlMode controlMode,
                        SafetyMode safetyMode,
                        double speedFraction,
                        double speedScaling,
                        double speedFractionLimit) {

    /**
     * Speed scaling and the timestamp change with nearly every state, so they are left out where
     * only a real change of mode matters.
     */
    public boolean equalsWithoutScaling(RobotMode other) {
        return equals(new RobotMode(timestamp, other.emergencyStopped, other.securityStopped, other.programRunning,
                other.programPaused, other.robotMode, other.controlMode, other.safetyMode, other.speedFraction,
                speedScaling, other.speedFractionLimit));
    }
}
