/*
 * Starts Felix with a fresh temporary storage directory, starts the bundle's activator directly on
 * the system bundle's context, and builds a container from the registered ServicesBinder service
 * plus a binding of its own flight recorder. Each init observer gets onInitBegin and then at once
 * onInitFinished, with nothing in between and never onInitCrashed. main prints connection and mode
 * events, keeps each model's latest value, and sends typed lines to HMC, the flight recorder or
 * the first dashboard action that accepts them, until quit or end of input.
 */
package com.ur.standin;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.Container;
import com.ur.injection.ServicesBinder;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.CartesianInfo;
import com.ur.monitor.model.Joint;
import com.ur.monitor.model.Masterboard;
import com.ur.monitor.model.RobotMode;
import com.ur.monitor.model.Tool;
import com.ur.polyscope.controllerinterface.AdditionalInfo;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.RobotModeChangeListener;
import com.ur.polyscope.controllerinterface.internal.impl.Activator;
import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderService;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.platform.api.PolyScopeInitializationObserverService;
import com.ur.util.event.EventNotificationService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * A plain stand-in for the host program, doing the host's part and no more: it starts the OSGi
 * framework and the bundle, joins the bundle's services with its own flight recorder in the
 * container, tells the init observers that start-up is done, and then takes typed lines.
 */
public final class HostExample {
    private static final List<Class<?>> MODELS = List.of(RobotMode.class, Arm.class, Joint.class, Tool.class,
            Masterboard.class, CartesianInfo.class, AdditionalInfo.class);

    public final Activator activator = new Activator();
    public final BundleContext context;
    public final Container container;

    public HostExample() throws Exception {
        Framework felix = new FrameworkFactory().newFramework(
                Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
        felix.start();
        context = felix.getBundleContext();
        activator.start(context);
        container = new Container(context.getService(context.getServiceReference(ServicesBinder.class)), new ServicesBinder() {
            @Override
            public void bind(Binder binder) {
                binder.bindClass(FlightRecorderService.class, FlightRecorder.class);
            }

            @Override
            public void load(Builder builder) {
            }
        });
        for (ServiceReference<PolyScopeInitializationObserverService> each
                : context.getServiceReferences(PolyScopeInitializationObserverService.class, null)) {
            context.getService(each).onInitBegin();
            context.getService(each).onInitFinished();
        }
    }

    public static void main(String[] args) throws Exception {
        HostExample host = new HostExample();
        EventNotificationService.register(host, ControllerConnectionListener.class, new ControllerConnectionListener() {
            @Override
            public void connectedToController() {
                System.out.println("Connected to controller");
            }

            @Override
            public void disconnectedFromController() {
                System.out.println("Disconnected from controller");
            }
        });
        EventNotificationService.register(host, RobotModeChangeListener.class,
                robotMode -> System.out.println("Robot mode changed to " + robotMode));
        Map<Class<?>, Object> latest = new ConcurrentHashMap<>();
        for (Class<?> model : MODELS) {
            host.container.recipe(model).subscribe(value -> latest.put(model, value));
        }
        System.out.println("Type: state, hmc <message>, report, quit, or a dashboard command");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
            String input = line;
            if (input.equals("state")) {
                MODELS.forEach(model -> System.out.println(latest.get(model)));
            } else if (input.startsWith("hmc ")) {
                HMCResponse response = host.container.get(HMCInterface.class).sendHMCMessageAndWait(input.substring(4));
                System.out.println(response == null ? "No HMC response" : new String(response.getPayload(), StandardCharsets.UTF_8));
            } else if (input.equals("report")) {
                host.container.get(FlightRecorderService.class).trigger(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR);
            } else {
                System.out.println(host.container.getExtensions(DashBoardAction.class).stream()
                        .filter(action -> action.canHandleMessage(input)).findFirst()
                        .map(action -> action.execute(input)).orElse("No dashboard action can handle: " + input));
            }
        }
        host.activator.stop(host.context);
        System.exit(0);
    }
}
