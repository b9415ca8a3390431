/*
 * Wires the controller-interface module into the injection framework and drives the controller
 * connection. bind maps interfaces to implementations and registers one Recipe provider per robot
 * model type. It also adds the package consumers, the probe and, in development mode, a dashboard
 * action to extension points. load then creates key objects up front and stores the Builder, which
 * both startControllerConnection and stopControllerConnection use. The order the code expects is
 * bind, load, start, then stop; start refuses to run without a builder.
 */
package com.ur.polyscope.controllerinterface.internal.impl;

import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.CartesianInfo;
import com.ur.monitor.model.Joint;
import com.ur.monitor.model.Masterboard;
import com.ur.monitor.model.RobotMode;
import com.ur.monitor.model.Tool;
import com.ur.polyscope.controllerinterface.AdditionalInfo;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.ControllerServiceListener;
import com.ur.polyscope.controllerinterface.ControllerServiceManager;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.controllerinterface.internal.ControllerInterfaceImpl;
import com.ur.polyscope.controllerinterface.internal.ControllerServiceManagerImpl;
import com.ur.polyscope.controllerinterface.internal.ControllerSocketInterface;
import com.ur.polyscope.controllerinterface.internal.FlightRecordTriggerOnControllerDisconnect;
import com.ur.polyscope.controllerinterface.internal.HMCInterfaceImpl;
import com.ur.polyscope.controllerinterface.internal.LegacyControllerSocketImpl;
import com.ur.polyscope.controllerinterface.internal.RobotModeChangeService;
import com.ur.polyscope.controllerinterface.internal.dashboard.ScriptCommandAction;
import com.ur.polyscope.controllerinterface.internal.flightrecord.RealTimeDataProbe;
import com.ur.polyscope.controllerinterface.internal.stream.AdditionalInfoModelSource;
import com.ur.polyscope.controllerinterface.internal.stream.AdditionalInfoPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.ArmModelSource;
import com.ur.polyscope.controllerinterface.internal.stream.CartesianInfoModelSource;
import com.ur.polyscope.controllerinterface.internal.stream.CartesianInfoPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.ForceModeDataPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.JointModelSource;
import com.ur.polyscope.controllerinterface.internal.stream.JointPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.MasterboardDataPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.MasterboardModelSource;
import com.ur.polyscope.controllerinterface.internal.stream.ModelStateChangeDistributor;
import com.ur.polyscope.controllerinterface.internal.stream.RobotModeDataPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.RobotModeSource;
import com.ur.polyscope.controllerinterface.internal.stream.ToolDataPackageConsumer;
import com.ur.polyscope.controllerinterface.internal.stream.ToolModelSource;
import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.controllerinterface.util.ControllerInterfaceSettings;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;

public class ServiceBinderImpl implements ServicesBinder {
    /**
     * Set only at the end of load and null until then; startControllerConnection checks for that
     * null.
     */
    private Builder builder;

    @Override
    public void bind(Binder binder) {
        binder.bindClass(ControllerSocketInterface.class, LegacyControllerSocketImpl.class);
        binder.bindClass(ControllerInterface.class, ControllerInterfaceImpl.class);
        binder.bindClass(ControllerServiceManager.class, ControllerServiceManagerImpl.class);
        binder.bindClass(ControllerServiceListener.class, FlightRecordTriggerOnControllerDisconnect.class);
        binder.bindClass(HMCInterface.class, HMCInterfaceImpl.class);
        // Anonymous TypeLiteral subclasses keep the generic argument at runtime, so Recipe<Arm>,
        // Recipe<RobotMode> and the rest are distinct keys, each resolved by its own model source.
        binder.bindProvider(new TypeLiteral<Recipe<Arm>>() {}, ArmModelSource.class);
        binder.bindProvider(new TypeLiteral<Recipe<RobotMode>>() {}, RobotModeSource.class);
        binder.bindProvider(new TypeLiteral<Recipe<Joint>>() {}, JointModelSource.class);
        binder.bindProvider(new TypeLiteral<Recipe<Tool>>() {}, ToolModelSource.class);
        binder.bindProvider(new TypeLiteral<Recipe<CartesianInfo>>() {}, CartesianInfoModelSource.class);
        binder.bindProvider(new TypeLiteral<Recipe<Masterboard>>() {}, MasterboardModelSource.class);
        binder.bindProvider(new TypeLiteral<Recipe<AdditionalInfo>>() {}, AdditionalInfoModelSource.class);

        // Several classes share the RobotStatePackageConsumer extension point;
        // startControllerConnection collects all of them with getExtensions and hands them to the
        // socket.
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, JointPackageConsumer.class);
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, RobotModeDataPackageConsumer.class);
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, CartesianInfoPackageConsumer.class);
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, MasterboardDataPackageConsumer.class);
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, ToolDataPackageConsumer.class);
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, ForceModeDataPackageConsumer.class);
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, AdditionalInfoPackageConsumer.class);

        //Register RealTimeDataProbe as a FlightRecorderProbe.
        binder.bindToExtensionPoint(FlightRecorderProbe.class, RealTimeDataProbe.class);

        // Outside development mode, ScriptCommandAction is never added to the DashBoardAction
        // extensions.
        if(ControllerInterfaceSettings.isRunningInDevelopmentMode()){
            binder.bindToExtensionPoint(DashBoardAction.class, ScriptCommandAction.class);
        }
    }

    /**
     * Eagerly creates the model sources and the flight record trigger for controller disconnects, registers the
     * robot mode change service as a RobotStateListener and keeps the builder for starting the controller connection.
     */
    @Override
    public void load(Builder builder) {
        // The returned instances are discarded; the calls only force construction now. For
        // example, RobotModeSource subscribes to robot state updates in its constructor, so it is
        // listening before any connection starts.
        builder.get(ArmModelSource.class);
        builder.get(RobotModeSource.class);
        builder.get(ModelStateChangeDistributor.class);
        builder.get(AdditionalInfoModelSource.class);
        builder.get(FlightRecordTriggerOnControllerDisconnect.class);

        // The listener comes from the builder rather than being built with new, so it is the
        // instance produced by the builder's binding for that class.
        EventNotificationService.register(
                null,
                RobotStateListener.class,
                builder.get(RobotModeChangeService.class));

        // Stored last, so if any earlier get or register throws, builder stays null and a later
        // startControllerConnection throws instead of running on a half-loaded binder.
        this.builder = builder;
    }

    /**
     * The socket is initialized with every MessageConsumer and RobotStatePackageConsumer extension
     * before startConnection, so the consumer lists are set before the connection starts.
     * Real-time monitoring begins only after the connection has been requested.
     */
    void startControllerConnection() {
        if (this.builder != null) {
            Log.info("Starting Controller Connection");
            ControllerSocketInterface controllerSocket = builder.get(ControllerSocketInterface.class);
            controllerSocket.initialize(builder.getExtensions(MessageConsumer.class),
                    builder.getExtensions(RobotStatePackageConsumer.class));
            controllerSocket.startConnection();

            RealTimeDataProbe realTimeDataProbe = builder.get(RealTimeDataProbe.class);
            realTimeDataProbe.startMonitoring();
        } else {
            // Reached when load has not run, for example if PolyScope initialization finishes
            // before the injection framework has loaded this binder.
            throw new IllegalStateException("Unable to find builder to initialize Controller connection");
        }
    }

    /**
     * Undoes startup in the same order, with one extra first step: the disconnect trigger is
     * notified, then the socket stops, then monitoring stops. Since builder is used without a null
     * check, load must already have run.
     */
    void stopControllerConnection() {
        Log.info("Stopping Controller Connection");
        FlightRecordTriggerOnControllerDisconnect triggerOnControllerDisconnect = builder.get(FlightRecordTriggerOnControllerDisconnect.class);
        // Called before stopConnection, so the trigger is told of the disconnect while the socket
        // is still open.
        triggerOnControllerDisconnect.beforeDisconnect();

        ControllerSocketInterface controllerSocket = builder.get(ControllerSocketInterface.class);
        controllerSocket.stopConnection();

        RealTimeDataProbe realTimeDataProbe = builder.get(RealTimeDataProbe.class);
        realTimeDataProbe.stopMonitoring();
    }
}
