package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.CartesianInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of CartesianInfo models. The arrays are copied, since the robot state's are
 * overwritten by the next package while a subscriber may still hold the model.
 */
@Singleton
@Source(CartesianInfo.class)
public class CartesianInfoModelSource extends ModelSource<CartesianInfo> implements RobotStateListener {

    @Inject
    CartesianInfoModelSource() {
        super(new CartesianInfo(new double[6], new double[6]));
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        broadcaster.next(new CartesianInfo(robotState.tcpPose.clone(), robotState.tcpOffset.clone()));
    }
}
