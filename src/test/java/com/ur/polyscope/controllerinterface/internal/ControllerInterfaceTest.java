/*
 * Starts the bundle once through HostExample against a test controller on loopback and checks it
 * end to end: connection events, model streams, mode changes, scripts, HMC requests, the dashboard
 * action, package skipping and flight reports. Tests run in method-name order, so h runs before i,
 * and i, which stops the bundle, stays last. Every system property is set before the host is
 * built, since ControllerInterfaceSettings reads them at each call.
 */
package com.ur.polyscope.controllerinterface.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ReadOnlyDashboardAction;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.CartesianInfo;
import com.ur.monitor.model.Joint;
import com.ur.monitor.model.Masterboard;
import com.ur.monitor.model.RobotMode;
import com.ur.monitor.model.Tool;
import com.ur.polyscope.controllerinterface.AdditionalInfo;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.ControllerSocketListener;
import com.ur.polyscope.controllerinterface.RobotModeChangeListener;
import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.flightrecorder.FlightRecorderService;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.standin.ControllerStandIn;
import com.ur.standin.HostExample;
import com.ur.util.event.EventNotificationService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The bundle as the host example joins it, against the controller stand-in on loopback. The
 * socket is static, one connection a JVM, so every test shares one start; stopping the bundle
 * comes last.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ControllerInterfaceTest {
    /**
     * Filled in arrival order by both listeners; awaitInOrder removes what it skips over, so a
     * later test sees only events after the last match.
     */
    private static final BlockingQueue<String> connectionEvents = new LinkedBlockingQueue<>();
    /**
     * The nanoTime suffix gives each run its own report directory.
     */
    private static final File reportDir = new File("target/flightreports-" + System.nanoTime());
    private static ControllerStandIn controller;
    private static HostExample host;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes at once so the test
        // controller can bind it, and the bundle reads the port from this property.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("controller.port", String.valueOf(free.getLocalPort()));
        }
        // Needed by f, whose script action exists only in development mode.
        System.setProperty("development.mode", "true");
        System.setProperty("flightrecorder.window.seconds", "1");
        System.setProperty("flightrecorder.dir", reportDir.getPath());
        // Registered before the host exists, so test a sees the very first connection.
        EventNotificationService.register(null, ControllerConnectionListener.class, new ControllerConnectionListener() {
            @Override
            public void connectedToController() {
                connectionEvents.add("connected");
            }

            @Override
            public void disconnectedFromController() {
                connectionEvents.add("disconnected");
            }
        });
        EventNotificationService.register(null, ControllerSocketListener.class, connected -> connectionEvents.add("socket " + connected));
        controller = new ControllerStandIn(Integer.getInteger("controller.port"), 30003);
        controller.start();
        // Built last, after the properties and the test controller, so the bundle connects to the
        // chosen port.
        host = new HostExample();
    }

    @Test
    void a_connectsAndConnectsAgainAfterTheControllerDropsIt() throws Exception {
        awaitInOrder(connectionEvents, 10, "socket true", "connected");
        controller.drop();
        // A dropped controller shows as the socket closing and the connection lost, after which
        // the bundle reconnects with no call from the test.
        awaitInOrder(connectionEvents, 10, "socket false", "disconnected", "socket true", "connected");
    }

    /**
     * The stand-in puts a calibration and an unsupported package before the others, so these
     * arrive only if both are skipped.
     */
    @Test
    void b_robotStateReachesEveryModelStream() throws Exception {
        controller.setJoints(0.1, 0.2, 0.3, 0.4, 0.5, 0.6);
        controller.setRobotMode(7);
        // The same six numbers are expected back both as joint positions and as the TCP pose.
        double[] joints = {0.1, 0.2, 0.3, 0.4, 0.5, 0.6};
        awaitModel(Joint.class, joint -> Arrays.equals(joint.actualPositions(), joints));
        awaitModel(RobotMode.class, mode -> mode.robotMode() == com.ur.view.constants.dev.RobotMode.RUNNING && mode.programRunning());
        awaitModel(Arm.class, Arm::robotPowerOn);
        awaitModel(Tool.class, tool -> tool.voltage48V() == ControllerStandIn.TOOL_VOLTAGE);
        awaitModel(Masterboard.class, board -> board.temperature() == ControllerStandIn.MASTERBOARD_TEMPERATURE
                && board.digitalInputBits() == ControllerStandIn.DIGITAL_INPUT_BITS);
        awaitModel(CartesianInfo.class, info -> info.tcpOffset()[2] == ControllerStandIn.TCP_OFFSET_Z
                && Arrays.equals(info.tcpPose(), joints));
        awaitModel(AdditionalInfo.class, AdditionalInfo::freedriveButtonEnabled);
    }

    @Test
    void c_robotModeChangeIsToldOnce() throws Exception {
        // A concurrent queue, since the notification comes on a thread other than the test's.
        Queue<com.ur.view.constants.dev.RobotMode> changes = new ConcurrentLinkedQueue<>();
        EventNotificationService.register(null, RobotModeChangeListener.class, changes::add);
        controller.setRobotMode(4);
        awaitModel(RobotMode.class, mode -> mode.robotMode() == com.ur.view.constants.dev.RobotMode.POWER_ON);
        // Further robot states in this half second carry the same mode; RobotModeChangeService
        // must not report them again, so one POWER_ON is expected.
        TimeUnit.MILLISECONDS.sleep(500);
        assertEquals(List.of(com.ur.view.constants.dev.RobotMode.POWER_ON), List.copyOf(changes));
    }

    @Test
    void d_runScriptReachesTheController() throws Exception {
        host.container.get(ControllerInterface.class).runScript("def probe():\n  textmsg(\"x\")\nend\n");
        // The controller records the script line by line; lines between the expected ones are
        // skipped.
        awaitInOrder(controller.received, 5, "def probe():", "  textmsg(\"x\")", "end");
    }

    @Test
    void e_hmcRequestIsAnsweredOnlyWhileTheControllerIsAvailable() throws Exception {
        HMCInterface hmc = host.container.get(HMCInterface.class);
        controller.setRobotMode(5);
        awaitModel(RobotMode.class, mode -> mode.robotMode() == com.ur.view.constants.dev.RobotMode.IDLE);
        // The answer's payload is expected to be the request text.
        assertEquals("hello", new String(hmc.sendHMCMessageAndWait("hello", 2000).getPayload()));
        controller.setRobotMode(0);
        awaitModel(RobotMode.class, mode -> mode.robotMode() == com.ur.view.constants.dev.RobotMode.DISCONNECTED);
        // With the robot mode DISCONNECTED the request gets no answer within two seconds and null
        // comes back.
        assertNull(hmc.sendHMCMessageAndWait("hello", 2000));
        // Restores IDLE for the tests that follow.
        controller.setRobotMode(5);
    }

    @Test
    void f_dashboardScriptCommandRunsAsInkognitoProgram() throws Exception {
        DashBoardAction action = host.container.getExtensions(DashBoardAction.class).iterator().next();
        assertTrue(action.canHandleMessage("urscript command popup(\"hi\")"));
        // The reply echoes the command, and the controller then receives it wrapped in a program
        // named inkognito.
        assertEquals("URScript command: popup(\"hi\")", action.execute("urscript command popup(\"hi\")"));
        awaitInOrder(controller.received, 5, "def inkognito():", "  popup(\"hi\")", "end");
        assertTrue(host.container.getExtensions(DashBoardAction.class).stream().noneMatch(each -> each.canHandleMessage("power on")));
        // Any script may run, so the read-only dashboard must not offer it.
        assertFalse(action.getClass().isAnnotationPresent(ReadOnlyDashboardAction.class));
    }

    @Test
    void g_reportHoldsTheRealTimeData() throws Exception {
        controller.setJoints(1.5, 1.25, 1, 0.75, 0.5, 0.25);
        // Gives the real-time stream time to record packets with these positions before the report
        // is made.
        TimeUnit.MILLISECONDS.sleep(300);
        host.container.get(FlightRecorderService.class).trigger(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR);
        // Takes the first report after sorting names in descending order.
        List<String> csv = Files.readAllLines(reports(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR)[0].toPath().resolve("realtimedata.csv"));
        assertTrue(csv.get(0).startsWith("Timestamp [s],Target position j0 [rad],"));
        // A full row has 152 comma-separated columns; one must hold the six values set above, with
        // 1 printed as 1.0.
        assertTrue(csv.stream().anyMatch(row -> row.split(",").length == 152 && row.contains(",1.5,1.25,1.0,0.75,0.5,0.25,")));
    }

    @Test
    void i_droppedControllerIsReportedButAStoppedBundleIsNot() throws Exception {
        // Earlier drops already made reports, so only the change in count is checked.
        int reports = reports(FlightRecorderTriggerType.CONTROLLER_DISCONNECTED).length;
        // Clears leftover events so only this drop's disconnect and reconnect can match.
        connectionEvents.clear();
        controller.drop();
        awaitInOrder(connectionEvents, 10, "disconnected", "connected");
        // The test's listener is told first; the bundle's listeners of the same event run after it.
        SwingUtilities.invokeAndWait(() -> { });
        // The controller dropped on its own, so exactly one new report is expected.
        assertEquals(reports + 1, reports(FlightRecorderTriggerType.CONTROLLER_DISCONNECTED).length);
        // Stopping the bundle closes the connection itself;
        // FlightRecordTriggerOnControllerDisconnect skips a disconnect that beforeDisconnect
        // announced, so the count must stay the same.
        host.activator.stop(host.context);
        awaitInOrder(connectionEvents, 10, "disconnected");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(reports + 1, reports(FlightRecorderTriggerType.CONTROLLER_DISCONNECTED).length);
    }

    /**
     * A controller may append fields to a package; the socket must skip them, log the package
     * once, and read the next package from its start.
     */
    @Test
    void h_packageLongerThanItsConsumerReadsIsSkippedToItsEnd() throws Exception {
        Queue<String> errors = new ConcurrentLinkedQueue<>();
        // Counts only SEVERE records from the socket's logger that name ROBOT_MODE_DATA.
        Logger.getLogger(ControllerSocket.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE && record.getMessage().contains("ROBOT_MODE_DATA")) {
                    errors.add(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // One message body built by hand: a robot mode package two bytes too long, then a joint
        // package.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        // The length counts its own header: 4 length bytes + 1 type byte + 42 read by
        // RobotModeDataPackageConsumer + 2 appended bytes = 49.
        out.writeInt(47 + 2);
        out.writeByte(0); // ROBOT_MODE_DATA
        out.write(new byte[8 + 7]); // timestamp, flags
        out.writeByte(6); // BACKDRIVE
        out.write(new byte[1 + 3 * 8 + 1 + 2]); // control mode, speeds, reserved, two appended bytes
        // 5 header bytes + 6 joints × 41 bytes = 251, exactly what JointPackageConsumer reads.
        out.writeInt(251);
        out.writeByte(1); // JOINT_DATA
        for (int i = 0; i < 6; i++) {
            // Joint i's actual position is 9 + i, so joint 5 reads 14; every other field is zero.
            out.writeDouble(9 + i);
            out.write(new byte[2 * 8 + 4 * 4 + 1]);
        }
        controller.send(16, body.toByteArray());
        awaitModel(RobotMode.class, mode -> mode.robotMode() == com.ur.view.constants.dev.RobotMode.BACKDRIVE);
        // Joint 5 at 14 proves the joint package was read from its start once the two extra bytes
        // were skipped.
        awaitModel(Joint.class, joint -> joint.actualPositions()[5] == 14);
        assertEquals(1, errors.size(), errors::toString);
    }

    private static File[] reports(FlightRecorderTriggerType type) {
        // Reports are found by their name prefix, the trigger type's name.
        File[] reports = reportDir.listFiles((dir, name) -> name.startsWith(type.name()));
        Arrays.sort(reports, (a, b) -> b.getName().compareTo(a.getName()));
        return reports;
    }

    /**
     * Waits for each expected item in turn, skipping others, up to the given seconds for each.
     */
    private static void awaitInOrder(BlockingQueue<String> queue, int seconds, String... expected) throws InterruptedException {
        for (String each : expected) {
            String item;
            // poll gives null after the timeout, which ends the loop and fails the assertEquals
            // below; non-matching items are dropped.
            do {
                item = queue.poll(seconds, TimeUnit.SECONDS);
            } while (item != null && !item.equals(each));
            assertEquals(each, item);
        }
    }

    private static <T> T awaitModel(Class<T> model, Predicate<T> condition) throws InterruptedException {
        BlockingQueue<T> values = new LinkedBlockingQueue<>();
        host.container.recipe(model).subscribe(values::add);
        // Keeps testing values while each arrives within five seconds of the last, and fails only
        // after a five-second gap with no match.
        for (T value = values.poll(5, TimeUnit.SECONDS); value != null; value = values.poll(5, TimeUnit.SECONDS)) {
            if (condition.test(value)) {
                return value;
            }
        }
        throw new AssertionError("No " + model.getSimpleName() + " as expected arrived");
    }
}
