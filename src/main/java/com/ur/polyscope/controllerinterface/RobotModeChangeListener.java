package com.ur.polyscope.controllerinterface;

import com.ur.view.constants.dev.RobotMode;

/**
 * Told once for every change of the robot mode, rather than for every robot state.
 */
public interface RobotModeChangeListener {
    void robotModeChanged(RobotMode robotMode);
}
