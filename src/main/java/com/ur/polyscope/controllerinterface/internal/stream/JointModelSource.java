package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.Joint;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of Joint models. The arrays are copied, since the robot state's are
 * overwritten by the next package while a subscriber may still hold the model.
 */
@Singleton
@Source(Joint.class)
public class JointModelSource extends ModelSource<Joint> implements RobotStateListener {

    @Inject
    JointModelSource() {
        super(newJoint(new RobotState(false)));
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        broadcaster.next(newJoint(robotState));
    }

    private static Joint newJoint(RobotState robotState) {
        return new Joint(
                robotState.qActual.clone(),
                robotState.qTarget.clone(),
                robotState.qdActual.clone(),
                robotState.jointCurrent.clone(),
                robotState.jointVoltage.clone(),
                robotState.motorTemperature.clone(),
                robotState.jointMode.clone());
    }
}
