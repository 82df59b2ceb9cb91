package reading;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for the vendored HTTP-server library (not served on Maven): reusable read buffers shared by the connections. */
public class BufferPool {

    private final ConcurrentLinkedQueue<byte[]> buffers = new ConcurrentLinkedQueue<>();

    public byte[] take() {
        byte[] buffer = buffers.poll();
        return buffer != null ? buffer : new byte[8192];
    }

    public void give(byte[] buffer) {
        buffers.offer(buffer);
    }
}
