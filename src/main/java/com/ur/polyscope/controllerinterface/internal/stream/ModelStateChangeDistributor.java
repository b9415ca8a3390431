package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.util.event.EventManager;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Listens once for robot states on behalf of the joint, tool, masterboard and Cartesian model
 * sources and hands each state to them in turn. They are singletons, so these are the same sources
 * that serve their model streams.
 */
@Singleton
public class ModelStateChangeDistributor implements RobotStateListener {
    private final List<RobotStateListener> modelSources;

    @Inject
    ModelStateChangeDistributor(EventManager eventManager,
                                JointModelSource jointModelSource,
                                ToolModelSource toolModelSource,
                                MasterboardModelSource masterboardModelSource,
                                CartesianInfoModelSource cartesianInfoModelSource) {
        modelSources = List.of(jointModelSource, toolModelSource, masterboardModelSource, cartesianInfoModelSource);
        eventManager.addStrongListener(RobotStateListener.class, this);
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        modelSources.forEach(each -> each.updateRobotState(robotState));
    }
}
