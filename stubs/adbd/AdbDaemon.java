package adbd;

import android.os.Build;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the car's adbd (a device service that is not on this machine): ADB over TCP as the app's client
 * (adblib) speaks it. It listens on a free port of 127.0.0.1 and publishes that port as the system property
 * service.adb.tcp.port, the setting the app reads with getprop. CNXN is answered with an AUTH token; a signature
 * made with a key in adb_keys is accepted, and a new public key is allowed as a user would on the car's prompt
 * (then kept in adb_keys). "shell:" streams run their command with sh in the sandbox folder ($ADBD_SANDBOX, under
 * the build's target/), whose bin/ stand-ins (stubs/bin: getprop, settings, pm, screenrecord, logcat) keep the
 * device's state there; output comes back in WRTE packets, each waiting for the client's OKAY, then CLSE.
 * A CLSE from the client ends the command.
 */
public final class AdbDaemon implements Closeable {

    /** Streams whose OKAY waits for adblib's opener, in all the daemons of this JVM. */
    private static final AtomicInteger OPENING = new AtomicInteger();
    private static final int A_CNXN = 0x4e584e43;
    private static final int A_AUTH = 0x48545541;
    private static final int A_OPEN = 0x4e45504f;
    private static final int A_OKAY = 0x59414b4f;
    private static final int A_WRTE = 0x45545257;
    private static final int A_CLSE = 0x45534c43;
    private static final int AUTH_TOKEN = 1;
    private static final int AUTH_SIGNATURE = 2;
    private static final int AUTH_RSAPUBLICKEY = 3;
    private static final int VERSION = 0x01000000;
    private static final int MAX_PAYLOAD = 4096;
    /** DER prefix of a SHA-1 DigestInfo: adb signs its 20-byte token as if it were a SHA-1 digest. */
    private static final byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a,
            0x05, 0x00, 0x04, 0x14};

    private final File sandbox;
    private final ServerSocket server;
    private final Set<Socket> links = ConcurrentHashMap.newKeySet();

    private AdbDaemon(File sandbox) throws IOException {
        this.sandbox = sandbox;
        // adbd listens on the port that service.adb.tcp.port names; here a free loopback port is
        // taken first, and boot() writes the property from it.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the device's adbd on the sandbox named by $ADBD_SANDBOX (target/adbd when unset). */
    public static AdbDaemon start() throws IOException {
        String dir = System.getenv("ADBD_SANDBOX");
        AdbDaemon daemon = new AdbDaemon(new File(dir == null ? "target/adbd" : dir).getAbsoluteFile());
        daemon.boot();
        return daemon;
    }

    public File sandbox() {
        return sandbox;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Stops adbd: it listens no more and its connections drop. */
    @Override
    public void close() throws IOException {
        server.close();
        for (Socket link : links) link.close();
    }

    /** As at a boot: the properties are written anew and the log buffer starts empty. */
    private void boot() throws IOException {
        Files.createDirectories(sandbox.toPath());
        String props = "ro.product.brand=" + Build.BRAND + "\n"
                + "ro.product.manufacturer=" + Build.MANUFACTURER + "\n"
                + "ro.product.model=" + Build.MODEL + "\n"
                + "ro.product.device=" + Build.DEVICE + "\n"
                + "ro.build.fingerprint=" + Build.FINGERPRINT + "\n"
                + "ro.build.version.release=" + Build.VERSION.RELEASE + "\n"
                + "ro.build.version.sdk=" + Build.VERSION.SDK_INT + "\n"
                + "service.adb.tcp.port=" + port() + "\n";
        Files.write(new File(sandbox, "system.prop").toPath(), props.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(sandbox, "logcat").toPath(), new byte[0]);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    links.add(socket);
                    Thread link = new Thread(() -> new Link(socket).run(), "adbd-link");
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "adbd-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** One client connection: authentication, then its streams. */
    private final class Link {
        private final Socket socket;
        private final OutputStream out;
        private final Map<Integer, ShellStream> streams = new ConcurrentHashMap<>();
        private final AtomicInteger lastId = new AtomicInteger();
        private final SecureRandom random = new SecureRandom();
        private byte[] token;
        private boolean authorized;
        private int clientMaxData = MAX_PAYLOAD;

        Link(Socket socket) {
            this.socket = socket;
            OutputStream stream;
            try {
                stream = socket.getOutputStream();
            } catch (IOException e) {
                stream = OutputStream.nullOutputStream();
            }
            out = stream;
        }

        void run() {
            try (Socket ignored = socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[24];
                while (true) {
                    in.readFully(header);
                    ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    int command = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt();
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    handle(command, arg0, arg1, payload);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                links.remove(socket);
                streams.values().forEach(ShellStream::kill);
            }
        }

        private void handle(int command, int arg0, int arg1, byte[] payload) throws IOException {
            if (command == A_CNXN) {
                clientMaxData = Math.min(arg1, MAX_PAYLOAD);
                if (authorized) {
                    connected();
                } else {
                    sendToken();
                }
            } else if (command == A_AUTH) {
                if (arg0 == AUTH_SIGNATURE && token != null && knownKeySigned(payload)) {
                    authorized = true;
                    connected();
                } else if (arg0 == AUTH_SIGNATURE) {
                    sendToken();
                } else if (arg0 == AUTH_RSAPUBLICKEY) {
                    // the user allows this computer on the prompt and ticks "always allow"
                    String key = new String(payload, StandardCharsets.UTF_8).replace("\0", "").trim();
                    Files.write(new File(sandbox, "adb_keys").toPath(), (key + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    authorized = true;
                    connected();
                }
            } else if (!authorized) {
                socket.close();
            } else if (command == A_OPEN) {
                String destination = new String(payload, StandardCharsets.UTF_8).replace("\0", "");
                // Only shell services run here. adbd's other services, such as sync:, are refused
                // with a CLSE.
                if (!destination.startsWith("shell:")) {
                    send(A_CLSE, 0, arg0, new byte[0]);
                    return;
                }
                int id = lastId.incrementAndGet();
                ShellStream stream = new ShellStream(id, arg0, destination.substring("shell:".length()));
                streams.put(id, stream);
                stream.start();
            } else if (command == A_OKAY) {
                ShellStream stream = streams.get(arg1);
                if (stream != null) stream.ready.release();
            } else if (command == A_WRTE) {
                ShellStream stream = streams.get(arg1);
                if (stream != null) {
                    stream.input(payload);
                    send(A_OKAY, arg1, arg0, new byte[0]);
                }
            } else if (command == A_CLSE) {
                ShellStream stream = streams.remove(arg1);
                if (stream != null) stream.kill();
            }
        }

        private void connected() throws IOException {
            // The banner is a bare device:: with no product properties or features, unlike adbd's,
            // which lists them after it.
            send(A_CNXN, VERSION, MAX_PAYLOAD, "device::".getBytes(StandardCharsets.UTF_8));
        }

        private void sendToken() throws IOException {
            token = new byte[20];
            random.nextBytes(token);
            send(A_AUTH, AUTH_TOKEN, 0, token);
        }

        /** PKCS#1 v1.5: signature^e mod n must be 00 01 FF.. 00 DigestInfo(SHA-1) token. */
        private boolean knownKeySigned(byte[] signature) throws IOException {
            File keys = new File(sandbox, "adb_keys");
            if (!keys.exists()) return false;
            for (String line : Files.readAllLines(keys.toPath())) {
                if (line.isBlank()) continue;
                ByteBuffer key = ByteBuffer.wrap(Base64.getDecoder().decode(line.split(" ")[0]))
                        .order(ByteOrder.LITTLE_ENDIAN);
                int words = key.getInt();
                key.getInt(); // n0inv
                byte[] modulus = new byte[words * 4];
                for (int i = words - 1; i >= 0; i--) {
                    int word = key.getInt();
                    modulus[i * 4] = (byte) (word >>> 24);
                    modulus[i * 4 + 1] = (byte) (word >>> 16);
                    modulus[i * 4 + 2] = (byte) (word >>> 8);
                    modulus[i * 4 + 3] = (byte) word;
                }
                key.position(key.position() + words * 4); // rr
                BigInteger n = new BigInteger(1, modulus);
                BigInteger e = BigInteger.valueOf(key.getInt());
                byte[] expected = new byte[modulus.length];
                Arrays.fill(expected, (byte) 0xff);
                expected[0] = 0;
                expected[1] = 1;
                int tail = expected.length - SHA1_DIGEST_INFO.length - token.length;
                expected[tail - 1] = 0;
                System.arraycopy(SHA1_DIGEST_INFO, 0, expected, tail, SHA1_DIGEST_INFO.length);
                System.arraycopy(token, 0, expected, tail + SHA1_DIGEST_INFO.length, token.length);
                if (new BigInteger(1, signature).modPow(e, n).equals(new BigInteger(1, expected))) return true;
            }
            return false;
        }

        private void send(int command, int arg0, int arg1, byte[] payload) throws IOException {
            int check = 0;
            for (byte b : payload) check += b & 0xff;
            ByteBuffer message = ByteBuffer.allocate(24 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            message.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(check)
                    .putInt(~command).put(payload);
            synchronized (out) {
                out.write(message.array());
                out.flush();
            }
        }

        /** A shell command run in the sandbox; its output goes back as WRTE packets. */
        private final class ShellStream extends Thread {
            final int localId;
            final int remoteId;
            final Semaphore ready = new Semaphore(0);
            private final String command;
            private volatile Process process;
            private volatile boolean killed;

            ShellStream(int localId, int remoteId, String command) {
                super("adbd-shell-" + localId);
                setDaemon(true);
                this.localId = localId;
                this.remoteId = remoteId;
                this.command = command;
            }

            @Override
            public void run() {
                byte[] buffer = new byte[clientMaxData];
                boolean wrote = false;
                try {
                    // adblib's open() sends OPEN, then waits for the OKAY, and misses an OKAY or CLSE that comes back
                    // before it waits: the OKAY goes once an opener waits (its client runs in this JVM), and a
                    // command with no output closes a moment after it
                    awaitOpener();
                    send(A_OKAY, localId, remoteId, new byte[0]);
                    ProcessBuilder builder = new ProcessBuilder("sh", "-c", command).directory(sandbox)
                            .redirectErrorStream(true);
                    builder.environment().put("ADBD_SANDBOX", sandbox.getPath());
                    process = builder.start();
                    if (!streams.containsKey(localId)) kill();
                    try (InputStream output = process.getInputStream()) {
                        int read;
                        while ((read = output.read(buffer)) != -1) {
                            send(A_WRTE, localId, remoteId, Arrays.copyOf(buffer, read));
                            wrote = true;
                            ready.acquire();
                            if (!streams.containsKey(localId)) return;
                        }
                    }
                    process.waitFor();
                    if (!wrote) Thread.sleep(100);
                } catch (IOException | InterruptedException e) {
                    kill();
                }
                try {
                    if (streams.remove(localId) != null) send(A_CLSE, localId, remoteId, new byte[0]);
                } catch (IOException e) {
                    // the client went away
                }
            }

            /** Until as many threads wait in adblib's AdbConnection.open as live streams wait for them, 2 s at most. */
            private void awaitOpener() throws InterruptedException {
                OPENING.incrementAndGet();
                try {
                    for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                        if (killed || waitingOpeners() >= OPENING.get()) return;
                    }
                } finally {
                    OPENING.decrementAndGet();
                }
            }

            private int waitingOpeners() {
                int waiting = 0;
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    if (thread.getKey().getState() != Thread.State.WAITING) continue;
                    StackTraceElement[] frames = thread.getValue();
                    for (int i = 0; i < Math.min(4, frames.length); i++) {
                        if ("open".equals(frames[i].getMethodName())
                                && frames[i].getClassName().endsWith("adblib.AdbConnection")) waiting++;
                    }
                }
                return waiting;
            }

            void input(byte[] data) {
                try {
                    OutputStream stdin = process == null ? OutputStream.nullOutputStream() : process.getOutputStream();
                    stdin.write(data);
                    stdin.flush();
                } catch (IOException e) {
                    // the command no longer reads its input
                }
            }

            void kill() {
                killed = true;
                Process running = process;
                if (running != null) {
                    running.descendants().forEach(ProcessHandle::destroyForcibly);
                    running.destroyForcibly();
                }
                ready.release();
            }
        }
    }
}
