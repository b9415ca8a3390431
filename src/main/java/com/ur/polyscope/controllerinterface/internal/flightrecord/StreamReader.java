/*
 * Reader over a TCP connection to port 30003 at the controller IP from the settings, with a
 * 1-second read timeout. A silent connection therefore raises SocketTimeoutException instead of
 * blocking, which ConnectionMonitoring counts toward reconnecting. Reads go through a
 * DataInputStream, and close closes the socket.
 */
package com.ur.polyscope.controllerinterface.internal.flightrecord;

import com.ur.polyscope.controllerinterface.util.ControllerInterfaceSettings;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class StreamReader implements Reader {
    private static final int SOCKET_PORT = 30003;
    private static final int SOCKET_TIMEOUT_MS = 1000;
    private final Socket socket;
    private final DataInputStream dataInputStream;

    public StreamReader() throws IOException {
        this(new Socket(ControllerInterfaceSettings.getControllerSocketIp(), SOCKET_PORT));
    }

    public StreamReader(Socket socket) throws IOException {
        this.socket = socket;
        // Set before the stream is obtained; it bounds every later readInt and read call.
        socket.setSoTimeout(SOCKET_TIMEOUT_MS);
        dataInputStream = new DataInputStream(socket.getInputStream());
    }

    @Override
    public int readInt() throws IOException {
        return dataInputStream.readInt();
    }

    @Override
    public int read(byte[] messageBuffer, int offset, int length) throws IOException {
        // May return fewer bytes than requested, or -1 at end of stream.
        return dataInputStream.read(messageBuffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

}
