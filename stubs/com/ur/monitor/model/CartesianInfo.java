package com.ur.monitor.model;

import java.util.Arrays;

/**
 * Stand-in for the host's Cartesian model: x, y, z, rx, ry, rz of the TCP and of its offset.
 */
public record CartesianInfo(double[] tcpPose, double[] tcpOffset) {

    @Override
    public String toString() {
        return "CartesianInfo[tcpPose=" + Arrays.toString(tcpPose) + ", tcpOffset=" + Arrays.toString(tcpOffset) + "]";
    }
}
