package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the protocol stacks of all versions share: the head unit's data once the runtime began,
 * the receiver of its events, the transport written through one send queue, the connection's
 * state and its end.
 *
 * @param <C> the head unit's data
 * @param <P> the packet family of the protocol version
 */
public abstract class AbstractMySpinStack<C extends ClientData, P> implements ProtocolStack {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.MySpinProtocol;
    /** How often the head unit is pinged during the runtime. */
    static final int PING_INTERVAL_MILLIS = 5000;

    protected final StackFactory.Builder builder;
    protected final BaseSource source;
    protected C clientData;
    protected final StackDelegate eventDelegate;
    protected final StackDelegate stackDelegate;
    protected SslSource sslSource;
    protected final SslSource outputChannel;
    protected final Handler callbackHandler;
    protected final SendQueue sendQueue;
    protected final Bundle clientInfo = new Bundle();
    /** Set when the next audio state change is to be reported as inactive. */
    protected boolean skipNextPtt;
    /** The id of the next ping. */
    protected final AtomicInteger pingCounter = new AtomicInteger();
    /** The connection's state: 1 while the init phase runs. */
    protected final StateMachine<Object, Object, Object> connectionStateMachine = new StateMachine<>();
    protected final LaunchParameters.Factory parameterFactory = new LaunchParameters.Factory();
    private boolean disconnected;

    protected AbstractMySpinStack(StackFactory.Builder builder, BaseSource source) {
        this.builder = builder;
        this.source = source;
        final StackData stackData = builder.getStackData();
        final FocusEventListener listener = stackData.getEventDelegate();
        eventDelegate = listener == null ? null : new StackDelegate(listener);
        stackDelegate = eventDelegate;
        outputChannel = stackData;
        callbackHandler = stackData.getCallbackHandler();
        sendQueue = new SendQueue();
        callbackHandler.postDelayed(pingTask, PING_INTERVAL_MILLIS);
    }

    /** Pings the head unit while the runtime runs; its acknowledge is checked by the stack. */
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (isDisconnected()) {
                return;
            }
            if (builder.getCurrentStack() != AbstractMySpinStack.this) {
                // The session was ended from outside (the service's stop): only this stack ends.
                disconnect(false);
                return;
            }
            if (clientData != null) {
                ping(pingCounter.getAndIncrement());
            }
            callbackHandler.postDelayed(this, PING_INTERVAL_MILLIS);
        }
    };

    /** Sends the ping of the given id. */
    abstract void ping(int id);

    public abstract void sendPacket(P packet);

    public abstract void onStateMachineError(int error);

    /** @return the state machine that the transport's packets go to. */
    abstract RuntimeStateMachine<P, ?> getRuntimeStateMachine();

    @Override
    public Bundle getClientDataBundle(int screenId) {
        return new Bundle();
    }

    /** Ends the connection when the init phase has not ended within the given time. */
    protected void scheduleTimeout(int millis) {
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDisconnected() && clientData == null) {
                    onStateMachineError(1);
                    disconnect(false);
                }
            }
        }, millis);
    }

    protected synchronized boolean isDisconnected() {
        return disconnected;
    }

    /**
     * Ends the session once: the transport is closed, the service is told, and the proxy goes back
     * to its default stack. A stack that is no longer the current one only stops its threads.
     */
    @Override
    public void disconnect(final boolean byUser) {
        synchronized (this) {
            if (disconnected) {
                return;
            }
            disconnected = true;
        }
        Logger.logInfo(LOG_CATEGORY, "MySpinStack/disconnect(" + byUser + ")");
        if (getRuntimeStateMachine() != null) {
            getRuntimeStateMachine().stop();
        }
        sendQueue.quit();
        if (builder.getCurrentStack() != this) {
            return;
        }
        try {
            outputChannel.close();
        } catch (IOException e) {
            Logger.logWarning(LOG_CATEGORY, "MySpinStack/close failed", e);
        }
        if (eventDelegate != null) {
            eventDelegate.onDisconnected(byUser);
        }
        builder.onReset();
    }

    protected void resetRuntime() {
        clientInfo.clear();
    }

    /** Tells the service the head unit's information (versions, name) changed. */
    protected void notifyClientInfoChanged() {
        if (eventDelegate != null) {
            eventDelegate.onClientInfoChanged(new Bundle(clientInfo));
        }
    }

    protected long getUtcTimeMillis() {
        return System.currentTimeMillis();
    }

    protected long getLocalTimeMillis() {
        final long now = getUtcTimeMillis();
        return now + TimeZone.getDefault().getOffset(now);
    }

    @Override
    public void keyPressed(int keyCode) {
        Logger.logDebug(LOG_CATEGORY, "MySpinStack/keyPressed " + keyCode + " is not sent by this protocol");
    }

    @Override
    public void keyReleased(int keyCode) {
        Logger.logDebug(LOG_CATEGORY, "MySpinStack/keyReleased " + keyCode + " is not sent by this protocol");
    }

    @Override
    public void sendStatus(AppStatus status) {
        Logger.logDebug(LOG_CATEGORY, "MySpinStack/sendStatus " + status + " is not sent by this protocol");
    }

    @Override
    public void setAppVisible(boolean visible, int screenId) {
        Logger.logDebug(LOG_CATEGORY, "MySpinStack/setAppVisible(" + visible + ", " + screenId + ") is not sent by this protocol");
    }

    @Override
    public Point getScreenSize() {
        final C data = clientData;
        return data == null ? new Point() : data.getSize();
    }

    @Override
    public void setConnectedState(boolean connected) {
        if (!connected) {
            disconnect(false);
        }
    }
}
