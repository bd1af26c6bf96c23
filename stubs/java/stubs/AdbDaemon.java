package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the TV's ADB daemon (a device, not rebuilt): it speaks the part of the ADB wire
 * protocol that the dadb client uses (CNXN, OPEN, OKAY, WRTE, CLSE, without key authentication)
 * on a loopback port, and runs each shell command against a {@link DeviceState}. Shell streams
 * use the shell v2 packet format (stdout 1, stderr 2, exit 3).
 */
public final class AdbDaemon implements Closeable {
    static final int CNXN = 0x4e584e43, OPEN = 0x4e45504f, OKAY = 0x59414b4f, WRTE = 0x45545257,
            CLSE = 0x45534c43, AUTH = 0x48545541;

    public final DeviceState device;
    private final ServerSocket server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** The open client connections: they end when the daemon does, as when the TV goes away. */
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    public AdbDaemon(int port, DeviceState device) throws IOException {
        this.device = device;
        this.server = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "adbd-stub");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread t = new Thread(() -> serve(socket), "adbd-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection: streams are multiplexed over it by local/remote ids. */
    private void serve(Socket socket) {
        Map<Integer, ShellStream> streams = new ConcurrentHashMap<>();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = new byte[24];
                in.readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = b.getInt(), arg0 = b.getInt(), arg1 = b.getInt(), length = b.getInt();
                byte[] data = new byte[length];
                in.readFully(data);
                if (command == CNXN) {
                    write(out, CNXN, 0x01000000, 1024 * 1024,
                            ("device::ro.product.model=" + device.prop("ro.product.model")
                                    + ";features=shell_v2,cmd").getBytes(StandardCharsets.UTF_8));
                } else if (command == OPEN) {
                    String destination = new String(data, StandardCharsets.UTF_8).replace("\0", "");
                    int local = nextId.getAndIncrement();
                    ShellStream stream = new ShellStream(out, local, arg0, destination);
                    streams.put(local, stream);
                    write(out, OKAY, local, arg0, new byte[0]);
                    Thread t = new Thread(stream, "adbd-stub-shell");
                    t.setDaemon(true);
                    t.start();
                } else if (command == CLSE) {
                    ShellStream stream = streams.remove(arg1);
                    if (stream != null) stream.closedByClient = true;
                } else if (command == WRTE) {
                    // Client stdin is not used by any command here; acknowledge it.
                    write(out, OKAY, arg1, arg0, new byte[0]);
                } else if (command == AUTH) {
                    // Keys are accepted without a check: answer as an authorized device.
                    write(out, CNXN, 0x01000000, 1024 * 1024, "device::features=shell_v2,cmd".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            clients.remove(socket);
        }
    }

    static void write(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        for (byte x : data) sum += x & 0xff;
        ByteBuffer b = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command).put(data);
        synchronized (out) {
            out.write(b.array());
            out.flush();
        }
    }

    /** Runs one "shell,v2,raw:CMD" (or legacy "shell:CMD") stream. */
    final class ShellStream implements Runnable, DeviceState.Output {
        final OutputStream out;
        final int local, remote;
        final String destination;
        volatile boolean closedByClient;

        ShellStream(OutputStream out, int local, int remote, String destination) {
            this.out = out;
            this.local = local;
            this.remote = remote;
            this.destination = destination;
        }

        boolean v2() {
            return destination.startsWith("shell,v2");
        }

        @Override
        public void run() {
            String cmd = destination.substring(destination.indexOf(':') + 1);
            try {
                int exit = device.run(cmd, this);
                if (v2()) packet(3, new byte[] {(byte) exit});
                write(out, CLSE, local, remote, new byte[0]);
            } catch (IOException ignored) {
                // connection closed
            }
        }

        @Override
        public boolean open() {
            return !closedByClient && !server.isClosed();
        }

        @Override
        public void stdout(String text) throws IOException {
            if (!text.isEmpty()) packet(1, text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void stderr(String text) throws IOException {
            if (!text.isEmpty()) packet(2, text.getBytes(StandardCharsets.UTF_8));
        }

        private void packet(int id, byte[] payload) throws IOException {
            byte[] data = payload;
            if (v2()) {
                ByteBuffer b = ByteBuffer.allocate(5 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
                data = b.put((byte) id).putInt(payload.length).put(payload).array();
            } else if (id == 3) {
                return;
            }
            write(out, WRTE, local, remote, data);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) client.close();
    }

    static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
