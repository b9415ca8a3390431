package com.ur.monitor.model;

/**
 * Stand-in for the host's tool model.
 */
public record Tool(double analogInput2,
                   double analogInput3,
                   float voltage48V,
                   int outputVoltage,
                   float current,
                   float temperature,
                   int mode) {
}
