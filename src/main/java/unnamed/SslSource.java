package unnamed;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The transport to the head unit that the protocol stack reads and writes (USB accessory or
 * network socket).
 */
public interface SslSource {

    /** @return the transport's name, shown to the user ("USB", "WiFi"). */
    String getName();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;

    /**
     * Reads the transport on a thread of its own until it ends and hands what it reads to the
     * listener, on the handler's thread when one is given.
     */
    default void register(final SecureChannelListener listener, final Handler handler) {
        new Thread("SslSource reader " + getName()) {
            @Override
            public void run() {
                final byte[] buffer = new byte[16384];
                try {
                    final InputStream in = getInputStream();
                    int read;
                    while ((read = in.read(buffer)) >= 0) {
                        final byte[] chunk = java.util.Arrays.copyOf(buffer, read);
                        deliver(handler, new Runnable() {
                            @Override
                            public void run() {
                                listener.onDataReceived(chunk, chunk.length);
                            }
                        });
                    }
                } catch (IOException e) {
                    Logger.logInfo(Logger.LogCategory.Connection, "SslSource/read ended: " + e.getMessage());
                }
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionClosed();
                    }
                });
            }
        }.start();
    }

    /** The 1.0.x stack's name for {@link #register}. */
    default void setPacketSink(SecureChannelListener sink, Handler handler) {
        register(sink, handler);
    }

    default void write(byte[] data, int offset, int length) throws IOException {
        final OutputStream out = getOutputStream();
        out.write(data, offset, length);
        out.flush();
    }

    static void deliver(Handler handler, Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
