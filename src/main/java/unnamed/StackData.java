package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the stacks of one {@link StackProxy} share across version switches and resets: the
 * transport to the head unit, the receiver of the head unit's events and the thread the stacks'
 * callbacks run on. It is the transport the stacks read and write: one reader runs over the
 * connection, and its bytes go to the stack registered last.
 */
public class StackData implements SslSource {

    private SslSource connection;
    private FocusEventListener eventDelegate;
    private HandlerThread callbackThread;
    private volatile SecureChannelListener listener;
    private volatile Handler listenerHandler;
    private boolean reading;

    /** Sets the transport of the next session; its reading starts when a stack registers. */
    public synchronized void setConnection(SslSource connection) {
        this.connection = connection;
        reading = false;
    }

    public synchronized SslSource getConnection() {
        return connection;
    }

    /** Sets who hears of the head unit's input, requests and state (the service). */
    public synchronized void setEventDelegate(FocusEventListener eventDelegate) {
        this.eventDelegate = eventDelegate;
    }

    public synchronized FocusEventListener getEventDelegate() {
        return eventDelegate;
    }

    /** @return the handler of the thread the stacks' callbacks run on. */
    public synchronized Handler getCallbackHandler() {
        if (callbackThread == null) {
            callbackThread = new HandlerThread("MySpinStack callbacks");
            callbackThread.start();
        }
        return new Handler(callbackThread.getLooper());
    }

    @Override
    public synchronized String getName() {
        return connection == null ? null : connection.getName();
    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {
        return requireConnection().getInputStream();
    }

    @Override
    public synchronized OutputStream getOutputStream() throws IOException {
        return requireConnection().getOutputStream();
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        requireConnection().write(data, offset, length);
    }

    /** Closes the transport, which then leaves the session. */
    @Override
    public void close() throws IOException {
        final SslSource current;
        synchronized (this) {
            current = connection;
            connection = null;
            listener = null;
            reading = false;
        }
        if (current != null) {
            current.close();
        }
    }

    /**
     * Makes the listener the receiver of the transport's bytes; the first registration of a
     * connection starts reading it.
     */
    @Override
    public void register(SecureChannelListener newListener, Handler handler) {
        final SslSource current;
        synchronized (this) {
            listenerHandler = handler;
            listener = newListener;
            if (reading || connection == null) {
                return;
            }
            reading = true;
            current = connection;
        }
        current.register(new SecureChannelListener() {
            @Override
            public void onDataReceived(final byte[] data, final int length) {
                final SecureChannelListener target = listenerOf(current);
                if (target != null) {
                    SslSource.deliver(listenerHandler, new Runnable() {
                        @Override
                        public void run() {
                            target.onDataReceived(data, length);
                        }
                    });
                }
            }

            @Override
            public void onConnectionClosed() {
                final SecureChannelListener target = listenerOf(current);
                if (target != null) {
                    SslSource.deliver(listenerHandler, new Runnable() {
                        @Override
                        public void run() {
                            target.onConnectionClosed();
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * @return the listener while the given transport is still the session's; a reader of an
     * earlier transport that ends late reaches no stack of the next session
     */
    private synchronized SecureChannelListener listenerOf(SslSource source) {
        return source == connection ? listener : null;
    }

    private synchronized SslSource requireConnection() throws IOException {
        if (connection == null) {
            throw new IOException("No connection to the head unit");
        }
        return connection;
    }
}
