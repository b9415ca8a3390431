package com.ur.monitor.model;

import java.util.Arrays;

/**
 * Stand-in for the host's joint model: one entry per joint, base first.
 */
public record Joint(double[] actualPositions,
                    double[] targetPositions,
                    double[] actualSpeeds,
                    float[] currents,
                    float[] voltages,
                    float[] motorTemperatures,
                    int[] modes) {

    @Override
    public String toString() {
        return "Joint[actualPositions=" + Arrays.toString(actualPositions)
                + ", targetPositions=" + Arrays.toString(targetPositions)
                + ", actualSpeeds=" + Arrays.toString(actualSpeeds)
                + ", currents=" + Arrays.toString(currents)
                + ", voltages=" + Arrays.toString(voltages)
                + ", motorTemperatures=" + Arrays.toString(motorTemperatures)
                + ", modes=" + Arrays.toString(modes) + "]";
    }
}
