/*
 * Turns each robot state into a fresh AdditionalInfo record of the three freedrive flags and
 * pushes it on the model stream. Unlike the joint, tool, masterboard and Cartesian sources, which
 * ModelStateChangeDistributor feeds, it registers itself for robot states.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.polyscope.controllerinterface.AdditionalInfo;
import com.ur.util.event.EventManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of AdditionalInfo models, the freedrive state, built from robot state updates.
 */
@Singleton
@Source(AdditionalInfo.class)
public class AdditionalInfoModelSource extends ModelSource<AdditionalInfo> implements RobotStateListener {

    @Inject
    AdditionalInfoModelSource(EventManager eventManager) {
        // All three flags read false until the first robot state arrives.
        super(new AdditionalInfo(false, false, false));
        eventManager.addStrongListener(RobotStateListener.class, this);
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        broadcaster.next(new AdditionalInfo(robotState.freedriveButtonPressed, robotState.freedriveButtonEnabled,
                robotState.ioEnabledFreedrive));
    }
}
