package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.util.event.EventManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of Arm models, whether the arm is there, enabled and powered, built from
 * robot state updates.
 */
@Singleton
@Source(Arm.class)
public class ArmModelSource extends ModelSource<Arm> implements RobotStateListener {

    @Inject
    ArmModelSource(EventManager eventManager) {
        super(new Arm(false, false, false));
        eventManager.addStrongListener(RobotStateListener.class, this);
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        broadcaster.next(new Arm(robotState.realRobotConnected, robotState.realRobotEnabled, robotState.robotPowerOn));
    }
}
