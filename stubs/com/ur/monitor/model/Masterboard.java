package com.ur.monitor.model;

import com.ur.view.constants.dev.SafetyMode;

/**
 * Stand-in for the host's masterboard model.
 */
public record Masterboard(int digitalInputBits,
                          int digitalOutputBits,
                          double analogInput0,
                          double analogInput1,
                          double analogOutput0,
                          double analogOutput1,
                          float temperature,
                          float robotVoltage48V,
                          float robotCurrent,
                          float masterIOCurrent,
                          SafetyMode safetyMode,
                          boolean inReducedMode) {
}
