/*
 * Copies the tool fields of each robot state into a new Tool model for the stream; all are
 * primitives, so no arrays need copying. ModelStateChangeDistributor, not this class, registers
 * for robot states and calls updateRobotState.
 */
package com.ur.polyscope.controllerinterface.internal.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.Tool;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Publishes a stream of Tool models built from robot state updates.
 */
@Singleton
@Source(Tool.class)
public class ToolModelSource extends ModelSource<Tool> implements RobotStateListener {

    @Inject
    ToolModelSource() {
        // Built from a fresh robot state, so the stream has a model before any tool package.
        super(newTool(new RobotState(false)));
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        broadcaster.next(newTool(robotState));
    }

    private static Tool newTool(RobotState robotState) {
        return new Tool(
                robotState.toolAnalogInput2,
                robotState.toolAnalogInput3,
                robotState.toolVoltage48V,
                robotState.toolOutputVoltage,
                robotState.toolCurrent,
                robotState.toolTemperature,
                robotState.toolMode);
    }
}
