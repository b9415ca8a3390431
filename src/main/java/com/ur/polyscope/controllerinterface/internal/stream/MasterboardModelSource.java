/*
 * Copies the masterboard fields of each robot state into a new Masterboard model and pushes it on
 * the stream. The fields are primitives or an enum, so unlike the joint and Cartesian sources
 * nothing needs cloning. It does not register for robot states itself; ModelStateChangeDistributor
 * hands them on.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.Masterboard;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of Masterboard models built from robot state updates.
 */
@Singleton
@Source(Masterboard.class)
public class MasterboardModelSource extends ModelSource<Masterboard> implements RobotStateListener {

    @Inject
    MasterboardModelSource() {
        // Starts from a freshly built robot state, so subscribers have a model before the first
        // masterboard package.
        super(newMasterboard(new RobotState(false)));
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        broadcaster.next(newMasterboard(robotState));
    }

    private static Masterboard newMasterboard(RobotState robotState) {
        return new Masterboard(
                robotState.digitalInputBits,
                robotState.digitalOutputBits,
                robotState.analogInput0,
                robotState.analogInput1,
                robotState.analogOutput0,
                robotState.analogOutput1,
                robotState.masterboardTemperature,
                robotState.robotVoltage48V,
                robotState.robotCurrent,
                robotState.masterIOCurrent,
                robotState.masterSafetyState,
                robotState.inReducedMode);
    }
}
