/*
 * Keeps one process-wide TCP connection to the robot controller in static state. A background
 * thread reconnects in an endless loop, reads length-prefixed frames and dispatches each by its
 * type byte to a registered message consumer, to the robot-state package consumers or to a per-id
 * HMC listener. Other threads send plain strings through the synchronized writeBytes. initialize
 * should run before startConnectionThread, or frames of consumer types are treated as unknown.
 * Every consumer edits one shared RobotState. disconnect closes and nulls the streams and raises a
 * flag so the read loop drops the failure that follows.
 */
package com.ur.polyscope.controllerinterface.internal;

import com.ur.lang.Defense;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.ControllerSocketListener;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.polyscope.controllerinterface.util.ControllerInterfaceSettings;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.RobotMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * This is the low level socket implementation. It allows for sending messages to the UR robot controller.
 * <p>
 * It also has some logic for parsing UR controller messages, and distributing the result to all the
 * subscribers of those messages. The distribution uses the event system from
 * {@link EventNotificationService}
 * <p>
 * To get the current robot mode, look in {@link RobotState#robotMode}
 */
@Deprecated
public final class ControllerSocket {
    private static final Logger LOG = LogFactory.createLogger(ControllerSocket.class);
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    /**
     * Holds robot-state package types already reported as unsupported, so each is logged once per
     * process; it is only touched from the connection thread.
     */
    private static final EnumSet<RobotStatePackageType> loggedUnknownType = EnumSet.noneOf(RobotStatePackageType.class);
    /**
     * The one RobotState handed to every consumer in initialize. Parsing writes into it and
     * notifies its subscribers, and connection changes reset its mode.
     */
    private static final RobotState robotStateToEditHere = new RobotState(true);

    /**
     * Keyed by each consumer's own getPackageType; a later consumer reporting the same type
     * replaces the earlier one.
     */
    private static final Map<MessageType, MessageConsumer> messageConsumers = new EnumMap<>(MessageType.class);
    private static final Map<RobotStatePackageType, RobotStatePackageConsumer> robotStatePackageConsumers = new EnumMap<>(RobotStatePackageType.class);
    /**
     * Concurrent because senders on other threads register and unregister while the connection
     * thread looks listeners up.
     */
    private static final Map<Integer, HMCInterfaceImpl.HMCMessageListener> hmcListenersById = new ConcurrentHashMap<>();

    /**
     * When true, isConnected reports true, parseMessage reads nothing and writes go only to a
     * stream installed for testing.
     */
    private static boolean suppressWritesInTesting;
    /**
     * Volatile because the connection thread, disconnect and writers all read or replace these
     * references from different threads.
     */
    private static volatile Socket socket;
    private static volatile DataOutputStream dataOutputStream;
    private static volatile DataInputStream dataInputStream;
    /**
     * Type byte of the last parsed frame, used only in the unknown-type error text; -1 before the
     * first frame.
     */
    private static int prevMessageType = -1;
    private static boolean wasInitialized = false;
    private static boolean wasStarted = false;
    /**
     * Set at the start of disconnect and cleared only after connect opens a new socket.
     */
    private static volatile boolean disconnecting = false;

    private ControllerSocket() {
    }

    /**
     * Runs at most once; later calls are ignored even with different sets. Each consumer receives
     * the shared RobotState before it is registered.
     */
    static synchronized void initialize(Set<MessageConsumer> messageConsumerSet,
                                        Set<RobotStatePackageConsumer> robotStatePackageConsumerSet) {
        if (!wasInitialized) {
            for (MessageConsumer each : messageConsumerSet) {
                each.initialize(robotStateToEditHere);
                messageConsumers.put((MessageType) each.getPackageType(), each);
            }
            for (RobotStatePackageConsumer each : robotStatePackageConsumerSet) {
                each.initialize(robotStateToEditHere);
                robotStatePackageConsumers.put((RobotStatePackageType) each.getPackageType(), each);
            }
            wasInitialized = true;
        }
    }

    /**
     * wasStarted is set only after start returns, so if starting throws, the error is logged and a
     * later call can try again.
     */
    static synchronized void startConnectionThread() {
        if (!wasStarted) {
            try {
                new ConnectionThread().start();
                wasStarted = true;
            } catch (Exception e) {
                LOG.error("Unable to start connection", e);
            }
        }
    }

    static boolean isConnected() {
        if (suppressWritesInTesting) {
            return true;
        }
        // disconnect nulls this field, and that is how the read loop and writers see the
        // connection end.
        if (socket == null) {
            return false;
        }
        return socket.isConnected();
    }

    /**
     * Reading on the connection thread fails once the streams close. The disconnecting flag, set
     * until the next connection, tells performWhileConnected not to log that failure or disconnect
     * a second time.
     */
    static synchronized void disconnect() {
        try {
            // Raised before any close so the read failure the closes cause on the connection
            // thread is recognised as deliberate.
            disconnecting = true;
            if (socket != null) {
                // Each close is wrapped on its own so one failing close does not stop the others.
                try {
                    dataInputStream.close();
                } catch (Exception ignored) {
                }
                try {
                    dataOutputStream.close();
                } catch (Exception ignored) {
                }
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            } else {
                if (!suppressWritesInTesting) {
                    LOG.error("Called when socket is null", new IllegalStateException());
                }
            }
        } finally {
            // Runs even if a close threw. NO_CONTROLLER makes isControllerAvailable false, the
            // null fields make isConnected false, and socket listeners hear connected=false.
            LOG.info("GUI disconnected from controller");
            robotStateToEditHere.robotMode = RobotMode.NO_CONTROLLER;
            robotStateToEditHere.real = false;
            socket = null;
            dataInputStream = null;
            dataOutputStream = null;
            notifyAllSubscribers(false);
        }
        // The one-second pause happens while the class lock is still held, so writeBytes and the
        // other synchronized methods wait for it too.
        Waiting.pause(1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Replaces any listener already registered under the same id.
     */
    static void registerHMCMessageListener(int messageId, HMCInterfaceImpl.HMCMessageListener listener) {
        Defense.notNull(listener);
        hmcListenersById.put(messageId, listener);
    }

    static void unregisterHMCMessageListener(int messageId) {
        hmcListenersById.remove(messageId);
    }

    private static void notifyAllSubscribers(boolean connected) {
        EventNotificationService.notify(
                ControllerSocketListener.class,
                listener -> listener.socketEvent(connected));
    }

    /**
     * Writes plain dashboard string to controller.
     *
     * @return true if success
     */
    static synchronized boolean writeBytes(String s) {
        // In test mode a write needs a stream from forTestingSetStringOutputStream; without one
        // the call reports false.
        if (suppressWritesInTesting) {
            if (dataOutputStream != null) {
                return doWriteBytes(s);
            } else {
                return false;
            }
        }

        // Outside test mode a write needs a socket; the full string is logged when there is none.
        if (!isConnected()) {
            LOG.warn("Not connected to controller, trying to send string: \n" + s);
            return false;
        }

        return doWriteBytes(s);
    }

    /**
     * Any write failure is reported as false instead of thrown. The logged text is cut to 60
     * characters, so a 100-character string shows only its first 60.
     */
    private static boolean doWriteBytes(String s) {
        try {
            // The trace holds at most the first four lines of the string.
            LOG.traceRoute("ControllerSocket[program=\"" + stripLinesToMaximum(s) + "\"]");
            byte[] bytes = s.getBytes(CHARSET_UTF8);
            dataOutputStream.write(bytes);
            dataOutputStream.flush();
            return true;
        } catch (Exception e) {
            if (s.length() > 60) {
                s = s.substring(0, 60);
            }
            LOG.error("Could not send string to controller. Max. 60 characters: \"" + s + "\"", e);
            return false;
        }
    }

    /**
     * Keeps at most four lines, each ending in a newline. "a\nb\nc\nd\ne" gives "a\nb\nc\nd\n".
     * Because split drops trailing empty strings, "x\n" gives "x\n".
     */
    private static String stripLinesToMaximum(String input) {
        String[] lines = input.split("\n");
        StringBuilder sb = new StringBuilder();
        int numLines = Math.min(lines.length, 4);
        for (int i = 0; i < numLines; i++) {
            sb.append(lines[i] + "\n");
        }
        return sb.toString();
    }

    static boolean isControllerAvailable() {
        return !EqualsUtil.equalsOneOf(robotStateToEditHere.robotMode, RobotMode.NO_CONTROLLER, RobotMode.DISCONNECTED, RobotMode.UPDATING);
    }

    static void setSuppressWrites(boolean suppressWritesState) {
        suppressWritesInTesting = suppressWritesState;
    }

    /**
     * Replaces the output stream with one that decodes each written chunk as UTF-8 into the
     * returned builder. doWriteBytes's single write reaches the three-argument override, so each
     * string is appended whole.
     */
    static StringBuilder forTestingSetStringOutputStream() {
        final StringBuilder result = new StringBuilder();
        dataOutputStream = new DataOutputStream(new OutputStream() {
            @Override
            public void write(byte[] b) {
                result.append(new String(b, StandardCharsets.UTF_8));
            }

            @Override
            public void write(byte[] b, int off, int len) {
                result.append(new String(b, off, len, StandardCharsets.UTF_8));
            }

            @Override
            public void write(int b) {
                byte[] bytes = {(byte) b};
                result.append(new String(bytes, StandardCharsets.UTF_8));
            }

            @Override
            public String toString() {
                return result.toString();
            }
        });
        return result;
    }

    /**
     * The only reader of dataInputStream, and the thread that runs the reconnect and parse loops.
     */
    private static class ConnectionThread extends Thread {

        ConnectionThread() {
            super("ControllerConnectionThread");
        }

        /**
         * Sleeps 100 ms per pass and tries a socket only on every tenth pass, so attempts come
         * about one second apart. Every pass marks position data as not received and notifies
         * RobotState subscribers. A refused connection is retried silently; other errors are
         * logged and retried.
         */
        private static void connect() {
            int interleave = 0;
            while (!isConnected()) {
                try {
                    Thread.sleep(100);
                    robotStateToEditHere.hasReceivedPositionData = false;
                    robotStateToEditHere.notifyAllSubscribers();
                    if (++interleave >= 10) {
                        interleave = 0;
                        // Assigned before connect, and isConnected stays false until connect
                        // succeeds, so a failed attempt leaves the loop running and the next
                        // attempt replaces the socket.
                        socket = new Socket();
                        InetSocketAddress isa = new InetSocketAddress(ControllerInterfaceSettings.getControllerSocketIp(),
                                ControllerInterfaceSettings.getControllerPort());
                        socket.connect(isa);
                        socket.setTcpNoDelay(true);
                        dataOutputStream = new DataOutputStream(socket.getOutputStream());
                        dataInputStream = new DataInputStream(socket.getInputStream());
                        LOG.info("GUI connected to controller");
                        // Cleared only here, so read errors after a deliberate disconnect stay
                        // silent until a new socket is open.
                        disconnecting = false;
                        // The mode stays NO_CONTROLLER until something writes a new mode into the
                        // shared state, so isControllerAvailable is false until then.
                        robotStateToEditHere.robotMode=RobotMode.NO_CONTROLLER;
                        robotStateToEditHere.setCurrentProgramName("");
                        notifyAllSubscribers(true);
                    }
                } catch (ConnectException e) {
                    // Just ignore
                } catch (Exception e) {
                    LOG.error("ControllerSocket.connect() Error: Exception during connect: ", e);
                }
            }
        }

        /**
         * A frame is a 4-byte big-endian length that counts the whole frame, including these 5
         * header bytes, then one type byte and the body. messageOffset counts consumed bytes from
         * the frame start so it can be checked against that length.
         */
        private static void parseMessage() throws IOException {
            if (suppressWritesInTesting) {
                return;
            }
            int messageOffset = 0;
            int messageLength = dataInputStream.readInt();
            messageOffset += 4;
            int messageTypeAsInt = dataInputStream.read();
            messageOffset += 1;

            MessageType messageType = MessageType.byId(messageTypeAsInt);
            messageOffset = handleMessageType(messageType, messageOffset, messageLength, messageTypeAsInt);

            handleMessageLengthAndOffsetDifference(messageLength, messageOffset, messageType);

            prevMessageType = messageTypeAsInt;
        }

        private static int handleMessageType(MessageType messageType, int messageOffset,
                                             int messageLength, int messageTypeAsInt) throws IOException {
            // Each branch returns the offset after its body. DISCONNECT consumes no body and nulls
            // the streams, so the length check that follows must cope with a null input stream.
            switch (messageType) {
                case DISCONNECT:
                    disconnect();
                    return messageOffset;
                case ROBOT_STATE:
                    return parseMessageRobotState(messageOffset, messageLength);
                case HMC_MESSAGE:
                    return parseMessageHMCMessage(messageOffset, messageLength);
                default:
                    return parseDefaultMessage(messageType, messageOffset,  messageLength, messageTypeAsInt);
            }
        }

        private static int parseDefaultMessage(MessageType messageType, int messageOffset,
                                               int messageLength, int messageTypeAsInt) throws IOException {
            if (messageConsumers.containsKey(messageType)) {
                // The consumer gets the count of bytes left in the frame and returns how many it
                // read.
                messageOffset += messageConsumers.get(messageType).consume(dataInputStream, messageLength - messageOffset);
            } else {
                handleUnknownMessageType(messageType, messageOffset, messageLength, messageTypeAsInt);
            }
            return messageOffset;
        }

        /**
         * Skips the rest of the frame, then throws a RuntimeException. That is neither IOException
         * nor NullPointerException, so it passes out of performWhileConnected to run, which logs
         * it and returns.
         */
        private static void handleUnknownMessageType(MessageType messageType, int messageOffset,
                                                     int messageLength, int messageTypeAsInt) throws IOException {
            String s = "Unknown message type " +
                    messageType + ":" + messageTypeAsInt +
                    " of length " + messageLength +
                    ", offset " + messageOffset +
                    " (previous message type was " + prevMessageType + ")";
            LOG.error(s);
            dataInputStream.skipBytes(messageLength - messageOffset);
            throw new RuntimeException(s);
        }

        private static void handleMessageLengthAndOffsetDifference(int messageLength,
                                                                   int messageOffset, MessageType messageType) throws IOException {
            // Under-reading is repaired by skipping the rest of the frame. Over-reading is only
            // logged, since bytes already read cannot be put back.
            if (messageLength != messageOffset) {
                LOG.error("MessageType type " + messageType + " had length " + messageOffset + " but was expected to have length " + messageLength);
                handleLengthAndOffsetError(messageLength, messageOffset, messageType);
            }
        }

        private static void handleLengthAndOffsetError(int messageLength,
                                                       int messageOffset, MessageType messageType) throws IOException {
            skipAdditionalBytes(messageLength, messageOffset, messageType);
            logIfParsedMoreBytesThanMessageLength(messageLength, messageOffset, messageType);
        }

        private static void skipAdditionalBytes(int messageLength, int messageOffset,
                                                MessageType messageType) throws IOException {
            // The null check covers a DISCONNECT frame, whose handling has already nulled the
            // stream.
            if (messageOffset < messageLength && Objects.nonNull(dataInputStream)) {
                LOG.error(String.format("MessageType type %s is parsing fewer bytes than message length", messageType));
                dataInputStream.skipBytes(messageLength - messageOffset);
            }
        }

        private static void logIfParsedMoreBytesThanMessageLength(int messageLength, int messageOffset,
                                                                 MessageType messageType) {
            if (messageOffset > messageLength) {
                LOG.error(String.format("MessageType type %s is parsing more than message length", messageType));
            }
        }

        /**
         * The body is a run of packages, each with a 4-byte length that includes its 5-byte
         * header, then one type byte. For example, packageLength 20 at packageStart 5: the header
         * brings the offset to 10, skipping 15 gives 25 = 5 + 20.
         */
        private static int parseMessageRobotState(int messageOffset, int messageLength) throws IOException {
            while (messageOffset < messageLength) {
                int packageStart = messageOffset;
                int packageLength = dataInputStream.readInt();
                messageOffset += 4;
                int packageTypeId = dataInputStream.read();
                messageOffset++;
                RobotStatePackageType packageType = RobotStatePackageType.byId(packageTypeId);

                if (packageType == RobotStatePackageType.NEEDED_FOR_CALIB_DATA) {
                    dataInputStream.skipBytes(packageLength - 5);
                    messageOffset += packageLength - 5;
                } else if (robotStatePackageConsumers.containsKey(packageType)) {
                    // The consumer is given the bytes left in the whole message, not in the
                    // package; the check below skips whatever it left unread.
                    messageOffset += robotStatePackageConsumers.get(packageType).consume(dataInputStream, messageLength - messageOffset);

                } else {
                    logUnknownPackageType(packageType);
                    dataInputStream.skipBytes(packageLength - 5);
                    messageOffset += packageLength - 5;
                }

                if (packageLength + packageStart != messageOffset) {
                    LOG.error("Robot state, Package type " + packageType + " had length " + packageLength + " but was expected to have length " + (messageOffset - packageStart));
                    if (packageLength + packageStart > messageOffset) {
                        dataInputStream.skipBytes(packageLength + packageStart - messageOffset);
                        messageOffset = packageStart + packageLength;
                    } else {
                        LOG.error("Robot state, Package type " + packageType + " parsing more than package length");
                    }
                } else if (messageOffset > messageLength + 1) {
                    LOG.error("Error in calculation of message offset, probably error on controller side!");
                }
            }

            // Subscribers are notified once per message, after every package has been applied.
            robotStateToEditHere.notifyAllSubscribers();

            return messageOffset;
        }

        /**
         * The body is a 4-byte id followed by a payload that fills the rest of the frame, so the
         * payload is length minus 9 (5 header plus 4 id); a length of 25 gives 16 payload bytes.
         * Errors are logged rather than propagated, and parseMessage's length check skips whatever
         * was not counted.
         */
        private static int parseMessageHMCMessage(int messageOffset, int messageLength) {
            try {
                int id = dataInputStream.readInt();
                messageOffset += 4; // 4 bytes for int ID
                int payloadLength = messageLength - 9;
                if (payloadLength < 0) {
                    throw new IOException("Invalid HMC message length " + messageLength);
                }
                ByteArrayOutputStream payload = new ByteArrayOutputStream();
                // The chunk is at most 8192 bytes and reads repeat because read may return fewer
                // bytes than asked. A zero payload gives an empty chunk and skips the loop.
                byte[] chunk = new byte[Math.min(payloadLength, 8192)];
                int read = 0;
                while (read < payloadLength) {
                    int n = dataInputStream.read(chunk, 0, Math.min(chunk.length, payloadLength - read));
                    if (n < 0) {
                        throw new EOFException("End of stream while reading HMC message");
                    }
                    payload.write(chunk, 0, n);
                    read += n;
                }
                messageOffset += read;
                deliverHMCMessage(new HMCResponseImpl(id, payload.toByteArray()));
            } catch (Exception e) {
                LOG.error("HMC Read message failed: ", e);
            }
            return messageOffset;
        }

        /**
         * With no listener the response is dropped with a debug log, for instance when the sender
         * in HMCInterfaceImpl has already timed out and unregistered its id.
         */
        private static void deliverHMCMessage(HMCResponse message) {
            if (hmcListenersById.containsKey(message.getMessageId())) {
                hmcListenersById.get(message.getMessageId()).deliverMessage(message);
            } else {
                LOG.debug("Unable to deliver HMC Response with id " + message.getMessageId());
            }
        }

        private static void logUnknownPackageType(RobotStatePackageType packageType) {
            if (!loggedUnknownType.contains(packageType)) {
                LOG.error("Unsupported RobotState package type: "+packageType);
                loggedUnknownType.add(packageType);
            }
        }

        /**
         * Loops forever: connect, announce the connection, read until it ends, announce the
         * disconnection, pause one second and start again. Only an exception escaping the loop
         * ends the thread.
         */
        @Override
        public void run() {
            try {
                while (true) { // There's an outer loop which will reconnect, whenever the previous connect has ended
                    robotStateToEditHere.robotMode = RobotMode.NO_CONTROLLER;

                    connect();

                    // Connection listeners run on the Swing event thread, while the socket
                    // listeners notified in connect and disconnect run on the calling thread.
                    SwingUtilities.invokeLater(() -> EventNotificationService.notify(
                            ControllerConnectionListener.class,
                            ControllerConnectionListener::connectedToController));

                    performWhileConnected();

                    SwingUtilities.invokeLater(() -> {
                        EventNotificationService.notify(
                                ControllerConnectionListener.class,
                                ControllerConnectionListener::disconnectedFromController);
                        // Socket listeners hear connected=false here as well as from disconnect
                        // itself.
                        notifyAllSubscribers(false);
                    });

                    Waiting.pause(1000, TimeUnit.MILLISECONDS);
                }
            } catch (Exception outerException) {
                LOG.error("Disconnected and failed: ", outerException);
            }
        }

        /**
         * An IOException while disconnecting is false means the stream broke on its own; it is
         * logged and disconnect nulls the socket, which ends this loop. When disconnecting is true
         * the failure came from a deliberate close and is dropped.
         */
        private void performWhileConnected() {
            while (isConnected()) {
                try {
                    Thread.yield();
                    parseMessage();
                } catch (IOException e) {
                    if (!disconnecting) {
                        LOG.error("ControllerSocket: Error in TCP/IP stream; ", e);
                        disconnect();
                    }
                } catch (NullPointerException e) {
                    // disconnect on another thread may clear the streams between isConnected and
                    // the read.
                    if (!disconnecting) {
                        throw e;
                    }
                }
            }
        }
    }


}
