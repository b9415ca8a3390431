package com.ur.standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.ur.polyscope.controllerinterface.util.ControllerInterfaceSettings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A plain stand-in for the robot controller (a device), for trying the bundle and for its tests.
 * It speaks the controller's protocol on 127.0.0.1; typed commands or tests set its state.
 */
public final class ControllerStandIn {

    /** The HMC message type id this project picked (the protocol leaves it unused). */
    public static final int HMC_MESSAGE = 100;
    public static final float TOOL_VOLTAGE = 24f;
    public static final float MASTERBOARD_TEMPERATURE = 35.5f;
    public static final int DIGITAL_INPUT_BITS = 5;
    public static final double TCP_OFFSET_Z = 0.1;

    /** Every line from the client that is not an HMC request, so tests can wait for scripts. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    private final int port;
    private final int realTimePort;
    private final long start = System.currentTimeMillis();
    private volatile int mode = 5;
    private volatile double[] joints = new double[6];
    private OutputStream out;
    /** Daemon threads; an exception (a closed socket) just ends its task. */
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    public ControllerStandIn(int port, int realTimePort) {
        this.port = port;
        this.realTimePort = realTimePort;
    }

    public static void main(String[] args) throws IOException {
        ControllerStandIn c = new ControllerStandIn(ControllerInterfaceSettings.getControllerPort(), 30003);
        c.start();
        System.out.println("Controller stand-in listening on 127.0.0.1:" + c.port + " and :" + c.realTimePort);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0] + w.length) {
                    case "mode2" -> c.setRobotMode(Integer.parseInt(w[1]));
                    case "joints7" -> c.setJoints(Arrays.stream(w, 1, 7).mapToDouble(Double::parseDouble).toArray());
                    case "drop1" -> c.drop();
                    default -> throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                System.out.println("usage: mode <id> | joints <six numbers> | drop | quit");
            }
        }
        System.exit(0);
    }

    public void start() throws IOException {
        ServerSocket primary = bind(port);
        ServerSocket realTime = bind(realTimePort);
        threads.submit(() -> {
            while (true) {
                accept(primary.accept());
            }
        });
        threads.submit(() -> {
            while (true) {
                send(16, robotState());
                Thread.sleep(100);
            }
        });
        threads.submit(() -> {
            while (true) {
                Socket s = realTime.accept();
                threads.submit(() -> streamRealTime(s));
            }
        });
    }

    public void setRobotMode(int id) {
        mode = id;
    }

    public void setJoints(double... positions) {
        joints = positions.clone();
    }

    /** Closes the current primary client (closing its stream closes its socket). */
    public synchronized void drop() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            // closed already
        }
        out = null;
    }

    /** Frames one message, written whole, to the current primary client; does nothing without one. */
    public synchronized void send(int messageType, byte[] body) {
        if (out != null) {
            try {
                out.write(bytes(5 + body.length, (byte) messageType, body));
            } catch (IOException e) {
                System.out.println("client gone: " + e);
                drop();
            }
        }
    }

    /** A new client replaces the old one; its reader thread ends when its socket closes. */
    private synchronized void accept(Socket s) throws IOException {
        drop();
        out = s.getOutputStream();
        threads.submit(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                String[] p = line.split(" ", 3);
                if (p.length == 3 && p[0].equals("hmc") && p[1].matches("-?\\d{1,9}")) {
                    send(HMC_MESSAGE, bytes(Integer.parseInt(p[1]), p[2].getBytes(UTF_8)));
                } else if (!line.isEmpty()) {
                    System.out.println("received: " + line);
                    received.offer(line);
                }
            }
            return null;
        });
    }

    /** Every 8 ms: columns 0 (seconds), 1-6 and 31-36 (joints), 94 (mode), 101 (safety mode). */
    private Void streamRealTime(Socket s) throws Exception {
        try (s; DataOutputStream d = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()))) {
            while (true) {
                double[] row = new double[152];
                row[0] = (System.currentTimeMillis() - start) / 1000.0;
                System.arraycopy(joints, 0, row, 1, 6);
                System.arraycopy(joints, 0, row, 31, 6);
                row[94] = mode;
                row[101] = 1;
                d.writeInt(1220);
                for (double x : row) {
                    d.writeDouble(x);
                }
                d.flush();
                Thread.sleep(8);
            }
        }
    }

    /** The packages, in an order where one skipped wrongly misaligns all later ones. */
    private byte[] robotState() throws IOException {
        int m = mode;
        double[] q = joints;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        pkg(b, 0, System.currentTimeMillis() - start, true, true, m >= 4, false, false, m == 7, false,
                (byte) m, (byte) 0, 1.0, 1.0, 1.0, (byte) 0);
        pkg(b, 9, new byte[16]); // calibration
        pkg(b, 5, new byte[24]); // kinematics: a type without consumer
        ByteArrayOutputStream j = new ByteArrayOutputStream();
        for (double x : q) {
            j.write(bytes(x, x, 0.0, 0.5f, 48f, 30f, 30f, (byte) 253));
        }
        pkg(b, 1, j.toByteArray());
        pkg(b, 2, new byte[18], TOOL_VOLTAGE, (byte) 24, 0.1f, 30f, (byte) 253);
        // bits and analog I/O; temperature, 48 V, currents; safety NORMAL; no euromap67 ...
        pkg(b, 3, DIGITAL_INPUT_BITS, new byte[40], MASTERBOARD_TEMPERATURE, 48f, 1f, 0.1f, (byte) 1, new byte[9]);
        pkg(b, 4, q[0], q[1], q[2], q[3], q[4], q[5], 0.0, 0.0, TCP_OFFSET_Z, 0.0, 0.0, 0.0);
        pkg(b, 7, new byte[56]);
        pkg(b, 8, false, true, false, (byte) 0);
        return b.toByteArray();
    }

    /** One package; its length counts its 5-byte header. */
    private static void pkg(ByteArrayOutputStream b, int type, Object... fields) throws IOException {
        byte[] f = bytes(fields);
        b.write(bytes(5 + f.length, (byte) type, f));
    }

    /** Fields, big-endian, by their Java type. */
    private static byte[] bytes(Object... fields) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (Object o : fields) {
            switch (o.getClass().getSimpleName()) {
                case "Long" -> d.writeLong((Long) o);
                case "Integer" -> d.writeInt((Integer) o);
                case "Double" -> d.writeDouble((Double) o);
                case "Float" -> d.writeFloat((Float) o);
                case "Boolean" -> d.writeBoolean((Boolean) o);
                case "Byte" -> d.writeByte((Byte) o);
                default -> d.write((byte[]) o);
            }
        }
        return b.toByteArray();
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return s;
    }
}
