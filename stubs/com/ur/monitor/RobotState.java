package com.ur.monitor;

import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

/**
 * Stand-in for the host's robot state: the fields that the package consumers write and the model
 * sources read. Only the controller connection thread writes them.
 */
public class RobotState {
    public boolean real;
    public boolean hasReceivedPositionData;
    public RobotMode robotMode = RobotMode.NO_CONTROLLER;

    public long timestamp;
    public boolean realRobotConnected;
    public boolean realRobotEnabled;
    public boolean robotPowerOn;
    public boolean emergencyStopped;
    public boolean securityStopped;
    public boolean programRunning;
    public boolean programPaused;
    public ControlMode controlMode;
    public double speedFraction;
    public double speedScaling;
    public double speedFractionLimit;

    public final double[] qActual = new double[6];
    public final double[] qTarget = new double[6];
    public final double[] qdActual = new double[6];
    public final float[] jointCurrent = new float[6];
    public final float[] jointVoltage = new float[6];
    public final float[] motorTemperature = new float[6];
    public final int[] jointMode = new int[6];

    public double toolAnalogInput2;
    public double toolAnalogInput3;
    public float toolVoltage48V;
    public int toolOutputVoltage;
    public float toolCurrent;
    public float toolTemperature;
    public int toolMode;

    public int digitalInputBits;
    public int digitalOutputBits;
    public double analogInput0;
    public double analogInput1;
    public double analogOutput0;
    public double analogOutput1;
    public float masterboardTemperature;
    public float robotVoltage48V;
    public float robotCurrent;
    public float masterIOCurrent;
    public SafetyMode masterSafetyState = SafetyMode.UNDEFINED_SAFETY_MODE;
    public boolean inReducedMode;

    public final double[] tcpPose = new double[6];
    public final double[] tcpOffset = new double[6];

    public final double[] tcpForce = new double[6];
    public double robotDexterity;

    public boolean freedriveButtonPressed;
    public boolean freedriveButtonEnabled;
    public boolean ioEnabledFreedrive;

    private String currentProgramName = "";

    public RobotState(boolean real) {
        this.real = real;
    }

    public void setCurrentProgramName(String currentProgramName) {
        this.currentProgramName = currentProgramName;
    }

    public void notifyAllSubscribers() {
        EventNotificationService.notify(RobotStateListener.class, listener -> listener.updateRobotState(this));
    }
}
